/*
 * Declares the role store of a security domain: listing roles, reading a role's Properties,
 * walking sub-roles, and adding or removing roles and parent-to-sub-role links. Lookups and
 * removals report an unknown role through NoSuchRoleException, and additions report a duplicate
 * through RoleExistsException.
 */
package jet.server.api.custom.security.role;

import java.util.Iterator;
import java.util.Properties;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.RoleExistsException;

/**
 * Contract of the server's RoleProvider, as its implementations (RoleProviderDBImpl) hold it and its callers use it.
 */
public interface RoleProvider
{
	public Iterator getAllRoles(String securityDomain) throws JRCustomerException;

	public Properties getRoleProperties(String securityDomain, String roleName) throws NoSuchRoleException, JRCustomerException;

	public Iterator getSubRoles(String securityDomain, String roleName) throws NoSuchRoleException, JRCustomerException;

	/**
	 * The new role is given whole as Properties, with no separate name argument.
	 */
	public void addRole(String securityDomain, Properties roleProp) throws RoleExistsException, JRCustomerException;

	public void removeRole(String securityDomain, String roleName) throws NoSuchRoleException, JRCustomerException;

	/**
	 * Declares both NoSuchRoleException and RoleExistsException, as addRole does.
	 */
	public void addSubRole(String securityDomain, String parentRole, String subRole) throws NoSuchRoleException, RoleExistsException, JRCustomerException;

	public void removeSubRole(String securityDomain, String parentRole, String subRole) throws NoSuchRoleException, JRCustomerException;

	public boolean isEnableEdit();
}
