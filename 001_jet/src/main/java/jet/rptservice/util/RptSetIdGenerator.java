/*
 * Builds report set ids from the current time in milliseconds and a static counter.
 */
package jet.rptservice.util;

/**
 * Makes the ids under which the design service keeps its report sets: unique in the running
 * service.
 */
public class RptSetIdGenerator {
    private static long counter = 0;

    private RptSetIdGenerator() {
    }

    /**
     * Synchronized so that no two calls share a counter value, even within one millisecond; calls
     * give rptset_<millis>_1, then rptset_<millis>_2, and so on.
     */
    public static synchronized String getRptSetId() {
        return "rptset_" + System.currentTimeMillis() + "_" + (++counter);
    }
}
