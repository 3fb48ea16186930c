/*
 * Runs the launch screen: on each resume it clears all notifications, deals with GCM registration,
 * then loads the current product before moving on. If GCM reports a usable registration id, that
 * id is sent to the server; otherwise RegistrationIntentService is started once the play services
 * check passes. The loaded product is stored in the ZackDeal singleton, then ZackOne is started
 * and this activity finishes. A null product shows the no-deal alert instead. The "no_history"
 * extra read in onCreate decides whether ZackOne opens in a fresh task kept out of history.
 */
package de.fenmelix.zackone.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import de.fenmelix.zackone.application.ZackDeal;
import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.beans.ZackProduct;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.control.Alert;
import de.fenmelix.zackone.control.exception.NetworkException;
import de.fenmelix.zackone.control.task.GCMSendRegistrationTask;
import de.fenmelix.zackone.control.task.LoadProductTask;
import de.fenmelix.zackone.control.task.NetworkTask;
import de.fenmelix.zackone.service.RegistrationIntentService;
import de.fenmelix.zackone.util.GCM;

public class Startup extends Activity {

    private boolean noHistory = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        ZackOneApp.setAllowedOrientationConf(this);
        // Read once here and used later by the completion callback in loadTask; it is false when
        // the extra is absent.
        noHistory = getIntent().getBooleanExtra("no_history", false);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();

        // Clear all notifications as user opened zackone now!
        NotificationManager notifManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancelAll();

        // GooglePlayServices
        GCM.GCMInfo gcmInfo = GCM.getRegistrationInfo(this);

        // The id is re-sent only when GCM says no new registration is needed and the id is
        // non-empty; every other case goes to the registration service.
        if (!gcmInfo.hasNeedToRegisterAgain() && gcmInfo.getRegistrationId() != null && !gcmInfo.getRegistrationId().isEmpty()) {
            try {
                sendRegistrationToServer(gcmInfo.getRegistrationId());
            } catch (NetworkException e) {
            }
        } else {
            try {
                if (GCM.checkPlayServices(this)) {
                    // Register again by service
                    Intent intent = new Intent(this, RegistrationIntentService.class);
                    startService(intent);
                }
            } catch (Throwable t) {
                Log.e(Identifier.LOG_TAG, "FATAL (play services):" + t.getMessage());
            }
        }
        // This is reached in both branches, so the product is loaded on every resume whatever
        // happened with registration.
        loadCurrentDealAndProceed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * preload data
     */
    private void loadCurrentDealAndProceed() {
        try {
            loadTask();
        } catch (NetworkException e) {
            e.printStackTrace();
            Alert.screamNoNet(this, false);
        }
    }

    private void loadTask() throws NetworkException {
        LoadProductTask loadProductTask = new LoadProductTask(this);
        loadProductTask.setOnCompletedListener(new NetworkTask.OnTaskCompletedCallback() {
            @Override
            public void onTaskCompleted(Object o) {
                // The cast has no type check, so the task has to deliver a ZackProduct or null, or
                // a ClassCastException is thrown.
                ZackProduct p = (ZackProduct) o;
                if (p == null) {
                    Alert.screamNoDeal(Startup.this);
                } else {
                    ZackDeal.getInstance().setCurrentDeal(p);
                    Intent mainActivityIntent = new Intent(Startup.this, ZackOne.class);
                    // These flags start ZackOne in a new task, clear the existing task and keep
                    // ZackOne out of the back stack once it is left.
                    if (noHistory) {
                        mainActivityIntent.setAction(Intent.ACTION_VIEW);
                        mainActivityIntent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NO_HISTORY);
                    }
                    startActivity(mainActivityIntent);
                    // Finishing here keeps the back button from returning to the launch screen.
                    finish();
                }
            }
        });
        // A retry calls loadTask again, which builds a new LoadProductTask with the same two
        // callbacks instead of re-running this one.
        loadProductTask.setReloadOnErrorCallback(new NetworkTask.ReloadOnErrorCallback() {
            @Override
            public void onRequestReload() {
                try {
                    loadTask();
                } catch (NetworkException e) {
                    Alert.screamNoNet(Startup.this, false);
                }
            }
        });
        loadProductTask.execute();
    }

    /**
     * The token goes to GCMSendRegistrationTask, and any exception from creating or executing it
     * is swallowed so the launch continues.
     */
    private void sendRegistrationToServer(String token) throws NetworkException {
        // sending gcm token to server
        try {
            GCMSendRegistrationTask regTask = new GCMSendRegistrationTask(this);
            regTask.execute(token);
        } catch (Exception e) {
        }
    }
}
