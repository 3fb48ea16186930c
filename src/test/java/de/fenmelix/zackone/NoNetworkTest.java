/*
 * Tests how start-up failures are handled. With no active network, Startup warns and starts
 * nothing. After the user returns from the settings with the server down, a reload once the server
 * is back opens the deal screen. A second test checks that the tech error dialog closes on a tap.
 */
package de.fenmelix.zackone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.fenmelix.zackone.activity.Startup;
import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.control.Alert;
import shopstub.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NoNetworkTest extends AppTest {

    @Test
    public void withoutNetworkTheStartWarnsAndAfterAServerFailureReloads() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is what the app treats as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        ActivityController<Startup> controller = Robolectric.buildActivity(Startup.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Startup startup = controller.get();

        AlertDialog noNet = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(startup.getString(R.string.alert_title_network_error),
                ((TextView) noNet.findViewById(R.id.dialog_title)).getText().toString());
        // The warning cannot be cancelled, and no next activity is started while offline.
        assertFalse(shadowOf(noNet).isCancelable());
        assertNull(shadowOf(startup).getNextStartedActivity());

        // the user turns the network on in the settings and comes back, but the server fails
        noNet.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_SETTINGS, runUntil(() -> shadowOf(startup).getNextStartedActivity()).getAction());
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The greedy pattern drops everything up to the last colon, leaving the port, so the
        // server restarts where the app's URLs point.
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:", ""));
        server.stop();
        // Pause and resume make Startup try again, now online but with the server gone, which
        // brings up the problem dialog with its reload button.
        controller.pause().resume();
        Dialog problem = runUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.reload_button) != null
                ? ShadowDialog.getLatestDialog() : null);

        server = ShopServer.start(port);
        problem.findViewById(R.id.reload_button).performClick();
        Intent next = runUntil(() -> shadowOf(startup).getNextStartedActivity());
        assertEquals(ZackOne.class.getName(), next.getComponent().getClassName());
        // The deal id the restarted server serves, which shows the reload really fetched the deal.
        assertEquals("100102", ZackDeal.getInstance().getCurrentDeal().getZid());
    }

    @Test
    public void techErrorDialogClosesOnATap() {
        ZackOne zackOne = startApp().get();
        Alert.techErrorDialog(zackOne);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits for layout, so the touch at 100, 100 falls inside the dialog's window.
        runUntil(() -> dialog.getWindow().getDecorView().getWidth() > 0);

        // A down event and an up event 10 ms later at the same point make a tap.
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        dialog.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertFalse(dialog.isShowing());
    }
}
