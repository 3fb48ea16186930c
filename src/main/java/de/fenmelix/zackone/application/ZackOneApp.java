/*
 * Sets up the app: on creation it builds the ZackDeal and User singletons and keeps the
 * application context in a static field. It then runs three clocks. The first is a Handler poll
 * every Config.PRODUCT_UPDATE_INTERVAL that fetches stats and broadcasts INTENT_STATS_UPDATE with
 * reload flags. The second is a RemainingTimer that counts the deal's time down to a deal-ended
 * broadcast, and the third is a CheckoutTimer for the checkout's time. stopWork records the stop
 * time and halts all three, and startWork subtracts the paused time and restarts them, so the two
 * are meant to be called as a pair.
 */
package de.fenmelix.zackone.application;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import de.fenmelix.zackone.beans.CheckoutBean;
import de.fenmelix.zackone.beans.StatsResponse;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.constants.Config;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.NetworkTask;
import de.fenmelix.zackone.control.task.RequestStatsTask;

import java.io.File;

public class ZackOneApp extends Application {

    public static final long HALF_A_MINUTE = 30000;

    public static final long FIVE_MINUTES = 300000;

    private int statsFailCount = 0;

    private static Context context;

    private static RemainingTimer countDown;

    private static CheckoutTimer checkoutTimer;

    /**
     * Epoch milliseconds set by stopWork and reset to 0 by startWork; 0 means no pause is being
     * measured.
     */
    private long timeStoppedWork;

