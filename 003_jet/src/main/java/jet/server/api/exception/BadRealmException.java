/*
 * Passes its detail straight to JSException in one of four forms: a message id, a message id with
 * params and a cause, a plain message string, or a wrapped cause alone.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * The realm exists but cannot be used: its data is damaged or it cannot be loaded.
 */
public class BadRealmException extends JSException {

	private static final long serialVersionUID = 1L;

	public BadRealmException(int messageID) {
		super(messageID);
	}

	public BadRealmException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public BadRealmException(String message) {
		super(message);
	}

	public BadRealmException(Throwable cause) {
		super(cause);
	}
}
