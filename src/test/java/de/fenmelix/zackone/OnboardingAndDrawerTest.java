/*
 * Drives the main activity under Robolectric to check the first-start onboarding and the
 * navigation drawer. The first test starts without the "zack_learned" flag, so the onboarding view
 * is up and the drawer is locked; the go-on button removes it, unlocks the drawer, stores the flag
 * and lets the drawer slide open. The other tests set the flag first through learnedStart. They
 * pick drawer rows with select, which clicks a row and flushes pending fragment transactions, so
 * that shown and loadedUrl see the new page at once.
 */
package de.fenmelix.zackone;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.constants.URL;
import de.fenmelix.zackone.fragment.LoginFragment;
import de.fenmelix.zackone.fragment.StaticContentFragment;
import de.fenmelix.zackone.fragment.ZackNowFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OnboardingAndDrawerTest extends AppTest {

    @Test
    public void firstStartShowsTheOnboardingUntilTheUserGoesOn() {
        ZackOne zackOne = startApp().get();
        DrawerLayout drawer = zackOne.findViewById(R.id.drawer_layout);
        assertNotNull(zackOne.findViewById(R.id.onboarding_view));
        // Locked closed while onboarding is shown, so the drawer can't be swiped open over it.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.LEFT));

        zackOne.findViewById(R.id.losgehts_button).performClick();
        assertNull(zackOne.findViewById(R.id.onboarding_view));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.LEFT));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("zack_learned", false));
        // the drawer slides open over the next frames
        View screen = zackOne.getWindow().getDecorView();
        // The decor view is drawn each frame onto an offscreen bitmap, because DrawerLayout
        // advances its settle animation from computeScroll during drawing; idling the looper alone
        // would not move it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 60 frames of 16 ms, about one second, and the loop stops as soon as the drawer
        // reports open.
        for (int frame = 0; frame < 60 && !drawer.isDrawerOpen(Gravity.LEFT); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            screen.draw(canvas);
        }
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void drawerItemsOpenTheirPages() {
        ZackOne zackOne = learnedStart().get();
        ListView list = zackOne.findViewById(R.id.nav_list);

        // the account needs a login first: the access ends in the login screen
        select(list, 0);
        assertTrue(shown(zackOne) instanceof LoginFragment);

        // Rows 1 to 6 are static pages, and each loads URL.STATIC_CONTENT followed by its
        // position; for example, row 3 loads STATIC_CONTENT + "3".
        for (int position = 1; position <= 6; position++) {
            select(list, position);
            assertEquals(URL.STATIC_CONTENT + position, loadedUrl(shown(zackOne)));
            // Static pages are shown fully opaque, unlike the deal page checked below.
            assertEquals(1f, shown(zackOne).getView().getAlpha(), 0f);
        }

        zackOne.findViewById(R.id.nav_btn_back).performClick();
        // The back click queues a fragment transaction, and running it now lets shown return the
        // deal page.
        zackOne.getFragmentManager().executePendingTransactions();
        assertTrue(shown(zackOne) instanceof ZackNowFragment);
        // only the deal (ident 100) fades in
        assertEquals(0f, shown(zackOne).getView().getAlpha(), 0f);
    }

    @Test
    public void staticPageKeepsItsContentWhenAndroidRecreatesIt() {
        ActivityController<ZackOne> controller = learnedStart();
        select(controller.get().findViewById(R.id.nav_list), 3);

        // recreate tears the activity down and rebuilds it as on a configuration change, so the
        // page is restored by the fragment manager and not by a new click.
        controller.recreate();
        ZackOne recreated = controller.get();
        // The restored fragment may only be in place after the looper runs, so the lookup is
        // retried until it yields one.
        Fragment page = runUntil(() -> shown(recreated));
        assertTrue(page instanceof StaticContentFragment);
        assertEquals(URL.STATIC_CONTENT + 3, loadedUrl(page));
    }

    private ActivityController<ZackOne> learnedStart() {
        // commit writes synchronously, so the flag is already stored when the activity starts and
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("zack_learned", true).commit();
        return startApp();
    }

    private static void select(ListView list, int position) {
        // performItemClick needs the row view; getView with no convertView builds a fresh one, and
        // the id passed is the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ((ZackOne) list.getContext()).getFragmentManager().executePendingTransactions();
    }

    private static Fragment shown(ZackOne zackOne) {
        // The fragment now in the content container, or null if there is none.
        return zackOne.getFragmentManager().findFragmentById(R.id.container);
    }

    private static String loadedUrl(Fragment page) {
        WebView webView = page.getView().findViewById(R.id.staticContentWebview);
        // The shadow only records the URL last passed to the WebView; nothing is fetched.
        return shadowOf(webView).getLastLoadedUrl();
    }
}
