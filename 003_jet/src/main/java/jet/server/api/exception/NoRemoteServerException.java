/*
 * Built from a message id, from a message id with params and a cause, or from a plain message
 * string.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * No remote report server can be reached.
 */
public class NoRemoteServerException extends JSException {

	private static final long serialVersionUID = 1L;

	public NoRemoteServerException(int messageID) {
		super(messageID);
	}

	public NoRemoteServerException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public NoRemoteServerException(String message) {
		super(message);
	}
}
