/*
 * Checks that the app, once started, loads the deal and shows its name, price and stock on the
 * deal screen.
 */
package de.fenmelix.zackone;

import android.widget.TextView;

import org.junit.Test;

import de.fenmelix.zackone.activity.ZackOne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void startupLoadsTheDealAndOpensTheDealScreen() {
        ZackOne zackOne = startApp().get();
        // A non-empty product name shows that the deal has arrived.
        runUntil(() -> ((TextView) zackOne.findViewById(R.id.productName)).getText().length() > 0);
        assertEquals("Lumavis LED-Fernseher 43 Zoll", text(zackOne, R.id.productName));
        assertTrue(text(zackOne, R.id.price).contains("299,00"));
        assertEquals("Noch 100% verfügbar", text(zackOne, R.id.stock_percentage));
    }
}
