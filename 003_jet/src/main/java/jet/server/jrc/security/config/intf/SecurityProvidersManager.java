/*
 * Gives out one provider for each security concern. These cover authentication, authorization,
 * users, groups, roles, their permissions and privileges, and the three relations among users,
 * groups and roles. ExCachedSecurityDataImpl passes its manager to the cached data it extends.
 * UserDataManager takes the user provider and the group-user and role-user relation providers from
 * that cached data.
 */
package jet.server.jrc.security.config.intf;

import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.group.GroupProvider;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.custom.security.relation.RoleGroupRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.role.RoleProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.custom.security.user.UserProvider;

/**
 * Contract of the server's SecurityProvidersManager, as its implementations (SecurityProvidersManagerImpl) hold it and its callers use it.
 */
public interface SecurityProvidersManager
{
	/**
	 * Each getter declares the unchecked ClassCastException. The declaration marks that the getter
	 * may throw it, but the compiler does not make callers catch it.
	 */
	public AuthenticationProvider getAuthenticationProvider() throws ClassCastException;

	public AuthorizationProvider getAuthorizationProvider() throws ClassCastException;

	public UserPermissionProvider getUserPermissionProvider() throws ClassCastException;

	public UserPrivilegeProvider getUserPrivilegeProvider() throws ClassCastException;

	public UserProvider getUserProvider() throws ClassCastException;

	/**
	 * The method name is spelled getGroupPermissinProvider, and implementations and callers must
	 * use that exact spelling.
	 */
	public GroupPermissionProvider getGroupPermissinProvider() throws ClassCastException;

	public GroupPrivilegeProvider getGroupPrivilegeProvider() throws ClassCastException;

	public GroupProvider getGroupProvider() throws ClassCastException;

	public RolePermissionProvider getRolePermissionProvider() throws ClassCastException;

	public RolePrivilegeProvider getRolePrivilegeProvider() throws ClassCastException;

	public RoleProvider getRoleProvider() throws ClassCastException;

	/**
	 * The three relation providers hold the links UserDataManager writes through: group to user,
	 * role to group and role to user.
	 */
	public GroupUserRelationProvider getGroupUserRelationProvider() throws ClassCastException;

	public RoleGroupRelationProvider getRoleGroupRelationProvider() throws ClassCastException;

	public RoleUserRelationProvider getRoleUserRelationProvider() throws ClassCastException;
}
