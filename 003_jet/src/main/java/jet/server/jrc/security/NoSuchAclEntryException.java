/*
 * Carries only a numeric message ID, and optionally message parameters and a cause, which it hands
 * unchanged to JSException.
 */
package jet.server.jrc.security;

import jet.JSException;

/**
 * An ACL holds no entry for the given principal.
 */
public class NoSuchAclEntryException extends JSException {

	private static final long serialVersionUID = 1L;

	public NoSuchAclEntryException(int messageID) {
		super(messageID);
	}

	public NoSuchAclEntryException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
