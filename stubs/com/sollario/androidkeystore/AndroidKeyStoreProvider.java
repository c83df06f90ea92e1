// Stand-in for the device's Android key store (the "AndroidKeyStore" security provider), which the
// Robolectric host lacks: an in-memory JCA provider of that name with only what Auth0's
// SecureCredentialsManager (its CryptoUtil) calls. Its RSA key-pair generator takes the alias and key
// size from the KeyGenParameterSpec, makes the pair with the JDK and keeps it under the alias; the key
// store answers whether it holds an alias, hands out the private key and a certificate of the public
// key, and deletes an entry. Nothing is written anywhere. AppHost.start, the Robolectric host set-up
// shared by the tests and the start command, installs it (install: a new, empty store).
package com.sollario.androidkeystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AndroidKeyStoreProvider extends Provider {
    private static final String NAME = "AndroidKeyStore";
    private static final Map<String, KeyPair> KEYS = new ConcurrentHashMap<>();

    private AndroidKeyStoreProvider() {
        super(NAME, "1.0", "In-memory stand-in for Android's key store");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", Generator.class.getName());
    }

    /** Installs a new, empty key store in place of any earlier one, as a fresh device has. */
    public static void install() {
        Security.removeProvider(NAME);
        KEYS.clear();
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private static UnsupportedOperationException notCalled() {
        return new UnsupportedOperationException("not called by the credentials manager");
    }

    public static final class Generator extends KeyPairGeneratorSpi {
        private String mAlias;
        private int mSize;

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random) {
            // Only a KeyGenParameterSpec is taken here, and any other spec fails this cast; only
            // its alias and key size are kept. Android's generator also accepts the older
            // KeyPairGeneratorSpec, and it applies the spec's purposes, validity and certificate
            // subject.
            KeyGenParameterSpec spec = (KeyGenParameterSpec) params;
            mAlias = spec.getKeystoreAlias();
            mSize = spec.getKeySize();
        }

        @Override
        public void initialize(int keysize, SecureRandom random) {
            throw notCalled();
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(mSize);
                // This is a plain JDK pair, so its private key can be encoded. Android's key-store
                // private keys never expose their key material.
                KeyPair pair = generator.generateKeyPair();
                KEYS.put(mAlias, pair);
                return pair;
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return KEYS.containsKey(alias);
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            KeyPair pair = KEYS.get(alias);
            return pair == null ? null : pair.getPrivate();
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            KeyPair pair = KEYS.get(alias);
            // Android's key store returns a self-signed X509Certificate here. This certificate is
            // not an X509Certificate, so casting it to one fails.
            return pair == null ? null : new KeyCertificate(pair.getPublic());
        }

        @Override
        public void engineDeleteEntry(String alias) {
            KEYS.remove(alias);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            throw notCalled();
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            throw notCalled();
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw notCalled();
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw notCalled();
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw notCalled();
        }

        @Override
        public Enumeration<String> engineAliases() {
            throw notCalled();
        }

        @Override
        public int engineSize() {
            throw notCalled();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            throw notCalled();
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            throw notCalled();
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            throw notCalled();
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw notCalled();
        }
    }

    /** The certificate the key store keeps for a generated pair: here it carries the public key only. */
    private static final class KeyCertificate extends Certificate {
        private final PublicKey mKey;

        KeyCertificate(PublicKey key) {
            super("X.509");
            mKey = key;
        }

        @Override
        public PublicKey getPublicKey() {
            return mKey;
        }

        @Override
        public byte[] getEncoded() {
            throw notCalled();
        }

        @Override
        public void verify(PublicKey key) {
            throw notCalled();
        }

        @Override
        public void verify(PublicKey key, String sigProvider) {
            throw notCalled();
        }

        @Override
        public String toString() {
            return "certificate of " + mKey;
        }
    }
}
