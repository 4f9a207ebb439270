/*
 * Declares reading, clearing and setting role permissions on a named object of a given int type,
 * scoped by env. Reads return a Hashtable. setRolePermissions takes the permissions as a String
 * and may throw NoSuchRoleException.
 */
package jet.server.api.custom.security.role;

import java.util.Hashtable;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * Contract of the server's RolePermissionProvider, as its implementations (RolePermissionProviderDBImpl) hold it and its callers use it.
 */
public interface RolePermissionProvider
{
	public Hashtable getRolePermissions(String env, String objectName, int objectType) throws JRCustomerException;

	public boolean isEnableEdit();

	public void clearPermissions(String env, String objectName, int objectType) throws JRCustomerException;

	public void setRolePermissions(String env, String roleName, String objectName, int objectType, String permissions) throws NoSuchRoleException, JRCustomerException;
}
