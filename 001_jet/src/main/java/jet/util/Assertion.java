/*
 * Runtime exception with static helpers: ASSERT turns a false condition into this unchecked
 * exception, while WARNING and INFO only pass the message to JRLog.trace at different levels.
 */
package jet.util;

import com.mirevo.util.JRLog;

/**
 * A broken internal assumption of the text object code. The static methods log what is odd but
 * can go on; ASSERT throws when its condition fails.
 */
public class Assertion extends RuntimeException {
    public Assertion(String message) {
        super(message);
    }

    /**
     * Unchecked, so callers need no throws clause.
     */
    public static void ASSERT(boolean condition, String message) {
        if (!condition)
            throw new Assertion(message);
    }

    public static void WARNING(String message) {
        JRLog.trace(3, message);
    }

    public static void INFO(String message) {
        JRLog.trace(5, message);
    }
}
