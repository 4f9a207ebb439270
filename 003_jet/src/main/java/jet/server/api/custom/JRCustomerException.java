/*
 * Wraps failures of a customized security provider in JSException, built from a message id, from a
 * message id with params and cause, or from a cause alone.
 */
package jet.server.api.custom;

import jet.JSException;

/**
 * Failure of a customized security provider (user, group, role or relation store).
 */
public class JRCustomerException extends JSException {

	private static final long serialVersionUID = 1L;

	public JRCustomerException(int messageID) {
		super(messageID);
	}

	public JRCustomerException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public JRCustomerException(Throwable cause) {
		super(cause);
	}
}
