/*
 * Carries one request's credentials in package-private fields, each null until set.
 */
package jet.server.monitor.jrmon.http;

/**
 * The credentials a monitor request carries: a user id with a password (Basic) or a Digest
 * response.
 */
class AuthInfo {

    String uid = null;

    String pwd = null;

    MD5Info md5 = null;
}
