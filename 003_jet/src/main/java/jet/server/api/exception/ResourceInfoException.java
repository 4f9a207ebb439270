/*
 * Built from a message id, from a message id with params and a cause, or from a plain message
 * string.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * Resource information cannot be read or written.
 */
public class ResourceInfoException extends JSException {

	private static final long serialVersionUID = 1L;

	public ResourceInfoException(int messageID) {
		super(messageID);
	}

	public ResourceInfoException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public ResourceInfoException(String message) {
		super(message);
	}
}
