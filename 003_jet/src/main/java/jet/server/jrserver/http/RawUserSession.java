/*
 * Keeps the authentication state of a session that has not logged in yet and builds the
 * WWW-Authenticate header for each new challenge from it.
 */
package jet.server.jrserver.http;

import jet.server.monitor.jrmon.http.MD5Info;

/**
 * What the server keeps in the HTTP session of a client that has not logged in yet: the realm it
 * was challenged for, the Digest challenge, and how often it was challenged.
 */
class RawUserSession {

    String realm = null;

    /**
     * The Digest challenge sent last; null for Basic authentication.
     */
    MD5Info md5 = null;

    /**
     * Counts the challenges sent since the session began.
     */
    int retry = 0;

    /**
     * The value of the WWW-Authenticate header of the next challenge; each call counts one retry.
     */
    String makeAuthHeader(String nameSuffix) {
        // The count goes up before the header is built, so the first challenge leaves retry at 1.
        // For example, realm "Sales", suffix "/x" and md5 null give Basic realm="Sales/x".
        retry++;
        String realmName = (realm == null ? "" : realm) + (nameSuffix == null ? "" : nameSuffix);
        if (md5 != null) {
            return "Digest realm=\"" + realmName + "\", nonce=\"" + md5.nonce + "\", opaque=\"" + md5.opaque + "\"";
        }
        return "Basic realm=\"" + realmName + "\"";
    }
}
