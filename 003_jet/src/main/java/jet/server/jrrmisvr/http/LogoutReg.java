/*
 * Records when a logout registration was made or last touched. touch sets active, which nothing in
 * the class clears, and stamps the time again.
 */
package jet.server.jrrmisvr.http;

/**
 * Marks an HTTP session whose user logged out. The logout stays pending, and the browser's
 * resent credentials are refused, until the registration is touched by a new challenge.
 */
class LogoutReg {

    private long time = System.currentTimeMillis();

    private boolean active = false;

    long getTime() {
        return time;
    }

    void touch() {
        active = true;
        time = System.currentTimeMillis();
    }

    boolean isActive() {
        return active;
    }
}
