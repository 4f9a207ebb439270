/*
 * Declared by every login method of UserSessionManager. It carries a message ID, a message ID with
 * parameters and a cause, or a plain message.
 */
package jet.server.api;

import jet.JSException;

/**
 * The licensed or configured number of concurrent user sessions is reached.
 */
public class TooManyUsersException extends JSException {

	private static final long serialVersionUID = 1L;

	public TooManyUsersException(int messageID) {
		super(messageID);
	}

	public TooManyUsersException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public TooManyUsersException(String message) {
		super(message);
	}
}
