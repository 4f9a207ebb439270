/*
 * Declared by LDAPManager's addRoleMap and addNewRoleMap; both constructors pass a message id, and
 * the second also passes parameters and a cause.
 */
package jet.server.jrc.security.ldap;

import jet.JSException;

/**
 * An LDAP role mapping of that name already exists.
 */
public class RoleMapExistException extends JSException {

	private static final long serialVersionUID = 1L;

	public RoleMapExistException(int messageID) {
		super(messageID);
	}

	public RoleMapExistException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}
}
