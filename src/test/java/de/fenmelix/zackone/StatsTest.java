/*
 * Checks that the deal screen follows the test server's stats: after each change of stock or end
 * time, nextPoll advances the main looper to the next request, and the test waits for the stock
 * text or the too-late overlay to change.
 */
package de.fenmelix.zackone;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;

import java.time.Duration;

import de.fenmelix.zackone.activity.ZackOne;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StatsTest extends AppTest {

    @Test
    public void pollingShowsTheNewStockAndTheTooLateOverlay() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("zack_learned", true).commit();
        ZackOne zackOne = startApp().get();

        server.setStock(25);
        nextPoll();
        runUntil(() -> text(zackOne, R.id.stock_percentage).equals("Noch 50% verfügbar"));
        // With 25 left the deal is not sold out, so the too-late overlay must not exist yet.
        assertNull(zackOne.findViewById(R.id.toolate_view));

        server.setStock(0);
        nextPoll();
        runUntil(() -> zackOne.findViewById(R.id.toolate_view) != null
                && text(zackOne, R.id.toolate_view_subTitle).equals(zackOne.getString(R.string.zacked_out_sold_sub)));

        // The stock stays 0, and ending the time as well must switch the subtitle from
        // zacked_out_sold_sub to zacked_out_sub.
        server.setRemainingMillis(0);
        nextPoll();
        runUntil(() -> text(zackOne, R.id.toolate_view_subTitle).equals(zackOne.getString(R.string.zacked_out_sub)));
    }

    /** ZackOneApp asks for the stats 10 s after the work (re)started. */
    private static void nextPoll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }
}
