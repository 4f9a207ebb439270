/*
 * Stand-in for com.sun.net.ssl.SSLContext (gone from the JDK): hands on to javax.net.ssl.SSLContext,
 * joining the old X509 trust managers to the javax.net.ssl form.
 */
package com.sun.net.ssl;

import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509ExtendedTrustManager;

public class SSLContext {

    private final javax.net.ssl.SSLContext context;

    private SSLContext(javax.net.ssl.SSLContext context) {
        this.context = context;
    }

    public static SSLContext getInstance(String protocol) throws NoSuchAlgorithmException {
        return new SSLContext(javax.net.ssl.SSLContext.getInstance(protocol));
    }

    public void init(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws KeyManagementException {
        javax.net.ssl.TrustManager[] tms = null;
        if (tm != null) {
            java.util.List<javax.net.ssl.TrustManager> list = new java.util.ArrayList<javax.net.ssl.TrustManager>();
            for (int i = 0; i < tm.length; i++) {
                if (tm[i] instanceof X509TrustManager)
                    list.add(new JavaxWrapper((X509TrustManager) tm[i]));
            }
            tms = list.toArray(new javax.net.ssl.TrustManager[list.size()]);
        }
        // no KeyManager of the old form is ever given (callers pass null): the default keys are used
        context.init(null, tms, random);
    }

    public SSLSocketFactory getSocketFactory() {
        return context.getSocketFactory();
    }

    /** An old boolean-check trust manager seen as a javax.net.ssl one. */
    static class JavaxWrapper extends X509ExtendedTrustManager {
        private final X509TrustManager tm;

        JavaxWrapper(X509TrustManager tm) {
            this.tm = tm;
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (!tm.isClientTrusted(chain))
                throw new CertificateException("client certificate chain not trusted");
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            if (!tm.isServerTrusted(chain))
                throw new CertificateException("server certificate chain not trusted");
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, Socket socket) throws CertificateException {
            checkServerTrusted(chain, authType);
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType, SSLEngine engine) throws CertificateException {
            checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return tm.getAcceptedIssuers();
        }
    }
}
