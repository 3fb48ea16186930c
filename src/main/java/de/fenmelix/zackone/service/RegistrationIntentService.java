/*
 * Runs push registration on the IntentService worker thread: it gets the registration info from
 * GCM, passes it to GCMRegisterTask and waits for the task to finish.
 */
package de.fenmelix.zackone.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.control.task.GCMRegisterTask;
import de.fenmelix.zackone.util.GCM;

/**
 * Started by Startup when no valid token is stored. Gets a token, stores it and sends it to the
 * server through GCMRegisterTask.
 */
public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        // The name labels the worker thread that onHandleIntent runs on.
        super("RegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // get() holds this worker thread until the task is done, so the service stops only
            // after the token is stored and sent.
            new GCMRegisterTask(this).execute(GCM.getRegistrationInfo(this)).get();
        } catch (Exception e) {
            // Errors thrown while waiting, such as an ExecutionException from get, end here. The
            // intent then finishes without a retry.
            Log.e(Identifier.LOG_TAG, "Failed to register for push: " + e);
        }
    }
}
