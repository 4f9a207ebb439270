/*
 * Holds the challenge state of a session and builds the WWW-Authenticate header from it.
 */
package jet.server.jrrmisvr.http;

import jet.server.monitor.jrmon.http.MD5Info;

/**
 * What the server keeps in the HTTP session of a client that has not logged in yet: the realm it
 * was challenged for, the Digest challenge, and the failed logins.
 */
class RawUserSession {

    String realm = null;

    /**
     * The Digest challenge sent last; null for Basic authentication.
     */
    MD5Info md5 = null;

    int retry = 0;

    /**
     * The value of the WWW-Authenticate header of the challenge.
     */
    String makeAuthHeader() {
        // A null realm becomes empty; with no realm and no md5, the header is Basic realm="".
        String realmName = realm == null ? "" : realm;
        // Having an md5 challenge selects Digest, whose nonce and opaque values are copied from it
        // unchanged.
        if (md5 != null) {
            return "Digest realm=\"" + realmName + "\", nonce=\"" + md5.nonce + "\", opaque=\"" + md5.opaque + "\"";
        }
        return "Basic realm=\"" + realmName + "\"";
    }
}
