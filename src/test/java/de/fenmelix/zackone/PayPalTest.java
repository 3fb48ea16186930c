/*
 * Tests the checkout with the web payment page against the stub server. openPaymentPage opens the
 * checkout, selects the fourth payment type, buys, and waits for the payment fragment whose
 * WebView has loaded a /pay/ URL on the server. finishPage then plays the WebView's part: it calls
 * the client's onPageFinished, reads the script that call loads, fetches the page HTML itself,
 * takes the named element's text and passes it to the matching JavaScript interface method.
 * Whether the server marked the payment paid decides the result: back to the checkout with a
 * toast, or on to the done screen with the deal bought.
 */
package de.fenmelix.zackone;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.Checkout;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.beans.StatsResponse;
import de.fenmelix.zackone.fragment.CheckoutDoneFragment;
import de.fenmelix.zackone.fragment.CheckoutFragment;
import de.fenmelix.zackone.fragment.PayPalFragment;

import static de.fenmelix.zackone.BuyTest.current;
import static de.fenmelix.zackone.BuyTest.openCheckout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PayPalTest extends AppTest {

    @Test
    public void unpaidPaymentPageLeadsBackWithPaymentCancelled() throws Exception {
        ZackOne zackOne = startApp().get();
        WebView page = openPaymentPage(zackOne);
        finishPage(page);
        runUntil(() -> current(zackOne) instanceof CheckoutFragment);
        assertEquals("Zahlung abgebrochen", ShadowToast.getTextOfLatestToast());
        // A cancelled payment leaves the deal available to buy again.
        assertEquals(StatsResponse.Status.AVAILABLE, ZackDeal.getInstance().getCurrentDeal().getStatus());
    }

    @Test
    public void paidPaymentPageLeadsToTheDoneScreen() throws Exception {
        ZackOne zackOne = startApp().get();
        WebView page = openPaymentPage(zackOne);
        String url = shadowOf(page).getLastLoadedUrl();
        // The payment id is the last path segment of the page URL; marking it paid makes the
        // page's result report success.
        server.markPaid(url.substring(url.lastIndexOf('/') + 1));
        finishPage(page);
        runUntil(() -> current(zackOne) instanceof CheckoutDoneFragment);
        assertEquals("Danke, Max! Dein Kauf von LED-Fernseher 43 Zoll ist bestätigt.",
                text(zackOne, R.id.checkout_done_thx_text));
        assertEquals(StatsResponse.Status.BOUGHT, ZackDeal.getInstance().getCurrentDeal().getStatus());
    }

    /** Chooses PayPal in the checkout and buys: the payment page opens in the WebView. */
    private WebView openPaymentPage(ZackOne zackOne) {
        openCheckout(zackOne);
        // Tag 4 selects the payment type at list index 3, which is what the next line waits for.
        zackOne.findViewById(R.id.paymentTypesGroup).findViewWithTag(4).performClick();
        runUntil(() -> Checkout.getCheckout().getPaymentTypes().get(3).isSelected());
        zackOne.findViewById(R.id.buy_now_button).performClick();
        // Waits until the fragment is resumed as well as shown, because its WebView is read right
        // after.
        runUntil(() -> current(zackOne) instanceof PayPalFragment && current(zackOne).isResumed());
        WebView page = (WebView) zackOne.findViewById(R.id.payment_paypal_webview);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.baseUrl() + "/pay/"));
        return page;
    }

    /**
     * Does what the WebView does once the page has loaded: onPageFinished injects a script, and the
     * script hands the text of the named element to the named JavaScript interface method.
     */
    private static void finishPage(WebView page) throws Exception {
        String url = shadowOf(page).getLastLoadedUrl();
        // Robolectric runs no page callbacks, so the test calls onPageFinished itself; the app's
        // client answers by loading a javascript: URL, which the shadow records as the last one
        // loaded.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        String script = shadowOf(page).getLastLoadedUrl();
        // For a script such as
        // "javascript:window.Bridge.onResult(document.getElementById('result').innerHTML)", this
        // pattern captures Bridge and onResult, and the next captures result.
        Matcher call = Pattern.compile("^javascript:window\\.(\\w+)\\.(\\w+)\\(").matcher(script);
        Matcher element = Pattern.compile("getElementById\\('(\\w+)'\\)").matcher(script);
        assertTrue(script, call.find() && element.find() && script.contains(".innerHTML"));

        String html;
        // The shadow never fetched the page, so the HTML is read straight from the stub server.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The match is non-greedy up to the next tag, so it yields the element's text when the
        // element has no child markup.
        Matcher result = Pattern.compile("id=\"" + element.group(1) + "\"[^>]*>(.*?)<").matcher(html);
        assertTrue(html, result.find());

        Object bridge = shadowOf(page).getJavascriptInterface(call.group(1));
        Method method = bridge.getClass().getMethod(call.group(2), String.class);
        // a WebView only lets a page call annotated methods
        assertNotNull(method.getAnnotation(JavascriptInterface.class));
        // setAccessible lets the reflective call through even if the bridge class is not public.
        method.setAccessible(true);
        method.invoke(bridge, result.group(1));
    }
}
