/*
 * Tests the forgotten-password flow from the login screen against the stub server. A known address
 * gets the "sent" dialog, an unknown one gets "not sent", and the same address is refused without
 * a dialog within five minutes. request drives one round trip: open the password screen, type the
 * address, send, read the dialog message, dismiss, and wait for the login screen again. The
 * helpers click, dialogText and openLogin are shared with LoginTest.
 */
package de.fenmelix.zackone;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import de.fenmelix.zackone.activity.ZackOne;

import static de.fenmelix.zackone.LoginTest.click;
import static de.fenmelix.zackone.LoginTest.dialogText;
import static de.fenmelix.zackone.LoginTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

// ZackOne's five-minute rule reads System.currentTimeMillis; instrumenting its package lets that clock
// follow the looper's, so idleFor can move it.
@Config(instrumentedPackages = "de.fenmelix.zackone.activity")
public class PasswordTest extends AppTest {

    /**
     * An address the stub server knows, so a request for it is answered as sent.
     */
    private static final String KNOWN = "kunde@shop.example";

    @Test
    public void knownAddressIsSentAndUnknownIsNot() {
        ZackOne zackOne = startApp().get();
        openLogin(zackOne);
        assertEquals(app.getString(R.string.password_request_not_sent), request(zackOne, "niemand@shop.example"));
        assertEquals(app.getString(R.string.password_request_sent), request(zackOne, KNOWN));
    }

    @Test
    public void sameAddressIsNotSentAgainWithinFiveMinutes() {
        ZackOne zackOne = startApp().get();
        openLogin(zackOne);
        assertEquals(app.getString(R.string.password_request_sent), request(zackOne, KNOWN));

        // a second either side of the bound: each UI step moves the looper clock on by a few ms
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5).minusSeconds(1));
        // The dialog from the first request; a new answer would replace it as the latest dialog.
        Dialog sent = ShadowDialog.getLatestDialog();
        openPassword(zackOne);
        type(zackOne, KNOWN);
        click(zackOne, R.id.password_send_request);
        shadowOf(Looper.getMainLooper()).idle();
        // The same dialog object means no answer came at 4:59, and the input still on screen means
        // the password screen stayed open.
        assertSame(sent, ShadowDialog.getLatestDialog());
        assertNotNull(zackOne.findViewById(R.id.password_email_input));

        // One more second passes five minutes after the first request, so the same address is
        // accepted again; the screen is still open, so only the send button needs clicking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(zackOne, R.id.password_send_request);
        assertEquals(app.getString(R.string.password_request_sent), runUntil(() -> dialogText(R.id.dialog_message)));
    }

    /** Requests a new password from the login screen and returns the message of the dialog that answers. */
    private static String request(ZackOne zackOne, String email) {
        openPassword(zackOne);
        type(zackOne, email);
        click(zackOne, R.id.password_send_request);
        String message = runUntil(() -> dialogText(R.id.dialog_message));
        // Dismissing leads back to the login screen, and waiting for its reset link makes the next
        // request start from the same state.
        ShadowDialog.getLatestDialog().dismiss();
        runUntil(() -> zackOne.findViewById(R.id.login_reset_account));
        return message;
    }

    private static void openPassword(ZackOne zackOne) {
        click(zackOne, R.id.login_reset_account);
        runUntil(() -> zackOne.findViewById(R.id.password_email_input));
    }

    private static void type(ZackOne zackOne, String email) {
        ((EditText) zackOne.findViewById(R.id.password_email_input)).setText(email);
    }
}
