/*
 * Extends SecurityData with lookups of all users, roles and groups, access-control lists by
 * resource name and int type, and the permissions a user holds on a resource.
 */
package jet.server.intf.security;

import java.util.Vector;
import jet.cs.jacl.JAcl;
import java.security.acl.Permission;

import jet.cs.jacl.SecurityData;

/**
 * Contract of the server's ExSecurityData, as its implementations (CachedSecurityDataImpl, SecurityDataImplForAPI, SecurityDataRemoteImpl…) hold it and its callers use it.
 */
public interface ExSecurityData extends SecurityData
{
	/**
	 * The array forms return everything, while the Vector forms of the same names take a user
	 * name.
	 */
	public User[] getAllUsers();

	public Role[] getAllRoles();

	public Group[] getAllGroups();

	public JAcl getAcl(String resource, int type);

	public JAcl getExtendAcl();

	public Vector getAllUsers(String userName);

	public Vector getAllRoles(String userName);

	public Vector getAllGroups(String userName);

	public Permission[] getUserPermissions(String userName, String resource, int type);
}
