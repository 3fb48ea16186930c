// Stand-in for Google Play services' com.google.android.gms.gcm.GcmListenerService: the service
// that GcmReceiver starts for each push message; service/GCMIntentService overrides
// onMessageReceived.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    /**
     * from is the sender; data holds the message's keys, e.g. "title" and "text".
     */
    public void onMessageReceived(String from, Bundle data) {
    }

    /**
     * Calls onMessageReceived on the main thread, right here, then stops. That is the plainest
     * way and under Robolectric the message is handled before startCommand returns; it is fine
     * while onMessageReceived does no blocking work (GCMIntentService only posts a notification).
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every intent goes to onMessageReceived, because this stub has no onDeletedMessages,
        // onMessageSent or onSendError, which the library's class offers.
        onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
