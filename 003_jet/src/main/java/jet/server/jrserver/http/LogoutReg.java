/*
 * The creation time is fixed once. invalidate flips a flag that nothing in this class resets, so
 * isInvalidated stays true from then on.
 */
package jet.server.jrserver.http;

/**
 * Marks an HTTP session whose user logged out, so that the next Authorization header the browser
 * resends is refused once.
 */
class LogoutReg {

    private final long time = System.currentTimeMillis();

    private boolean invalidated = false;

    long getTime() {
        return time;
    }

    void invalidate() {
        invalidated = true;
    }

    boolean isInvalidated() {
        return invalidated;
    }
}
