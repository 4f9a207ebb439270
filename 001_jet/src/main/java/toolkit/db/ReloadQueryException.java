/*
 * Signals that a saved query could not be rebuilt from its parse tree, with a message naming the
 * unexpected node.
 */
package toolkit.db;

/**
 * Thrown when a saved query cannot be rebuilt from its parsed form (an unexpected node in the
 * parse tree).
 */
public class ReloadQueryException extends Exception {

    public ReloadQueryException(String message) {
        super(message);
    }
}
