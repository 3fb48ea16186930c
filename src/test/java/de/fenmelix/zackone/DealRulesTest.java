/*
 * Checks the deal rules kept by ZackProduct and ZackOneApp. It covers the status helpers at their
 * millisecond limits and how leaving and resuming takes the away time off the remaining deal time.
 * It also covers when a login outlives five minutes away and which task flags a no-history start
 * sets. awayFiveMinutes backdates ZackOneApp's private stop time by reflection, so no real wait is
 * needed.
 */
package de.fenmelix.zackone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import de.fenmelix.zackone.activity.Startup;
import de.fenmelix.zackone.activity.ZackOne;
import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.beans.StatsResponse.Status;
import de.fenmelix.zackone.beans.ZackProduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DealRulesTest extends AppTest {

    @Test
    public void statusHelpersAtTheirBounds() {
        ZackProduct deal = new ZackProduct();
        deal.setStatus(Status.AVAILABLE);
        // AVAILABLE needs more than 100 ms left: 101 is available, 100 is not.
        deal.setRemainingTimeInMillis(101);
        assertTrue(deal.isAvailable());
        deal.setRemainingTimeInMillis(100);
        assertFalse(deal.isAvailable());
        // isTooLate starts below 10 ms: 10 is still in time, 9 is too late.
        deal.setRemainingTimeInMillis(10);
        assertFalse(deal.isTooLate());
        deal.setRemainingTimeInMillis(9);
        assertTrue(deal.isTooLate());

        // EXPIRED counts as too late even with a full minute left, so the status wins over the
        // time.
        deal.setRemainingTimeInMillis(60000);
        deal.setStatus(Status.EXPIRED);
        assertTrue(deal.isTooLate());
        assertFalse(deal.isAvailable());
        deal.setStatus(Status.SOLD);
        assertTrue(deal.isSoldOut());
        assertFalse(deal.isAvailable() || deal.isTooLate() || deal.isReserved() || deal.isAlreadyBought());
        deal.setStatus(Status.RESERVED);
        assertTrue(deal.isReserved());
        assertFalse(deal.isAvailable() || deal.isSoldOut());
        deal.setStatus(Status.BOUGHT);
        assertTrue(deal.isAlreadyBought());
        assertFalse(deal.isAvailable() || deal.isReserved());
    }

    @Test
    public void startWorkTakesThePauseOffOnceAndStopsAtZero() throws Exception {
        // The current deal of the freshly created singleton, whose time startWork adjusts.
        ZackProduct deal = ZackDeal.getInstance().getCurrentDeal();
        deal.setRemainingTimeInMillis(100000);
        // stopWork marks the time; after 50 ms, getPause reports at least that gap.
        app.stopWork();
        Thread.sleep(50);
        long pause = app.getPause();
        assertTrue(pause >= 50);
        app.startWork();
        long remaining = deal.getRemainingTimeInMillis();
        // startWork takes the pause off: the remaining time lies within one second below 100000
        // minus the pause.
        assertTrue(remaining <= 100000 - pause && remaining > 100000 - pause - 1000);
        // applied: a later deal reload must not take it off an open checkout again
        assertEquals(0, app.getPause());

        // 10 ms left minus a pause of at least 50 ms stops at 0, not at a negative time.
        deal.setRemainingTimeInMillis(10);
        app.stopWork();
        Thread.sleep(50);
        app.startWork();
        assertEquals(0, deal.getRemainingTimeInMillis());
    }

    @Test
    public void onlyAKeptLoginSurvivesFiveMinutesAway() throws Exception {
        ActivityController<ZackOne> zackOne = startApp();
        SharedPreferences prefs = app.getSharedPreferences("de.fenmelix.zackone", Context.MODE_PRIVATE);
        AuthResponse loggedIn = new AuthResponse();
        loggedIn.setAuthenticated(true);
        User.getInstance().authenticate(loggedIn, "kunde", "zackzack1");

        // With store_account set, the login survives the absence; with it cleared, the same
        // absence logs the user out.
        prefs.edit().putBoolean("store_account", true).commit();
        awayFiveMinutes(zackOne);
        assertTrue(User.getInstance().isAuthenticated());

        prefs.edit().putBoolean("store_account", false).commit();
        awayFiveMinutes(zackOne);
        assertFalse(User.getInstance().isAuthenticated());
    }

    @Test
    public void noHistoryStartOpensTheDealInAFreshTask() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity startup = Robolectric.buildActivity(Startup.class, launch.putExtra("no_history", true)).setup().get();
        Intent next = runUntil(() -> shadowOf(startup).getNextStartedActivity());
        // Only these three bits are compared, so other flags on the intent don't matter.
        int flags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, next.getFlags() & flags);
    }

    /** Leaves the deal screen and comes back as if five minutes had passed in between. */
    private void awayFiveMinutes(ActivityController<ZackOne> zackOne) throws Exception {
        zackOne.pause();
        Field stopped = ZackOneApp.class.getDeclaredField("timeStoppedWork");
        stopped.setAccessible(true);
        // Set after pause, so resume measures at least FIVE_MINUTES away, however fast the test
        // runs.
        stopped.set(app, System.currentTimeMillis() - ZackOneApp.FIVE_MINUTES);
        zackOne.resume();
    }
}
