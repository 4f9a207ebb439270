/*
 * Declared by LDAPManager's editRoleMap and removeRoleMap; its message comes from a message id,
 * optionally with parameters and a cause.
 */
package jet.server.jrc.security.ldap;

import jet.JSException;

/**
 * No LDAP role mapping of that name exists.
 */
public class NoSuchRoleMapException extends JSException {

	private static final long serialVersionUID = 1L;

	public NoSuchRoleMapException(int messageID) {
		super(messageID);
	}

	public NoSuchRoleMapException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
