/*
 * Keeps one process-wide record of the entered user name, password and authentication flag.
 * getInstance returns null until createInstance has run, which ZackOneApp.onCreate does.
 * storeAccount saves the "account" preference as the user name, a comma and the password encrypted
 * with the ZackOneCertificate public key. getAccountBundle prefers that saved account, decrypted
 * with the private key, when the device supports it and the user opted in. Otherwise it falls back
 * to the values held in memory.
 */
package de.fenmelix.zackone.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import de.fenmelix.zackone.beans.AuthResponse;
import de.fenmelix.zackone.constants.Identifier;
import de.fenmelix.zackone.control.ZackOneCertificate;

import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.PublicKey;

public class User {

    // Enthält singleton
    private static User instance;

    private String username;

    private String password;

    private boolean authenticated = false;

    private Context context;

    private User(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance; later calls return it unchanged, and only the
     * application context is kept.
     */
    public static User createInstance(ZackOneApp context) {
        if (instance == null) {
            instance = new User(context.getApplicationContext());
        }
        return instance;
    }

    public static User getInstance() {
        return instance;
    }

    public void authenticate(AuthResponse response, String user, String pwd) {
        this.username = user;
        this.password = pwd;
        // A null response counts as not authenticated.
        this.authenticated = (response != null) ? response.isAuthenticated() : false;
    }

    public void setUsername(String user) {
        this.username = user;
        // Changing the user name always clears the authenticated flag.
        this.authenticated = false;
    }

    public String getUsername() {
        return this.username;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public Bundle getAccountBundle() {
        Bundle b = new Bundle();
        SharedPreferences prefs = context.getSharedPreferences(Identifier.PACKAGE_NAME, Context.MODE_PRIVATE);
        boolean storeAccount = prefs.getBoolean(Identifier.PREFS_STORE_ACCOUNT, false);
        // User entscheidet ob der Account verschlüsselt gespeichert werden soll.
        b.putBoolean("store", storeAccount);
        // The saved account is used only on SDK 18 or later and when the preference is set. That
        // path returns early with "store", "u" and "p" but no "a". If the stored value, password
        // or private key is missing, the in-memory values below overwrite "u".
        if (ZackOneApp.isStorePasswordSupported() && storeAccount) {
            String[] acc = extractUserPwd(prefs);
            if (acc != null) {
                b.putString("u", acc[0]);
                String encryptedPassword = acc[1];
                if (encryptedPassword != null) {
                    PrivateKey privateKey = ZackOneCertificate.getPrivateKey();
                    if (privateKey != null) {
                        b.putString("p", ZackOneCertificate.decryptString(encryptedPassword, privateKey));
                        return b;
                    }
                }
            }
        }
        b.putString("u", this.username);
        b.putString("p", this.password);
        b.putBoolean("a", this.authenticated);
        return b;
    }

    public void storeAccount(String user, String pwd, Context context) {
        String[] acc = new String[]{user, pwd};
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(Identifier.PACKAGE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        PublicKey publicKey = ZackOneCertificate.getPublicKey();
        if (publicKey == null) {
            // Wenn wir keinen Public Key haben, kann gleich ein pair generiert werden
            KeyPair keyPair = ZackOneCertificate.generateKeyPair(context);
            // When no public key exists, a new pair is generated and its public half encrypts this
            // password.
            publicKey = keyPair.getPublic();
        }
        String encryptedPassword = ZackOneCertificate.encryptString(acc[1], publicKey);
        editor.putString("account", acc[0] + "," + encryptedPassword);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    private String[] extractUserPwd(SharedPreferences pref) {
        String temp = pref.getString("account", null);
        // The stored form is user + "," + encrypted password, so splitting on the comma gives
        // those two parts back.
        return temp != null ? temp.split(",") : null;
    }

    /**
     * The array always has two entries, and each is null when the bundle lacks its key.
     */
    public String[] extractUserPwd() {
        String[] up = new String[2];
        Bundle accountBundle = getAccountBundle();
        if (accountBundle != null) {
            up[0] = accountBundle.getString("u", null);
            up[1] = accountBundle.getString("p", null);
        }
        return up;
    }
}
