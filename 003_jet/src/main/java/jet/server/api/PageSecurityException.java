/*
 * Built from a message ID, or from a message ID with parameters and a cause; unlike the other
 * JSException subclasses here, it has no plain-message constructor.
 */
package jet.server.api;

import jet.JSException;

/**
 * The user may not see the requested report page.
 */
public class PageSecurityException extends JSException {

	private static final long serialVersionUID = 1L;

	public PageSecurityException(int messageID) {
		super(messageID);
	}

	public PageSecurityException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
