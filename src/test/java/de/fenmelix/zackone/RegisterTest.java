/*
 * Tests registration reached from the login screen, and the text shrinking of ZoTextView.
 * openRegister goes from the account item to the login screen and on to the register screen.
 * fillForm types every field but the e-mail, so the tests can check that the accept button stays
 * disabled until the e-mail, typed last, completes the form. One test sends a valid form and
 * checks that the server stored the account. The other sends a four-digit zip and an e-mail
 * already in use, and checks the error dialog's messages and that only those two fields turn red.
 */
package de.fenmelix.zackone;

import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.view.ZoTextView;

import static de.fenmelix.zackone.LoginTest.click;
import static de.fenmelix.zackone.LoginTest.dialogText;
import static de.fenmelix.zackone.LoginTest.openLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterTest extends AppTest {

    @Test
    public void completeFormRegistersTheAccountOnceTheEmailIsTypedLast() {
        ZackOne zackOne = openRegister();
        fillForm(zackOne, "neukunde", "12345");
        // Every field but the e-mail is filled, so the button must still be disabled.
        assertFalse(zackOne.findViewById(R.id.register_accept_btn).isEnabled());
        type(zackOne, R.id.edit_email, "neu@shop.example");
        click(zackOne, R.id.register_accept_btn);

        assertEquals(app.getString(R.string.register_sent_info), runUntil(() -> dialogText(R.id.dialog_message)));
        // The server stored the account under its username with the typed e-mail.
        assertEquals("neu@shop.example", server.invoiceAddress("neukunde").get("email").getAsString());
    }

    @Test
    public void serverErrorsMarkTheirFieldsRedAndShowTheMessages() {
        ZackOne zackOne = openRegister();
        // Four digits is one short of the five the server requires, and the e-mail typed next is
        // already in use.
        fillForm(zackOne, "neukunde", "1234");
        type(zackOne, R.id.edit_email, "kunde@shop.example");
        click(zackOne, R.id.register_accept_btn);

        assertEquals(app.getString(R.string.alert_title_input_error), runUntil(() -> dialogText(R.id.dialog_title)));
        // The messages are rows of a list inside the dialog, and allText joins their texts.
        String messages = allText(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message_list));
        assertTrue(messages, messages.contains("Die Postleitzahl muss aus fünf Ziffern bestehen.")
                && messages.contains("Die E-Mail-Adresse ist bereits vergeben."));
        int red = app.getColor(R.color.StdRedTranslucent);
        assertEquals(red, textColor(zackOne, R.id.edit_zip));
        assertEquals(red, textColor(zackOne, R.id.edit_email));
        // A field with no error keeps black text.
        assertEquals(app.getColor(android.R.color.black), textColor(zackOne, R.id.edit_city));
        // The failed request created no account.
        assertNull(server.invoiceAddress("neukunde"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void zoTextViewTakesATextSizeDimensionAndShrinksNoFurtherThanItsMinimum() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textSize, "20sp")
                .addAttribute(android.R.attr.maxLines, "1")
                .build();
        // A single line at 20sp holding one long word that can't fit in the 50 px width measured
        // below.
        ZoTextView view = new ZoTextView(app, attrs);
        view.setText("Donaudampfschifffahrtsgesellschaftskapitänsmützenabzeichen");
        // every pass of a layout that can never fit shrinks the text once more
        for (int i = 0; i < 40; i++) {
            view.measure(View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        // minTextSize defaults to 12
        assertEquals(12f, view.getTextSize(), 0f);
    }

    /** The register screen as a user reaches it: account item, then "register" on the login screen. */
    private ZackOne openRegister() {
        ZackOne zackOne = startApp().get();
        openLogin(zackOne);
        click(zackOne, R.id.login_register);
        runUntil(() -> zackOne.findViewById(R.id.register_accept_btn));
        return zackOne;
    }

    /** Everything but the e-mail. */
    private static void fillForm(ZackOne zackOne, String username, String zip) {
        type(zackOne, R.id.edit_name, "Erika");
        type(zackOne, R.id.edit_lastname, "Musterfrau");
        type(zackOne, R.id.edit_street, "Hauptstraße 2");
        type(zackOne, R.id.edit_zip, zip);
        type(zackOne, R.id.edit_city, "Beispielstadt");
        type(zackOne, R.id.edit_phone, "030 7654321");
        type(zackOne, R.id.edit_username, username);
        type(zackOne, R.id.edit_password, "geheim123");
    }

    private static void type(ZackOne zackOne, int id, String text) {
        ((EditText) zackOne.findViewById(id)).setText(text);
    }

    private static int textColor(ZackOne zackOne, int id) {
        return ((EditText) zackOne.findViewById(id)).getCurrentTextColor();
    }

    private static String allText(View view) {
        if (view instanceof TextView) {
            // Each text view's text ends with a newline, so messages from separate rows stay
            // apart.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }
}
