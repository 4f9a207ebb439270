/*
 * Both constructors hand a message id to JSException, and the longer one also hands over params
 * and a cause.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * A role looked up by name does not exist.
 */
public class NoSuchRoleException extends JSException {

	private static final long serialVersionUID = 1L;

	public NoSuchRoleException(int messageID) {
		super(messageID);
	}

	public NoSuchRoleException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
