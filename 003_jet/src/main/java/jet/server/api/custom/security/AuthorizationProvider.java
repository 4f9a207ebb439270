/*
 * Declares the two yes-or-no checks a custom security plug-in answers, one for a permission on a
 * resource version and one for a named privilege, both scoped by realm.
 */
package jet.server.api.custom.security;

import java.security.acl.Permission;

/**
 * Decides, for a customized security, whether a user holds a permission on a resource or a
 * privilege. The first argument names the security domain (the realm).
 */
public interface AuthorizationProvider
{
	/**
	 * @param version the version number, or -1 for the resource itself
	 */
	public boolean isPermissionOk(String securityName, String userName, String resourcePath, int version, Permission permission);

	public boolean checkPrivilege(String securityName, String principalName, String privilegeName);
}
