/*
 * Built from a message id, from a message id with params and a cause, or from a plain message
 * string.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * The named security realm does not exist.
 */
public class NoSuchRealmException extends JSException {

	private static final long serialVersionUID = 1L;

	public NoSuchRealmException(int messageID) {
		super(messageID);
	}

	public NoSuchRealmException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public NoSuchRealmException(String message) {
		super(message);
	}
}
