/*
 * Both constructors hand a message id to JSException, and the longer one also hands over params
 * and a cause.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * The object is still referenced and cannot be removed.
 */
public class InUseException extends JSException {

	private static final long serialVersionUID = 1L;

	public InUseException(int messageID) {
		super(messageID);
	}

	public InUseException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
