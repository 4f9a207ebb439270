/*
 * Builds the WWW-Authenticate challenge for a client that has not logged in yet. Digest is used
 * when an MD5 challenge is stored, and Basic otherwise.
 */
package jet.server.monitor.jrmon.http;

/**
 * What the monitor keeps in the HTTP session of a client that has not logged in yet: the realm
 * it was challenged for, the Digest challenge, and the challenges sent.
 */
class RawUserSession {

    String realm = null;

    /**
     * The Digest challenge sent last; null for Basic authentication.
     */
    MD5Info md5 = null;

    /**
     * Counts the challenges sent; each is one failed or missing login.
     */
    int failedAttempts = 0;

    /**
     * The value of the WWW-Authenticate header of the next challenge.
     */
    String toResponse() {
        // Counted on every call, whichever scheme is chosen.
        failedAttempts++;
        // A null realm goes out as an empty realm="" value, not the text null.
        String realmName = realm == null ? "" : realm;
        if (md5 != null) {
            return "Digest realm=\"" + realmName + "\", nonce=\"" + md5.nonce + "\", opaque=\"" + md5.opaque + "\"";
        }
        return "Basic realm=\"" + realmName + "\"";
    }
}