    private Handler statsTimerHandler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept static so getContext and the cache-directory helpers work without an instance, but
        // only after onCreate has run.
        context = getApplicationContext();
        ZackDeal.createInstance(this);
        User.createInstance(this);
        // A Handler made here binds to the thread running onCreate, the main thread, so each stats
        // poll runs there.
        statsTimerHandler = new Handler();
    }

    public static boolean isStorePasswordSupported() {
        return Build.VERSION.SDK_INT >= 18;
    }

    /**
     * Each call wraps the stored application context in a new ContextWrapper.
     */
    public static ContextWrapper getContext() {
        return new ContextWrapper(context);
    }

    public static File getAppCacheDir() {
        return context.getCacheDir();
    }

    public static File getPublicCacheDir() {
        return context.getExternalCacheDir();
    }

    private void triggerUpdateEvent() {
        try {
            ZackProduct currentDeal = ZackDeal.getInstance().getCurrentDeal();
            // A poll is made only when a deal with a zid is loaded.
            if (currentDeal != null && currentDeal.getZid() != null) {
                RequestStatsTask statsRequest = new RequestStatsTask(getContext());
                statsRequest.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {
                    @Override
                    public void onTaskCompleted(Object result) {
                        if (result != null) {
                            StatsResponse response = (StatsResponse) result;
                            int remainingPercentage = response.getRemainingPercentage();
                            long remainingTimeInMillis = response.getRemainingTimeInMillis();
                            // The old percentage is read before it is overwritten, so a change can
                            // be detected below.
                            int oldPercentage = ZackDeal.getInstance().getCurrentDeal().getRemainingPercentage();
                            ZackDeal.getInstance().getCurrentDeal().setRemainingPercentage(remainingPercentage);
                            ZackDeal.getInstance().getCurrentDeal().setRemainingTimeInMillis(remainingTimeInMillis);
                            // The countdown restarts from the server's remaining time, replacing
                            // the locally counted value.
                            startCountdown();
                            Intent eventIntent = new Intent(Identifier.INTENT_STATS_UPDATE);
                            // add data
                            eventIntent.putExtra("zid", response.getZid());
                            // "force-reload" is set when the percentage changed, the status became
                            // EXPIRED, the zid differs or the status is OBSOLETE. For example, an
                            // old value of 40 and a new value of 35 set it.
                            if (oldPercentage != remainingPercentage) {
                                eventIntent.putExtra("force-reload", true);
                            }
                            // The deal takes the new status, so the next poll compares against it;
                            // "state-changed" marks the switch.
                            if (!ZackDeal.getInstance().getCurrentDeal().getStatus().equals(response.getStatus())) {
                                ZackDeal.getInstance().getCurrentDeal().setStatus(response.getStatus());
                                if (StatsResponse.Status.EXPIRED.equals(response.getStatus())) {
                                    eventIntent.putExtra("force-reload", true);
                                }
                                eventIntent.putExtra("state-changed", true);
                            }
                            if (!ZackDeal.getInstance().getCurrentDeal().getZid().equals(response.getZid())) {
                                eventIntent.putExtra("force-reload", true);
                            }
                            if (StatsResponse.Status.OBSOLETE.equals(response.getStatus())) {
                                eventIntent.putExtra("force-reload", true);
                            }
                            LocalBroadcastManager.getInstance(ZackOneApp.getContext()).sendBroadcast(eventIntent);
                        }
                    }
                });
                statsRequest.execute(currentDeal.getZid());
            }
        } catch (NetworkException ne) {
            ne.printStackTrace();
            sendNetworkExceptionEvent(ne.getMessage(), true);
        }
    }

    // starts the timers again
    public void startWork() {
        long now = System.currentTimeMillis();
        // Example: stopped at T and resumed at T+5000 gives a pause of 5000, so 12000 left becomes
        // 7000 and 3000 left becomes -2000, clamped to 0. A negative difference or no recorded
        // stop counts as 0.
        long pause = now - timeStoppedWork;
        if (pause < 0 || timeStoppedWork == 0) {
            pause = 0;
        }
        ZackProduct currentDeal = ZackDeal.getInstance().getCurrentDeal();
        if (currentDeal == null) {
            Log.d(Identifier.LOG_TAG, "ETWAS LIEF SCHIEF");
        } else {
            currentDeal.setRemainingTimeInMillis(currentDeal.getRemainingTimeInMillis() - pause);
            if (currentDeal.getRemainingTimeInMillis() < 0) {
                currentDeal.setRemainingTimeInMillis(0);
            }
            // Removing first keeps repeated startWork calls from stacking several poll loops.
            this.statsTimerHandler.removeCallbacks(statsUpdateTrigger);
            // The first poll comes one interval from now, not at once.
            this.statsTimerHandler.postDelayed(statsUpdateTrigger, Config.PRODUCT_UPDATE_INTERVAL);
            // start timers again
            startCountdown();

            if (Checkout.getCheckout() != null) {
                // The checkout's time is reduced by the same pause; startCheckoutTimer then starts
                // only if the result is still above 0.
                Checkout.getCheckout().setRemainingTime(Checkout.getCheckout().getRemainingTime() - pause);
                startCheckoutTimer();
            }
        }
        // Resetting here means a second startWork with no stopWork in between subtracts nothing.
        timeStoppedWork = 0;
    }

    /**
     * Each run polls and then schedules itself again; only removeCallbacks in startWork or
     * stopWork ends the loop.
     */
    private final Runnable statsUpdateTrigger = new Runnable() {
        public void run() {
            triggerUpdateEvent();
            ZackOneApp.this.statsTimerHandler.postDelayed(this, Config.PRODUCT_UPDATE_INTERVAL);
        }
    };

    /**
     * Uses the same arithmetic as startWork but changes no state; it returns 0 while not stopped.
     */
    public long getPause() {
        long now = System.currentTimeMillis();
        long pause = now - timeStoppedWork;
        if (pause < 0 || timeStoppedWork == 0) {
            pause = 0;
        }
        return pause;
    }

    // like close app
    public void stopWork() {
        // The stop time is recorded even when no deal exists, so the next startWork can still
        // measure the pause.
        timeStoppedWork = System.currentTimeMillis();
        ZackProduct currentDeal = ZackDeal.getInstance().getCurrentDeal();
        if (currentDeal == null) {
            Log.d(Identifier.LOG_TAG, "ETWAS LIEF SCHIEF");
        } else {
            this.statsTimerHandler.removeCallbacks(statsUpdateTrigger);
            stopCountdown();
            stopCheckoutTimer();
        }
    }

    /**
     * The broadcast goes through LocalBroadcastManager, so only receivers in this process see the
     * "message" and "exit" extras.
     */
    public void sendNetworkExceptionEvent(String message, boolean exit) {
        Intent eventIntent = new Intent(Identifier.INTENT_NETWORK_PROBLEM);
        // add data
        eventIntent.putExtra("message", message);
        eventIntent.putExtra("exit", exit);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(eventIntent);
    }

    /**
     * Public entry point that delegates to the nested timer's private static sender.
     */
    public static void sendDealEndedEvent(String zid) {
        RemainingTimer.sendDealEndedEvent(zid);
    }

    // ----------------------------------------------------------------------

    private static class RemainingTimer extends CountDownTimer {

        public RemainingTimer(long millisInFuture) {
            // Every 50 ms the tick writes the remaining time into the current deal, so readers see
            // a value at most about one tick old.
            super(millisInFuture, 50);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            ZackProduct currentDeal = ZackDeal.getInstance().getCurrentDeal();
            if (currentDeal != null) {
                currentDeal.setRemainingTimeInMillis(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            // The deal-ended broadcast carries the current deal's zid; nothing is sent when there
            // is no deal.
            ZackProduct currentDeal = ZackDeal.getInstance().getCurrentDeal();
            if (currentDeal != null) {
                sendDealEndedEvent(currentDeal.getZid());
                return;
            }
        }

        private static void sendDealEndedEvent(String zid) {
            Intent eventIntent = new Intent(Identifier.INTENT_DEAL_ENDED);
            // add data
            eventIntent.putExtra("zid", zid);
            LocalBroadcastManager.getInstance(ZackOneApp.getContext()).sendBroadcast(eventIntent);
        }
    }

    /**
     * Any running countdown is cancelled first, so at most one runs; with 0 or less remaining no
     * timer starts and no deal-ended broadcast comes from here.
     */
    public static void startCountdown() {
        ZackProduct currentDeal = ZackDeal.getInstance().getCurrentDeal();
        stopCountdown();
        if (currentDeal != null && currentDeal.getRemainingTimeInMillis() > 0) {
            countDown = new RemainingTimer(currentDeal.getRemainingTimeInMillis());
            countDown.start();
        }
    }

    public static void stopCountdown() {
        if (countDown != null) {
            countDown.cancel();
        }
    }

    /**
     * Mirrors RemainingTimer for the checkout bean, ending by writing 0 instead of broadcasting.
     */
    private static class CheckoutTimer extends CountDownTimer {

        public CheckoutTimer(long millisInFuture) {
            super(millisInFuture, 50);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            CheckoutBean c = Checkout.getCheckout();
            if (c != null) {
                c.setRemainingTime(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            CheckoutBean c = Checkout.getCheckout();
            if (c != null) {
                c.setRemainingTime(0);
            }
        }
    }

    /**
     * Cancels any running checkout timer first, then starts a new one only for a checkout with
     * time left.
     */
    public static void startCheckoutTimer() {
        stopCheckoutTimer();
        if (Checkout.getCheckout() != null && Checkout.getCheckout().getRemainingTime() > 0) {
            checkoutTimer = new CheckoutTimer(Checkout.getCheckout().getRemainingTime());
            checkoutTimer.start();
        }
    }

    public static void stopCheckoutTimer() {
        if (checkoutTimer != null) {
            checkoutTimer.cancel();
        }
    }

    /*
     * Version
     */

    public static final int getCurrentVersionCode() {
        // Integer.MIN_VALUE is returned when the package info cannot be found.
        int currentVersion = Integer.MIN_VALUE;
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            currentVersion = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(Identifier.LOG_TAG, "Can't retrieve packageManager");
        }
        return currentVersion;
    }

    /*
     * Orientation
     */

    public static void setAllowedOrientationConf(Activity a) {
        // Large screens may rotate with the sensor; all others are held in portrait.
        if (isLargeScreen()) {
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static boolean isLargeScreen() {
        // SMALL and NORMAL give false and LARGE gives true. Any other value, such as XLARGE or
        // undefined, keeps the initial true.
        int screenSize = getContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean largeScreen = true;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                largeScreen = false;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                largeScreen = false;
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                largeScreen = true;
                break;
            default:
                break;
        }

        return largeScreen;
    }

    /**
     * Locks the activity to the orientation it currently has.
     */
    @SuppressLint("NewApi")
    private static void lockOrientation(Activity a) {
        a.getRequestedOrientation();
        Display display = a.getWindowManager().getDefaultDisplay();
        int rotation = display.getRotation();
        int tempHeight;
        int tempWidth;

        // Below SDK 13 the size comes from getHeight and getWidth; from 13 on it comes from
        // getSize.
        if (Build.VERSION.SDK_INT < 13) {
            tempHeight = display.getHeight();
            tempWidth = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            tempHeight = size.y;
            tempWidth = size.x;
        }

        // Swap the orientation if the device's natural orientation is landscape
        switch (rotation) {
            // The rotation and the longer side together pick the lock. For example, ROTATION_90
            // with width 1280 and height 800 gives LANDSCAPE, while a taller display gives
            // REVERSE_PORTRAIT.
            case Surface.ROTATION_90:
                if (tempWidth > tempHeight) {
                    a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                break;
            case Surface.ROTATION_180:
                if (tempHeight > tempWidth) {
                    a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                break;
            case Surface.ROTATION_270:
                if (tempWidth > tempHeight) {
                    a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else {
                    a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            // Covers ROTATION_0: taller gives PORTRAIT, otherwise LANDSCAPE.
            default:
                if (tempHeight > tempWidth) {
                    a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
        }
    }
}
