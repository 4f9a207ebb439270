/*
 * A plain checked exception that carries only the caller's message.
 */
package jet.universe.exception;

/**
 * Thrown when a security entry of the catalog cannot be found or used.
 */
public class SecurityEntryException extends Exception {

    public SecurityEntryException(String message) {
        super(message);
    }
}
