/*
 * Has the same three constructors as TooManyUsersException: a message ID, a message ID with
 * parameters and a cause, or a plain message.
 */
package jet.server.api;

import jet.JSException;

/**
 * The licensed or configured number of concurrent reports is reached.
 */
public class TooManyReportsException extends JSException {

	private static final long serialVersionUID = 1L;

	public TooManyReportsException(int messageID) {
		super(messageID);
	}

	public TooManyReportsException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	/**
	 * The String form lets code without a message ID still raise it.
	 */
	public TooManyReportsException(String message) {
		super(message);
	}
}
