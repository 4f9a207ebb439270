/*
 * Declares reading every role privilege of an env as one Hashtable, and replacing one role's
 * functions from a String array. An unknown role fails with NoSuchRoleException.
 */
package jet.server.api.custom.security.role;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * Contract of the server's RolePrivilegeProvider, as its implementations (RolePrivilegeProviderDBImpl) hold it and its callers use it.
 */
public interface RolePrivilegeProvider
{
	public boolean isEnableEdit();

	public Hashtable getRolePrivileges(String env) throws JRCustomerException;

	public void setRolePrivileges(String env, String roleName, String[] roleFunctions) throws NoSuchRoleException, JRCustomerException;
}
