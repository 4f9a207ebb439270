/*
 * Checked exception that carries only a message, with no cause.
 */
package jet.acl;

/**
 * The ACL of a report could not be built or merged.
 */
public class ACLException extends Exception {
	public ACLException(String message) {
		super(message);
	}
}
