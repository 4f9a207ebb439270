/*
 * A checked exception that carries only a message, with no cause and no error code.
 */
package jet.cs.jacl;

/**
 * Permissions that cannot be joined.
 */
public class JPermissionLinkException extends Exception {
    public JPermissionLinkException(String message) {
        super(message);
    }
}
