/*
 * Passes its detail to JSException as a message id, as a message id with params and a cause, or as
 * a plain message string.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * A resource administration request failed.
 */
public class ResourceAdminServiceException extends JSException {

	private static final long serialVersionUID = 1L;

	public ResourceAdminServiceException(int messageID) {
		super(messageID);
	}

	public ResourceAdminServiceException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public ResourceAdminServiceException(String message) {
		super(message);
	}
}
