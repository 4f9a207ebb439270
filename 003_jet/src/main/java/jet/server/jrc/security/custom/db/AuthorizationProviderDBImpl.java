/*
 * Answers permission and privilege questions from the realm's cached security data, taken from
 * UserDataToolkit.getSecurityCache. Both checks give false for a missing cache, name, user or ACL
 * rather than throwing.
 */
package jet.server.jrc.security.custom.db;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Vector;

import jet.cs.jacl.BaseUser;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.jrc.security.ExCachedSecurityDataImpl;
import jet.server.jrc.security.JSPermissionImpl;
import jet.server.jrc.security.UserDataToolkit;

/**
 * The default authorization provider: decides from the ACLs of the realm's security database,
 * as the cached security data of the realm builds them from the database permission and
 * privilege providers (users, their roles and groups, grants and denials).
 */
public class AuthorizationProviderDBImpl implements AuthorizationProvider
{
	/**
	 * Whether the user holds the permission on the resource (version -1) or on one version of it,
	 * by the ACL stored for exactly that path and version.
	 */
	public boolean isPermissionOk(String securityName, String userName, String resourcePath, int version, Permission permission)
	{
		ExCachedSecurityDataImpl data = UserDataToolkit.getSecurityCache(securityName);
		if (data == null || userName == null || resourcePath == null || permission == null)
			return false;
		BaseUser user = data.getUser(userName);
		if (user == null)
			return false;
		Acl acl = data.getAcl(resourcePath, version);
		return acl != null && acl.checkPermission(user, permission);
	}

	/**
	 * Whether the principal holds the named privilege ("jrs.privilege_publish_report"...);
	 * administrators hold every privilege.
	 */
	public boolean checkPrivilege(String securityName, String principalName, String privilegeName)
	{
		ExCachedSecurityDataImpl data = UserDataToolkit.getSecurityCache(securityName);
		if (data == null || principalName == null)
			return false;
		// The administrator test runs first, so an administrator gets true even when there is no
		// cached user or the privilege name parses to nothing.
		if (data.getAuthenticationProvider() != null && data.getAuthenticationProvider().isAdminUser(securityName, principalName))
			return true;
		BaseUser user = data.getUser(principalName);
		// parseCmds may yield several permissions from one name; each must pass below, and an
		// empty result gives false.
		Vector perms = JSPermissionImpl.parseCmds(privilegeName);
		if (user == null || perms.size() == 0)
			return false;
		Acl acl = data.getExtendAcl();
		if (acl == null)
			return false;
		// All parsed permissions are required: the first one the extended ACL refuses ends the
		// check with false.
		for (int i = 0; i < perms.size(); i++) {
			if (!acl.checkPermission(user, (Permission) perms.elementAt(i)))
				return false;
		}
		return true;
	}
}
