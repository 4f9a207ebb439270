/*
 * Exception built on JSException whose three constructors only forward their arguments to the
 * matching JSException constructor: by message ID, by message ID with parameters and cause, or by
 * plain message text.
 */
package jet.server.api.http;

import jet.JSException;

/**
 * A user has failed to log in too many times in a row.
 */
public class TooManyTimesException extends JSException {

	private static final long serialVersionUID = 1L;

	public TooManyTimesException(int messageID) {
		super(messageID);
	}

	public TooManyTimesException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public TooManyTimesException(String message) {
		super(message);
	}
}
