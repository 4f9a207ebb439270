/*
 * A checked exception that carries only a message; the joins of JPolicy throw it.
 */
package jet.cs.jacl;

/**
 * Two policies that cannot be joined (of other kinds).
 */
public class JPolicyLinkException extends Exception {
    public JPolicyLinkException(String message) {
        super(message);
    }
}
