/*
 * Built from a message id, from a message id with params and a cause, or from a plain message
 * string.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * A resource node of that name already exists.
 */
public class NodeExistsException extends JSException {

	private static final long serialVersionUID = 1L;

	public NodeExistsException(int messageID) {
		super(messageID);
	}

	public NodeExistsException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public NodeExistsException(String message) {
		super(message);
	}
}
