/*
 * Turns each incoming push message into a system notification that opens Startup when tapped,
 * unless the user has switched push off. sendNotification builds the notification, and isMuted
 * decides whether the bell sound is attached.
 */
package de.fenmelix.zackone.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;

import de.fenmelix.zackone.R;
import de.fenmelix.zackone.activity.Startup;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.util.GCM;

public class GCMIntentService extends GcmListenerService {

    /**
     * Fixed id passed to notify, so a new message replaces the notification still shown instead of
     * adding another.
     */
    public static final int NOTIFICATION_ID = 1;
    private NotificationManager notificationManager;

    @Override
    public void onMessageReceived(String from, Bundle data) {
        // isDisabledByUser also answers true when the preferences cannot be read, so a read
        // failure drops the message silently.
        if(GCM.isDisabledByUser(getBaseContext()) == false){
            // Missing extras become empty strings, so a message without text still yields a
            // notification with blank content.
            String msg = data.getString("text", "");
            String title = data.getString("title", "");
            sendNotification(title, msg);
        }
    }

    private void sendNotification(String title, String msg) {
        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent startUp= new Intent(this, Startup.class);
        startUp.setAction(Intent.ACTION_MAIN);
        startUp.addCategory(Intent.CATEGORY_LAUNCHER);

        // CLEAR_TASK together with NEW_TASK discards any existing task of the app before Startup
        // opens.
        startUp.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startUp.putExtra("no_history", true);
        // The request code is the current time truncated to int, so successive notifications
        // normally get distinct PendingIntents.
        PendingIntent contentIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis()), startUp, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                        .setContentText(msg);

        // Sound is added only in normal ringer mode, while lights and vibration are requested by
        // the defaults above in every case.
        if(isMuted() == false) {
            mBuilder.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.bell)  );
        }

        mBuilder.setContentIntent(contentIntent);

        Notification note = mBuilder.build();
        notificationManager.notify(NOTIFICATION_ID, note);
    }

    private boolean isMuted(){
        boolean muted = false;
        try {
            AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (audio.getRingerMode()) {
                case AudioManager.RINGER_MODE_SILENT:
                    muted = true;
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    muted = true;
                    break;
            }
        }catch(Exception t){
            // If the audio service cannot be read, muted stays false and the bell plays.
            Log.d(Identifier.LOG_TAG, "Error reading systemService for AudioManager");
        }
        return muted;
    }
}
