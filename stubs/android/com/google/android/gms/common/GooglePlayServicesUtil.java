// Stand-in for Google Play services' com.google.android.gms.common.GooglePlayServicesUtil: the
// availability check util/GCM runs before registering for push. The stand-in push service is
// always there, so the check always answers SUCCESS.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * No code the stand-in gives is recoverable by the user, so getErrorDialog is never reached.
     */
    public static boolean isUserRecoverableError(int errorCode) {
        // Gives false for every code, unlike the library, which gives true for missing or outdated
        // Play services.
        return false;
    }

    /**
     * There is nothing to install or update, so there is no dialog.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
