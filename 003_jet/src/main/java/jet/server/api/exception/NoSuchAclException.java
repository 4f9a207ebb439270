/*
 * Both constructors hand a message id to JSException, and the longer one also hands over the
 * params and cause.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * No access control list is held for the resource.
 */
public class NoSuchAclException extends JSException {

	private static final long serialVersionUID = 1L;

	public NoSuchAclException(int messageID) {
		super(messageID);
	}

	public NoSuchAclException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
