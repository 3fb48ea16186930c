// Stand-in for the device's "AndroidKeyStore" security provider, which Robolectric and a plain JVM lack.
package keystorestub;

import android.security.KeyPairGeneratorSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A java.security.Provider named "AndroidKeyStore" that keeps RSA key pairs in memory. It offers
 * exactly two services: KeyStore "AndroidKeyStore" (read and delete key entries by alias) and
 * KeyPairGenerator "RSA", initialised with an android.security.KeyPairGeneratorSpec, which
 * generates a real RSA pair with the JDK's generator and stores it under the spec's alias. The
 * keys live as long as the registered provider instance, i.e. the test JVM.
 */
public final class AndroidKeyStoreProvider extends Provider {

    public static final String NAME = "AndroidKeyStore";

    private final Map<String, KeyPair> entries = new ConcurrentHashMap<String, KeyPair>();

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for the Android key store");
        putService(new Service(this, "KeyStore", NAME, StubKeyStore.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new StubKeyStore(entries);
            }
        });
        putService(new Service(this, "KeyPairGenerator", "RSA", StubKeyPairGenerator.class.getName(), null, null) {
            @Override
            public Object newInstance(Object constructorParameter) {
                return new StubKeyPairGenerator(entries);
            }
        });
    }

    /**
     * Registers the provider once. A provider of that name from another class loader (an earlier
     * Robolectric sandbox) or the platform's is replaced, since its spec classes would not match.
     */
    public static synchronized void install() {
        Provider installed = Security.getProvider(NAME);
        if (installed != null && installed.getClass() == AndroidKeyStoreProvider.class) {
            return;
        }
        if (installed != null) {
            Security.removeProvider(NAME);
        }
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private static final class StubKeyPairGenerator extends KeyPairGeneratorSpi {

        private final Map<String, KeyPair> entries;
        private String alias;
        private int keySize = 2048;

        StubKeyPairGenerator(Map<String, KeyPair> entries) {
            this.entries = entries;
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw new UnsupportedOperationException("initialize with a KeyPairGeneratorSpec");
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyPairGeneratorSpec)) {
                throw new InvalidAlgorithmParameterException("KeyPairGeneratorSpec required");
            }
            KeyPairGeneratorSpec spec = (KeyPairGeneratorSpec) params;
            // Only the alias and the key size are read from the spec. Its subject, serial number
            // and validity dates are ignored, while the device generator builds the entry's
            // self-signed certificate from them.
            alias = spec.getKeystoreAlias();
            if (spec.getKeySize() > 0) {
                keySize = spec.getKeySize();
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            if (alias == null) {
                throw new IllegalStateException("not initialized");
            }
            try {
                // The JDK's RSA generator answers first: addProvider put this provider last.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(keySize);
                KeyPair keyPair = generator.generateKeyPair();
                entries.put(alias, keyPair);
                return keyPair;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static final class StubKeyStore extends KeyStoreSpi {

        private final Map<String, KeyPair> entries;

        StubKeyStore(Map<String, KeyPair> entries) {
            this.entries = entries;
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair keyPair = entries.get(alias);
            return keyPair != null ? keyPair.getPrivate() : null;
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            Certificate certificate = engineGetCertificate(alias);
            return certificate != null ? new Certificate[]{certificate} : null;
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair keyPair = entries.get(alias);
            return keyPair != null ? new PublicKeyCertificate(keyPair.getPublic()) : null;
        }

        /**
         * Like the device key store, a key entry is returned without a password.
         */
        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protParam) {
            KeyPair keyPair = entries.get(alias);
            return keyPair != null
                    ? new KeyStore.PrivateKeyEntry(keyPair.getPrivate(), engineGetCertificateChain(alias)) : null;
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            // Always null, unlike the device key store, which gives the date the entry was made.
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            // Importing a key throws here, while the device key store accepts a private key
            // together with its certificate chain.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            // Throws, unlike the device key store, which keeps trusted certificate entries; for
            // the same reason engineIsCertificateEntry is always false here.
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineDeleteEntry(String alias) {
            entries.remove(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(entries.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return entries.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return entries.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, KeyPair> entry : entries.entrySet()) {
                if (entry.getValue().getPublic().equals(cert.getPublicKey())) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException();
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) {
            // Nothing to load: entries live in memory.
        }
    }

    /**
     * Carries only the public key, like the self-signed certificate the device key store makes.
     */
    private static final class PublicKeyCertificate extends Certificate {

        private final PublicKey publicKey;

        PublicKeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }

        @Override
        public byte[] getEncoded() {
            // Gives the bare public key encoding, not a DER X.509 certificate as the device key
            // store does, so CertificateFactory cannot read it back.
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) {
            // Verifying throws, whereas the device's self-signed certificate can be checked
            // against its own public key.
            throw new UnsupportedOperationException();
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String toString() {
            return "PublicKeyCertificate " + publicKey;
        }
    }
}
