package de.fenmelix.zackone.control.task;

import android.content.AsyncTaskLoader;
import android.content.Context;

import de.fenmelix.zackone.application.User;
import de.fenmelix.zackone.beans.ReadPrefsResult;
import de.fenmelix.zackone.util.GCM;

/**
 * Reads the GCM opt-out flag and the account bundle off the main thread.
 */
public class ReadPrefsAndDecryptForUI extends AsyncTaskLoader<ReadPrefsResult> {

    private ReadPrefsResult resultRef;

    public ReadPrefsAndDecryptForUI(Context context) {
        super(context);
    }

    @Override
    public ReadPrefsResult loadInBackground() {
        ReadPrefsResult prefs = new ReadPrefsResult();
        prefs.setGcmDisabled(GCM.isDisabledByUser(getContext()));
        prefs.setAccountBundle(User.getInstance().getAccountBundle());
        return prefs;
    }

    /**
     * Called when there is new data to deliver to the client.  The
     * super class will take care of delivering it; the implementation
     * here just adds a little more logic.
     */
    @Override
    public void deliverResult(ReadPrefsResult data) {

        // The newest result is kept even when it is not delivered.
        resultRef = data;

        // While the loader is stopped, results are held back and not passed to the client.
        if (isStarted()) {
            // If the Loader is currently started, we can immediately
            // deliver its results.
            super.deliverResult(data);
        }
    }
}
