/*
 * Checked JSException for a monitor session that can no longer be used. It carries a message id,
 * plus optional parameters and a cause.
 */
package jet.server.monitor.api;

import jet.JSException;

/**
 * The monitor session is unknown, timed out or logged out.
 */
public class InvalidUserSessionException extends JSException {

	private static final long serialVersionUID = 1L;

	public InvalidUserSessionException(int messageID) {
		super(messageID);
	}

	public InvalidUserSessionException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
