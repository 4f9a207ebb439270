/*
 * Both constructors hand a message id to JSException, and the longer one also hands over the
 * params and cause.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * A user looked up by name or id does not exist.
 */
public class NoSuchUserException extends JSException {

	private static final long serialVersionUID = 1L;

	public NoSuchUserException(int messageID) {
		super(messageID);
	}

	public NoSuchUserException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
