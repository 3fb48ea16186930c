/*
 * Robolectric tests for the deal screen's energy label image, its data-sheet PDF and the share
 * button, each run against the app that startApp launches. installApp first registers a dummy
 * activity for a view or send intent, so the app finds a handler for it. Each test then clicks a
 * view and checks the started intent or the view that is shown.
 */
package de.fenmelix.zackone;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;

import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.control.PDFTools;
import de.fenmelix.zackone.fragment.ZackNowFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareAndAssetsTest extends AppTest {

    @Test
    public void energyLabelOpensTheImageAndTheDataSheetOpensInAPdfViewer() throws Exception {
        // a device with a PDF viewer installed
        installApp(new ComponentName("org.example.pdf", "org.example.pdf.Viewer"), Intent.ACTION_VIEW, "application/pdf");
        ZackOne zackOne = startApp().get();

        zackOne.findViewById(R.id.ee2015_arrow).performClick();
        // The lambda gives null until the asset screen's image view exists and shows a
        // BitmapDrawable, so the cast only ever runs on a BitmapDrawable.
        BitmapDrawable label = runUntil(() -> {
            View asset = zackOne.findViewById(R.id.asset_image);
            ImageView image = asset == null ? null : asset.findViewById(R.id.cachable_image_view);
            return image != null && image.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) image.getDrawable() : null;
        });
        // the server's label image is 300 x 600
        assertEquals(600, label.getBitmap().getHeight());
        zackOne.getFragmentManager().popBackStackImmediate();

        zackOne.findViewById(R.id.ee2015_datasheetLink).performClick();
        // getNextStartedActivity hands out each started intent once and gives null until one
        // exists, so the wait also covers the download of the file that the intent points at.
        Intent view = runUntil(() -> shadowOf(zackOne).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
        // ISO-8859-1 maps each byte to one character, so binary PDF content decodes without loss
        // and the prefix check compares the raw first bytes.
        assertTrue(new String(pdf, "ISO-8859-1").startsWith("%PDF"));

        // the next deal has no data sheet: the refresh after its reload hides the label
        ZackProduct next = ZackDeal.getInstance().getCurrentDeal();
        next.setEeDataSheetURL(null);
        ZackDeal.getInstance().setCurrentDeal(next);
        ((ZackNowFragment) zackOne.getFragmentManager().findFragmentByTag(String.valueOf(ZackNowFragment.ID))).update(false);
        assertEquals(View.GONE, zackOne.findViewById(R.id.detail_ee2015).getVisibility());
    }

    @Test
    public void dataSheetThatFailedToDownloadIsDownloadedAgain() throws Exception {
        installApp(new ComponentName("org.example.pdf", "org.example.pdf.Viewer"), Intent.ACTION_VIEW, "application/pdf");
        ZackOne zackOne = startApp().get();

        // the same file name on a path the server does not know: the download fails, nothing opens
        String sheet = ZackDeal.getInstance().getCurrentDeal().getEeDataSheetURL();
        PDFTools.showPDFUrl(zackOne, sheet.replace("/assets/", "/assets/missing/"));
        // Waits until the latest dialog, the one shown for the download attempt, is closed, which
        // marks the end of the failed download.
        runUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(zackOne).getNextStartedActivity());

        // A real PDF header here shows that the earlier failure did not stop a new download for
        // the real URL.
        zackOne.findViewById(R.id.ee2015_datasheetLink).performClick();
        Intent view = runUntil(() -> shadowOf(zackOne).getNextStartedActivity());
        byte[] pdf = Files.readAllBytes(new File(view.getData().getPath()).toPath());
        assertTrue(new String(pdf, "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void shareButtonOffersTheShareTextInAChooser() {
        installApp(new ComponentName("org.example.chat", "org.example.chat.Send"), Intent.ACTION_SEND, "text/plain");
        ZackOne zackOne = startApp().get();

        zackOne.findViewById(R.id.socials_container).performClick();
        // The click starts a chooser, not the share intent itself, and the send intent travels
        // inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(zackOne).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(String.format(zackOne.getString(R.string.textForShare), "Lumavis LED-Fernseher 43 Zoll",
                "https://www.deals.example/app"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Gives the activity an intent filter for the action and MIME type, so Robolectric resolves
     * matching implicit intents to it as if an app were installed.
     */
    private void installApp(ComponentName activity, String action, String type) {
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        packages.addActivityIfNotPresent(activity);
        IntentFilter filter = new IntentFilter(action);
        // startActivity adds CATEGORY_DEFAULT to implicit intents, so a filter without this
        // category would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new IllegalArgumentException(e);
        }
        packages.addIntentFilterForActivity(activity, filter);
    }

}
