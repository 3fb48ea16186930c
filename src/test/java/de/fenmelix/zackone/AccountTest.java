/*
 * Robolectric tests for the account screen. Each test starts the app, opens the account screen
 * through LoginTest helpers and drives its views. Checks go against the test server, the GCM push
 * flag or the app's shared preferences. Waits go through runUntil from AppTest, and the fixture
 * logs in as "kunde".
 */
package de.fenmelix.zackone;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.util.GCM;

import static de.fenmelix.zackone.LoginTest.click;
import static de.fenmelix.zackone.LoginTest.dialogText;
import static de.fenmelix.zackone.LoginTest.openAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    @Test
    public void invoiceAddressShowsAfterLoginAndAChangeReachesTheServer() {
        ZackOne zackOne = startApp().get();
        openAccount(zackOne);
        // The fields are filled from the invoice address the test server holds for the logged-in
        // user.
        assertEquals("Max", text(zackOne, R.id.edit_name));
        assertEquals("Musterstraße 1", text(zackOne, R.id.edit_street));
        assertEquals("kunde@shop.example", text(zackOne, R.id.edit_email));

        ((EditText) zackOne.findViewById(R.id.edit_street)).setText("Neuer Weg 7");
        click(zackOne, R.id.account_accept_btn);
        // Passes only once the server's stored address for "kunde" shows the new street, which
        // shows the change was sent.
        runUntil(() -> "Neuer Weg 7".equals(server.invoiceAddress("kunde").get("street").getAsString()));
    }

    @Test
    public void pushSwitchTurnsMessagesOffAndOn() {
        ZackOne zackOne = startApp().get();
        openAccount(zackOne);
        Switch push = (Switch) zackOne.findViewById(R.id.account_switch_notification);
        // Each click switches push off and then on again, and each state is awaited through the
        // flag GCM stores.
        push.performClick();
        runUntil(() -> GCM.isDisabledByUser(app));
        push.performClick();
        runUntil(() -> !GCM.isDisabledByUser(app));
    }

    @Test
    public void switchesToggledJustBeforeLeavingTheScreenAreStillSaved() {
        ZackOne zackOne = startApp().get();
        openAccount(zackOne);
        // the background tasks run only after the user has left the account screen
        List<Runnable> background = new ArrayList<>();
        // Holds the background tasks in a list instead of running them, so they can run after the
        // screen is gone.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        zackOne.findViewById(R.id.account_switch_notification).performClick();
        zackOne.findViewById(R.id.account_switch_store_account).performClick();
        // Leaves the account screen while both toggles are still waiting to be saved.
        zackOne.getFragmentManager().popBackStackImmediate();
        // Lets pending main-thread work run before the held tasks start.
        shadowOf(Looper.getMainLooper()).idle();
        background.forEach(Runnable::run);

        assertTrue(GCM.isDisabledByUser(app));
        // The keep-login switch must have written "store_account" as true in the app's
        // preferences.
        assertTrue(app.getSharedPreferences("de.fenmelix.zackone", Context.MODE_PRIVATE).getBoolean("store_account", false));
    }

    @Test
    public void logoutDialogNamesTheStoredAccountOnlyWhenTheLoginIsKept() {
        ZackOne zackOne = startApp().get();
        openAccount(zackOne);
        click(zackOne, R.id.account_delete_btn);
        // With no stored login, the delete button asks only to log out.
        assertEquals(app.getString(R.string.logout), dialogText(R.id.dialog_title));
        ShadowDialog.getLatestDialog().dismiss();

        Switch keep = (Switch) zackOne.findViewById(R.id.account_switch_store_account);
        // Turns on keeping the login, which changes the dialog that the next delete shows.
        keep.performClick();
        runUntil(() -> app.getSharedPreferences("de.fenmelix.zackone", Context.MODE_PRIVATE).getBoolean("store_account", false));
        click(zackOne, R.id.account_delete_btn);
        assertEquals(app.getString(R.string.delete_stored_account), dialogText(R.id.dialog_title));

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Button) dialog.findViewById(android.R.id.button1)).performClick();
        runUntil(() -> zackOne.findViewById(R.id.account_login_needed_container).isShown());
        // After confirming, the user singleton is logged out and the login prompt is visible.
        assertFalse(User.getInstance().isAuthenticated());
    }
}
