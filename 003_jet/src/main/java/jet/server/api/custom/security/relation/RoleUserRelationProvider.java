/*
 * Declares the link between roles and users: listing a role's users, and adding or removing one
 * user from one role. A missing role or user is reported through NoSuchRoleException or
 * NoSuchUserException.
 */
package jet.server.api.custom.security.relation;

import java.util.Iterator;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;

/**
 * Contract of the server's RoleUserRelationProvider, as its implementations (RoleUserRelationProviderLDAPImpl, RoleUserRelationProviderDBImpl) hold it and its callers use it.
 */
public interface RoleUserRelationProvider
{
	/**
	 * Reading takes secName as its first argument, while both edits take env.
	 */
	public Iterator getUsersByRole(String secName, String roleName) throws NoSuchRoleException, JRCustomerException;

	public boolean isEnableEdit();

	/**
	 * UserExistsException is declared only on the add path.
	 */
	public void addUserToRole(String env, String roleName, String userName) throws NoSuchRoleException, NoSuchUserException, UserExistsException, JRCustomerException;

	public void removeUserFromRole(String env, String roleName, String userName) throws NoSuchRoleException, NoSuchUserException, JRCustomerException;
}
