/*
 * Stand-in for com.sun.net.ssl.TrustManagerFactory (gone from the JDK): hands on to
 * javax.net.ssl.TrustManagerFactory and gives its X509 trust managers in the old form.
 */
package com.sun.net.ssl;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class TrustManagerFactory {

    private final javax.net.ssl.TrustManagerFactory factory;

    private TrustManagerFactory(javax.net.ssl.TrustManagerFactory factory) {
        this.factory = factory;
    }

    public static TrustManagerFactory getInstance(String algorithm) throws NoSuchAlgorithmException {
        return new TrustManagerFactory(javax.net.ssl.TrustManagerFactory.getInstance(algorithm));
    }

    public static TrustManagerFactory getInstance(String algorithm, String provider)
            throws NoSuchAlgorithmException, NoSuchProviderException {
        return new TrustManagerFactory(javax.net.ssl.TrustManagerFactory.getInstance(algorithm, provider));
    }

    public void init(KeyStore ks) throws KeyStoreException {
        factory.init(ks);
    }

    public TrustManager[] getTrustManagers() {
        javax.net.ssl.TrustManager[] tms = factory.getTrustManagers();
        TrustManager[] result = new TrustManager[tms.length];
        for (int i = 0; i < tms.length; i++) {
            if (tms[i] instanceof javax.net.ssl.X509TrustManager)
                result[i] = new X509Wrapper((javax.net.ssl.X509TrustManager) tms[i]);
            else
                result[i] = new TrustManager() {};
        }
        return result;
    }

    /** The old boolean checks over a javax.net.ssl.X509TrustManager. */
    static class X509Wrapper implements X509TrustManager {
        private final javax.net.ssl.X509TrustManager tm;

        X509Wrapper(javax.net.ssl.X509TrustManager tm) {
            this.tm = tm;
        }

        public boolean isClientTrusted(X509Certificate[] chain) {
            try {
                tm.checkClientTrusted(chain, authType(chain));
                return true;
            } catch (CertificateException | IllegalArgumentException e) {
                return false;
            }
        }

        public boolean isServerTrusted(X509Certificate[] chain) {
            try {
                tm.checkServerTrusted(chain, authType(chain));
                return true;
            } catch (CertificateException | IllegalArgumentException e) {
                return false;
            }
        }

        public X509Certificate[] getAcceptedIssuers() {
            return tm.getAcceptedIssuers();
        }

        private static String authType(X509Certificate[] chain) {
            return chain != null && chain.length > 0 ? chain[0].getPublicKey().getAlgorithm() : "UNKNOWN";
        }
    }
}
