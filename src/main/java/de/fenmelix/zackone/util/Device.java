/*
 * Gives each installation a stable random id kept in shared preferences.
 */
package de.fenmelix.zackone.util;

import android.content.Context;
import android.content.SharedPreferences;

import de.fenmelix.zackone.application.ZackOneApp;
import de.fenmelix.zackone.constants.Identifier;

import java.util.UUID;

public final class Device {

    /**
     * Preference key; changing it creates a new id on the next call.
     */
    public static final String PREFS_DEVICE_ID = "device_id";

    /**
     * Id of this installation, sent with every deal, stats and checkout request. A random UUID is
     * stored in the app's preferences on first use, so the same id comes back across calls and
     * restarts. Needs ZackOneApp.onCreate to have run.
     */
    public static synchronized String getId() {
        // The preferences file is named after Identifier.PACKAGE_NAME, and the app context avoids
        // holding an Activity.
        SharedPreferences prefs = ZackOneApp.getContext().getSharedPreferences(Identifier.PACKAGE_NAME,
                Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            // Version 4 random UUID in the standard form of 36 characters with hyphens.
            id = UUID.randomUUID().toString();
            // commit() writes synchronously, so a restart right after still finds the id.
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        return id;
    }
}
