// Stand-in for Google Play services' com.google.android.gms.gcm.GcmReceiver: the manifest
// receiver for push messages (action com.google.android.c2dm.intent.RECEIVE). It hands each
// message on to this package's service that handles that action (service/GCMIntentService).
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A new intent with the action and extras only: the broadcast's component and category
        // would keep it from matching the service's intent-filter.
        Intent service = new Intent(intent.getAction());
        service.setPackage(context.getPackageName());
        service.putExtras(intent);
        // Starts the service without a wake lock, unlike the library's receiver, which is a
        // WakefulBroadcastReceiver.
        context.startService(service);
    }
}
