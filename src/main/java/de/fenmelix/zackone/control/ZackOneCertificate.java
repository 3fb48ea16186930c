/*
 * Keeps one RSA key pair under a fixed alias and uses it to encrypt and decrypt short strings.
 * generateKeyPair must run before the getters return keys. The public key feeds encryptString and
 * the private key feeds decryptString. All methods are static and share only the key store entry.
 */
package de.fenmelix.zackone.control;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import de.fenmelix.zackone.constants.Identifier;

import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * Encrypts the stored password with an RSA key pair kept in the platform key store
 * "AndroidKeyStore" (API level 18 and above, see ZackOneApp.isStorePasswordSupported). The
 * encrypted text is Base64 without line breaks, so it never contains the comma User uses as a
 * separator.
 */
public class ZackOneCertificate {

    private static final String KEY_STORE = "AndroidKeyStore";
    /**
     * Single alias, so a second generateKeyPair replaces the first pair, and text encrypted with
     * the old key no longer decrypts.
     */
    private static final String KEY_ALIAS = "ZackOneAccount";
    /**
     * PKCS#1 v1.5 padding allows at most the key's modulus size minus 11 bytes of input; longer
     * text fails.
     */
    private static final String CIPHER = "RSA/ECB/PKCS1Padding";

    /**
     * Null while no key pair has been generated or the key store can't be read.
     */
    public static PublicKey getPublicKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            // The platform key store is loaded without a stream or password.
            keyStore.load(null);
            Certificate certificate = keyStore.getCertificate(KEY_ALIAS);
            // getCertificate gives null when the alias does not exist yet.
            return certificate != null ? certificate.getPublicKey() : null;
        } catch (Exception e) {
            Log.d(Identifier.LOG_TAG, "Can't read public key", e);
            return null;
        }
    }

    /**
     * Null while no key pair has been generated or the key store can't be read.
     */
    public static PrivateKey getPrivateKey() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
            keyStore.load(null);
            // getKey gives null for a missing alias, and casting that null gives null.
            return (PrivateKey) keyStore.getKey(KEY_ALIAS, null);
        } catch (Exception e) {
            Log.d(Identifier.LOG_TAG, "Can't read private key", e);
            return null;
        }
    }

    /**
     * Creates the key pair in the key store, replacing an earlier one. Afterwards getPublicKey and
     * getPrivateKey return it. Never returns null: without a key store it throws
     * IllegalStateException.
     */
    public static KeyPair generateKeyPair(Context context) {
        Calendar start = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        // Certificate validity is 30 years from now.
        end.add(Calendar.YEAR, 30);
        try {
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(KEY_ALIAS)
                    .setSubject(new X500Principal("CN=" + KEY_ALIAS))
                    .setSerialNumber(BigInteger.ONE)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", KEY_STORE);
            generator.initialize(spec);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException("Can't generate key pair", e);
        }
    }

    /**
     * Returns Base64 text without line breaks, or null if encryption fails.
     */
    public static String encryptString(String text, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // UTF-8 bytes are encrypted, so the byte limit may be reached before the character
            // count suggests. A null text or key ends in the catch.
            byte[] encrypted = cipher.doFinal(text.getBytes("UTF-8"));
            // NO_WRAP leaves out line breaks that the default encoding would add.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.d(Identifier.LOG_TAG, "Can't encrypt", e);
            return null;
        }
    }

    /**
     * Inverse of encryptString. Null if the text can't be decrypted with this key.
     */
    public static String decryptString(String encrypted, PrivateKey privateKey) {
        try {
            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // Must decode with the same NO_WRAP flag used when encoding.
            byte[] decrypted = cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP));
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            Log.d(Identifier.LOG_TAG, "Can't decrypt", e);
            return null;
        }
    }
}
