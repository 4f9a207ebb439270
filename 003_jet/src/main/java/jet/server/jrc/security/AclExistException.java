/*
 * Carries a numeric message ID, and optionally message parameters and a cause, and hands them
 * unchanged to the JSException base.
 */
package jet.server.jrc.security;

import jet.JSException;

/**
 * An access control list is already held for the resource.
 */
public class AclExistException extends JSException {

	private static final long serialVersionUID = 1L;

	public AclExistException(int messageID) {
		super(messageID);
	}

	public AclExistException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
