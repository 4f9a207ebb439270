/*
 * Both constructors hand a message id to JSException, and the longer one also hands over the
 * params and cause.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * A group looked up by name does not exist.
 */
public class NoSuchGroupException extends JSException {

	private static final long serialVersionUID = 1L;

	public NoSuchGroupException(int messageID) {
		super(messageID);
	}

	public NoSuchGroupException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
