/*
 * Both constructors hand a message id to JSException, and the longer one also hands over params
 * and a cause.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * A user of that name already exists.
 */
public class UserExistsException extends JSException {

	private static final long serialVersionUID = 1L;

	public UserExistsException(int messageID) {
		super(messageID);
	}

	public UserExistsException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
