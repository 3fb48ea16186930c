/*
 * Tests the login screen reached from the first drawer item. It covers a failed and a successful
 * login, a kept login stored in prefs and read back after a simulated restart, and leaving the
 * screen before its delayed read. The static helpers open the drawer item, fill in and submit the
 * login form, and read dialog text. BuyTest reuses logIn. openLogin waits out the 100 ms after
 * which the screen reads the stored account and enables its keep switch.
 */
package de.fenmelix.zackone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    @Test
    public void wrongPasswordShowsTheFailureDialogAndTheRightOneAuthenticates() {
        ZackOne zackOne = startApp().get();
        openLogin(zackOne);
        logIn(zackOne, "kunde", "zackzack2");
        // dialogText stays null until the failure dialog shows, so runUntil keeps polling until
        // then.
        assertEquals(app.getString(R.string.login_failed), runUntil(() -> dialogText(R.id.dialog_message)));
        assertFalse(User.getInstance().isAuthenticated());

        ShadowDialog.getLatestDialog().dismiss();
        logIn(zackOne, "kunde", "zackzack1");
        // The account screen's accept button appearing shows that the login went through.
        runUntil(() -> zackOne.findViewById(R.id.account_accept_btn));
        assertTrue(User.getInstance().isAuthenticated());
    }

    @Test
    public void keptLoginIsStoredEncryptedAndReadBackWhenTheAppOpensAgain() throws Exception {
        ActivityController<ZackOne> first = startApp();
        Switch keep = openLogin(first.get());
        // Turns keep on; the switch is then waited on until it is enabled again before logging in.
        keep.performClick();
        runUntil(keep::isEnabled);
        logIn(first.get(), "kunde", "zackzack1");
        runUntil(() -> first.get().findViewById(R.id.account_accept_btn));
        SharedPreferences prefs = app.getSharedPreferences("de.fenmelix.zackone", Context.MODE_PRIVATE);
        String stored = prefs.getString("account", null);
        // The stored value must begin with the account name and a comma, and must not hold the
        // password in plain text.
        assertTrue(stored, stored.startsWith("kunde,") && !stored.contains("zackzack1"));

        first.pause().stop().destroy();
        // Prefs and key store stay, so only a stored, decryptable account can log the second start
        // in.
        newProcess();
        ZackOne second = startApp().get();
        // The password comes back from the stored account into the bundle under p.
        assertEquals("zackzack1", User.getInstance().getAccountBundle().getString("p"));
        openDrawerItem(second, 0);
        EditText name = runUntil(() -> (EditText) second.findViewById(R.id.edit_name));
        // Max is the first name the server returns for kunde.
        assertEquals("Max", name.getText().toString());
    }

    @Test
    public void leavingTheLoginScreenBeforeItReadTheStoredAccountKeepsTheAppRunning() {
        ZackOne zackOne = startApp().get();
        openDrawerItem(zackOne, 0);
        runUntil(() -> zackOne.findViewById(R.id.login_switch_store_account));
        // Leaves before the 100 ms read; idling 200 ms then runs the pending read, which must not
        // stop the app.
        zackOne.getFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(zackOne.findViewById(R.id.productName).isShown());
    }

    static void openDrawerItem(ZackOne zackOne, int position) {
        shadowOf((ListView) zackOne.findViewById(R.id.nav_list)).performItemClick(position);
    }

    /** Opens the account item without a login, which shows the login screen; returns its "keep login" switch once the screen has read the stored account. */
    static Switch openLogin(ZackOne zackOne) {
        openDrawerItem(zackOne, 0);
        Switch keep = runUntil(() -> (Switch) zackOne.findViewById(R.id.login_switch_store_account));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        runUntil(keep::isEnabled);
        return keep;
    }

    static void logIn(ZackOne zackOne, String user, String password) {
        ((EditText) zackOne.findViewById(R.id.login_input_account)).setText(user);
        ((EditText) zackOne.findViewById(R.id.login_input_password)).setText(password);
        click(zackOne, R.id.login_login);
    }

    /** Logs in as kunde from the account item and waits for the account screen with its settings read. */
    static void openAccount(ZackOne zackOne) {
        openLogin(zackOne);
        logIn(zackOne, "kunde", "zackzack1");
        Switch push = runUntil(() -> (Switch) zackOne.findViewById(R.id.account_switch_notification));
        // A checked notification switch shows that the account settings have been read.
        runUntil(push::isChecked);
    }

    /** Clicks the view as a user can: only when it is enabled. */
    static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick would also fire on a disabled view, so this assertion limits clicks to what
        // a user could do.
        assertTrue("enabled", view.isEnabled());
        view.performClick();
    }

    /** Text of that view in the latest dialog while it shows, else null. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null while no dialog shows, so runUntil keeps waiting.
        TextView view = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(id);
        return view == null ? null : view.getText().toString();
    }
}
