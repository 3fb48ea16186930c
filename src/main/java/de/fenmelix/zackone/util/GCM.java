/*
 * Keeps push-messaging state in the app's private shared preferences: the registration id, the
 * version code it was stored under, and a user opt-out flag. storeRegistrationId writes id and
 * version together, and getRegistrationInfo reads them back into a GCMInfo. Every preference
 * access catches its exceptions and only logs them.
 */
package de.fenmelix.zackone.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.constants.Identifier;

public final class GCM {

    public static final String GOOGLE_PROJECT_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Request code for the error dialog, under which the activity receives the dialog outcome in
     * onActivityResult.
     */
    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public final static String PREFS_GCM_DISABLED   = "gcm_disabled";
    public static final String PREFS_APP_VERSION   = "appVersion";
    public static final String SENDER_ID = GOOGLE_PROJECT_ID;
    public static final String PREFS_REG_ID =  "registration_id";


    public static boolean isDisabledByUser(Context ctx) {
        boolean res = false;
        try{
            SharedPreferences prefs = getGCMPreferences(ctx);
            res = prefs.getBoolean(PREFS_GCM_DISABLED, false);
        }catch(Exception e){
            Log.d(Identifier.LOG_TAG, "Error reading sharedPreferences");
            // A read failure counts as disabled, so callers suppress messages rather than show
            // them.
            res = true;
        }
        return res;
    }

    public static void enable(Context ctx) {
        try{
            SharedPreferences prefs = getGCMPreferences(ctx);
            // commit writes synchronously. A failure is only logged, so the caller is not told the
            // flag was not saved.
            prefs.edit().putBoolean(PREFS_GCM_DISABLED, false).commit();
        }catch(Exception e){
            Log.d(Identifier.LOG_TAG, "Error writing sharedPreferences");
        }
    }

    public static void disable(Context ctx) {
        try{
            SharedPreferences prefs = getGCMPreferences(ctx);
            prefs.edit().putBoolean(PREFS_GCM_DISABLED, true).commit();
        }catch(Exception e){
            Log.d(Identifier.LOG_TAG, "Error writing sharedPreferences");
        }
    }


    public static boolean checkPlayServices(Activity act) {
        boolean res = false;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(act);

        if (resultCode == ConnectionResult.SUCCESS) {
            res = true;
        } else {
            // Returns true only on SUCCESS. A recoverable problem shows the resolution dialog and
            // still returns false.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, act,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(Identifier.LOG_TAG, "This device is not supported.");
            }
        }
        return res;
    }

    public static GCMInfo getRegistrationInfo(Context ctx){
        // On any exception the partly filled result is returned. If nothing was read, every flag
        // is false and the id is null.
        GCMInfo result = new GCMInfo();
        // Read registration ID, app version and disabled status
        try{
            SharedPreferences prefs = getGCMPreferences(ctx);
            String registrationId = prefs.getString(PREFS_REG_ID, "");
            if (registrationId.isEmpty()) {
                result.needToRegisterAgain = true;
                result.registered = false;
            }else{
                result.registered = true;
                result.registrationId = registrationId;
            }

            // Check if app was updated;
            int registeredVersion = prefs.getInt(PREFS_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = ZackOneApp.getCurrentVersionCode();
            // A missing version defaults to Integer.MIN_VALUE and so fails to match any real
            // version code. Example: id stored under version 12, app now at 13: registered stays
            // true with the old id, but needToRegisterAgain becomes true.
            if (registeredVersion != currentVersion) {
                result.needToRegisterAgain = true;
            }
            result.disabled = prefs.getBoolean(PREFS_GCM_DISABLED, false);
        }catch(Exception e){
            Log.d(Identifier.LOG_TAG, "Error reading sharedPreferences");
        }
        return result;
    }

    public static void storeRegistrationId(Context ctx, String reg_id){
        try{
            SharedPreferences prefs = getGCMPreferences(ctx);
            // Id and current version go into one commit, so the next getRegistrationInfo sees a
            // matching version.
            prefs.edit()
                    .putString(PREFS_REG_ID, reg_id)
                    .putInt(PREFS_APP_VERSION, ZackOneApp.getCurrentVersionCode())
                    .commit();
        }catch(Exception e){
            Log.d(Identifier.LOG_TAG, "Error writing sharedPreferences");
        }
    }

    /**
     * All preferences live in one file named after Identifier.PACKAGE_NAME, private to the app.
     */
    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(Identifier.PACKAGE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Its private fields are filled only by getRegistrationInfo in the enclosing class.
     */
    public static class GCMInfo {
        private boolean needToRegisterAgain;
        private boolean registered;
        private String registrationId;
        private boolean disabled;

        public String getRegistrationId() {
            return registrationId;
        }

        public boolean hasNeedToRegisterAgain() {
            return needToRegisterAgain;
        }

        public boolean isRegistered() {
            return registered;
        }

        public boolean isDisabled() {
            return disabled;
        }

    }

}
