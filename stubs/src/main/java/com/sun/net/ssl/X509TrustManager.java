/*
 * Stand-in for com.sun.net.ssl.X509TrustManager (gone from the JDK); SSLContext and
 * TrustManagerFactory of this package join it to javax.net.ssl.X509TrustManager.
 */
package com.sun.net.ssl;

import java.security.cert.X509Certificate;

public interface X509TrustManager extends TrustManager {
    boolean isClientTrusted(X509Certificate[] chain);

    boolean isServerTrusted(X509Certificate[] chain);

    X509Certificate[] getAcceptedIssuers();
}
