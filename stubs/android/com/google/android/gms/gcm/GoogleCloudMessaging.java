// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging: hands out
// the push registration token of this installation, which control/task/GCMRegisterTask sends to
// the shop server.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        // Makes a new object on each call, whereas the library hands out one shared instance.
        return new GoogleCloudMessaging(context);
    }

    /**
     * The token is random, made on the first call and kept in the stand-in's own preferences file,
     * so it stays the same for the installation whatever the sender ids.
     */
    public String register(String... senderIds) throws IOException {
        // Never throws, whereas the library's register can fail with an IOException.
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.gcm",
                Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("token", token).commit();
        }
        return token;
    }
}
