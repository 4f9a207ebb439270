/*
 * Stand-in for com.sun.net.ssl.TrustManager, the pre-JSSE-1.4 API that the JDK no longer ships;
 * the classes of this package hand on to javax.net.ssl. Only the members that the code calls.
 */
package com.sun.net.ssl;

public interface TrustManager {
}
