/*
 * Drives the checkout through the UI against the local ShopServer: each test starts the app, logs
 * in through openCheckout, and uses runUntil to wait for the screen text or fragment that a server
 * round trip should produce. The totals follow one deal price of € 299,00 plus € 4,90 shipping,
 * with at most 3 pieces per customer. current reads the fragment in the container to tell which
 * screen is shown. The last test feeds checkout JSON straight to CheckoutResponseReader, without
 * the app.
 */
package de.fenmelix.zackone;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.beans.CheckoutBean;
import de.fenmelix.zackone.beans.CheckoutResponse;
import de.fenmelix.zackone.beans.StatsResponse;
import de.fenmelix.zackone.control.reader.CheckoutResponseReader;
import de.fenmelix.zackone.fragment.CheckoutDoneFragment;
import de.fenmelix.zackone.fragment.CheckoutFragment;
import de.fenmelix.zackone.fragment.CheckoutVatinfoFragment;
import de.fenmelix.zackone.fragment.EditShiptoFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BuyTest extends AppTest {

    @Test
    public void amountAndPaymentTypeUpdateTheTotalsWithinOneToMax() {
        ZackOne zackOne = startApp().get();
        openCheckout(zackOne);
        // One piece: 299,00 + 4,90 shipping = 303,90.
        assertEquals("€ 303,90", text(zackOne, R.id.summary_totalSum));
        assertEquals("Max. 3 Stück pro Kunde", text(zackOne, R.id.maxAmountPerUser));

        // Comparing the latest dialog before and after the click shows whether the click sent a
        // request; at amount 1 the decrement must send none.
        Dialog before = ShadowDialog.getLatestDialog();
        zackOne.findViewById(R.id.checkout_amount_dec).performClick();
        assertSame("no request below 1", before, ShadowDialog.getLatestDialog());

        // Two pieces: 2 × 299,00 + 4,90 = 602,90. Three give 897,00 + 4,90 = 901,90, the maximum,
        // which disables the increment button.
        update(zackOne, R.id.checkout_amount_inc, "€ 602,90");
        assertEquals("2 x    € 299,00", text(zackOne, R.id.checkout_amount_text));
        assertEquals("€ 598,00", text(zackOne, R.id.summary_articlePrice));
        update(zackOne, R.id.checkout_amount_inc, "€ 901,90");
        assertFalse(zackOne.findViewById(R.id.checkout_amount_inc).isEnabled());
        before = ShadowDialog.getLatestDialog();
        zackOne.findViewById(R.id.checkout_amount_inc).performClick();
        assertSame("no request above the maximum", before, ShadowDialog.getLatestDialog());

        RadioGroup types = (RadioGroup) zackOne.findViewById(R.id.paymentTypesGroup);
        assertEquals(4, types.getChildCount());
        // This row stays hidden while the chosen payment type adds no extra costs.
        assertEquals(View.GONE, ((View) zackOne.findViewById(R.id.summary_codcosts).getParent()).getVisibility());
        // Payment type tag 3 adds 6,00: 901,90 + 6,00 = 907,90. Shipping stays 4,90, and the row
        // is shown.
        types.findViewWithTag(3).performClick();
        runUntil(() -> text(zackOne, R.id.summary_totalSum).equals("€ 907,90"));
        assertEquals("€ 6,00", text(zackOne, R.id.summary_codcosts));
        assertEquals(View.VISIBLE, ((View) zackOne.findViewById(R.id.summary_codcosts).getParent()).getVisibility());
        assertEquals("€ 4,90", text(zackOne, R.id.summary_shippingCosts));
        assertEquals(types.findViewWithTag(3).getId(), types.getCheckedRadioButtonId());
    }

    @Test
    public void vatInfoAndShipToChange() {
        ZackOne zackOne = startApp().get();
        openCheckout(zackOne);
        assertEquals(View.VISIBLE, zackOne.findViewById(R.id.shipto_same_as_invoice).getVisibility());

        zackOne.findViewById(R.id.vatinfo_view).performClick();
        // The totals below are read on the VAT info screen; title_left then goes back to the
        // checkout.
        runUntil(() -> current(zackOne) instanceof CheckoutVatinfoFragment);
        // 303,90 € gross at 19 %: 251,26 + 4,12 net, 48,52 VAT
        assertEquals("€ 251,26", text(zackOne, R.id.summary_netWaresSum));
        assertEquals("€ 4,12", text(zackOne, R.id.summary_netShippingAndPaymentCosts));
        assertEquals("€ 255,38", text(zackOne, R.id.summary_totalNetSum));
        assertEquals("€ 48,52", text(zackOne, R.id.summary_vatSum));
        assertEquals("€ 303,90", text(zackOne, R.id.summary_totalSum));
        zackOne.findViewById(R.id.title_left).performClick();
        runUntil(() -> current(zackOne) instanceof CheckoutFragment);

        zackOne.findViewById(R.id.shipto_view).performClick();
        runUntil(() -> current(zackOne) instanceof EditShiptoFragment);
        // The accept button is disabled while the form is empty.
        assertFalse(zackOne.findViewById(R.id.edit_shipto_change_accept_btn).isEnabled());
        edit(zackOne, R.id.edit_name, "Erika");
        edit(zackOne, R.id.edit_lastname, "Muster");
        edit(zackOne, R.id.edit_street, "Nebenweg 7");
        edit(zackOne, R.id.edit_zip, "54321");
        edit(zackOne, R.id.edit_city, "Anderstadt");
        zackOne.findViewById(R.id.edit_shipto_change_accept_btn).performClick();
        // Also waits for isResumed, so the views read next belong to the restored checkout.
        runUntil(() -> current(zackOne) instanceof CheckoutFragment && current(zackOne).isResumed());
        // A separate ship-to address hides the same-as-invoice note and shows the entered name,
        // street, and zip with city.
        assertEquals(View.GONE, zackOne.findViewById(R.id.shipto_same_as_invoice).getVisibility());
        assertEquals("Herr Erika Muster", text(zackOne, R.id.shipto_name));
        assertEquals("Nebenweg 7", text(zackOne, R.id.shipto_street));
        assertEquals("54321 Anderstadt", text(zackOne, R.id.shipto_city));
    }

    @Test
    public void buyEndsOnTheDoneScreenAndTheDealIsBought() {
        ZackOne zackOne = startApp().get();
        openCheckout(zackOne);
        zackOne.findViewById(R.id.buy_now_button).performClick();
        runUntil(() -> current(zackOne) instanceof CheckoutDoneFragment);
        // The thanks text names the account's first name, Max, and the bought product.
        assertEquals("Danke, Max! Dein Kauf von LED-Fernseher 43 Zoll ist bestätigt.",
                text(zackOne, R.id.checkout_done_thx_text));
        assertEquals(StatsResponse.Status.BOUGHT, ZackDeal.getInstance().getCurrentDeal().getStatus());

        // Back on the deal screen, the Zack button shows the already-bought image and is disabled.
        zackOne.findViewById(R.id.title_left).performClick();
        ImageView zack = runUntil(() -> (ImageView) zackOne.findViewById(R.id.zack_now));
        assertEquals(R.drawable.ic_bereits_gekauft, shadowOf(zack.getDrawable()).getCreatedFromResId());
        assertFalse(zack.isEnabled());
    }

    @Test
    public void serverErrorShowsItsMessage() {
        ZackOne zackOne = startApp().get();
        openCheckout(zackOne);
        // With no stock left, the buy request returns an error; its message appears in the dialog
        // while the checkout stays shown.
        server.setStock(0);
        zackOne.findViewById(R.id.buy_now_button).performClick();
        TextView message = runUntil(() -> (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message));
        assertEquals("Leider ist der Deal ausverkauft.", message.getText().toString());
        assertTrue(current(zackOne) instanceof CheckoutFragment);
    }

    @Test
    public void runOutReservationMarksTheDealExpired() {
        ZackOne zackOne = startApp().get();
        openCheckout(zackOne);
        // The next amount change hits an expired reservation. The app then sets the deal to
        // EXPIRED with no time left, which isTooLate reports.
        server.expireReservations();
        zackOne.findViewById(R.id.checkout_amount_inc).performClick();
        runUntil(() -> ZackDeal.getInstance().getCurrentDeal().getStatus() == StatsResponse.Status.EXPIRED);
        assertEquals(0, ZackDeal.getInstance().getCurrentDeal().getRemainingTimeInMillis());
        assertTrue(ZackDeal.getInstance().getCurrentDeal().isTooLate());
    }

    @Test
    public void checkoutResponseReaderKeepsDefaultsForAbsentAndNullMembers() throws Exception {
        // Explicit nulls leave the fields null, and the unknown member extra is skipped without
        // failing the read.
        CheckoutResponse error = read("{\"status\":\"ERROR\",\"message\":null,\"checkout\":null,\"redirection\":null,\"extra\":[1]}");
        assertEquals(CheckoutResponse.Status.ERROR, error.getStatus());
        assertNull(error.getMessage());
        assertNull(error.getCheckout());
        assertNull(error.getRedirection());

        // Null amount and maxAmount keep their default of 1. Null strings and objects stay null,
        // and an empty paymentTypes array gives an empty list.
        CheckoutBean bean = read("{\"status\":\"CHECKOUT\",\"checkout\":{\"item\":{\"name\":\"TV\",\"nameAddOn\":null,"
                + "\"amount\":null,\"maxAmount\":null,\"totalPriceInCent\":null},\"shippingAddress\":null,\"legalHint\":null,"
                + "\"invoiceAddress\":{\"firstName\":\"Max\",\"streetAddOn\":null,\"email\":null},\"paymentTypes\":[]}}").getCheckout();
        assertEquals("TV", bean.getItem().getName());
        assertNull(bean.getItem().getNameAddOn());
        assertEquals(1, bean.getItem().getAmount());
        assertEquals(1, bean.getItem().getMaxAmount());
        assertNull(bean.getShippingAddress());
        assertNull(bean.getLegalHint());
        assertEquals("Max", bean.getInvoiceAddress().getFirstName());
        assertNull(bean.getInvoiceAddress().getStreetAddOn());
        assertTrue(bean.getPaymentTypes().isEmpty());
    }

    /** Taps the Zack button, logs in on the login screen the app asks for, and waits for the checkout. */
    static void openCheckout(ZackOne zackOne) {
        zackOne.findViewById(R.id.zack_now).performClick();
        // Tapping Zack without a login opens the login screen first.
        View keep = runUntil(() -> zackOne.findViewById(R.id.login_switch_store_account));
        // the login screen reads a stored account 100 ms after it opens, then enables its switch
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // keep::isEnabled returns a Boolean, so false keeps runUntil waiting.
        runUntil(keep::isEnabled);
        LoginTest.logIn(zackOne, "kunde", "zackzack1");
        // On this path, the login leads straight on to the checkout fragment.
        runUntil(() -> current(zackOne) instanceof CheckoutFragment && current(zackOne).isResumed());
    }

    static Fragment current(ZackOne zackOne) {
        // Null while no fragment is attached to the container.
        return zackOne.getFragmentManager().findFragmentById(R.id.container);
    }


    private static void edit(ZackOne zackOne, int id, String text) {
        ((EditText) zackOne.findViewById(id)).setText(text);
    }

    /**
     * Waits for the exact total string, because the total changes only after the server replies.
     */
    private static void update(ZackOne zackOne, int button, String total) {
        zackOne.findViewById(button).performClick();
        runUntil(() -> text(zackOne, R.id.summary_totalSum).equals(total));
    }

    private static CheckoutResponse read(String json) throws Exception {
        return CheckoutResponseReader.readCheckoutResponse(new ByteArrayInputStream(json.getBytes(StandardCharsets.UTF_8)));
    }
}
