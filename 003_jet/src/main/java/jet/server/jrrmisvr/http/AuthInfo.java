/*
 * A package-private holder whose three fields start null and are set directly.
 */
package jet.server.jrrmisvr.http;

import jet.server.monitor.jrmon.http.MD5Info;

/**
 * The credentials a request carries: a user with either a password (Basic) or a Digest response.
 */
class AuthInfo {

    String user = null;

    String password = null;

    MD5Info md5 = null;
}
