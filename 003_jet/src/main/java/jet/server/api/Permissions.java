/*
 * Holds the ACL permission constants, taken as-is from JPermissionImpl under P_ names, so callers
 * such as ResourceManager.checkPermission can pass them.
 */
package jet.server.api;

import java.security.acl.Permission;

import jet.cs.jacl.JPermissionImpl;

/**
 * The permissions a resource grants, in the order of the permission bits of an ACL entry.
 */
public final class Permissions {

	public static final Permission P_VISIBLE = JPermissionImpl.VISIBLE;

	public static final Permission P_READ = JPermissionImpl.READ;

	public static final Permission P_WRITE = JPermissionImpl.WRITE;

	public static final Permission P_EXECUTE = JPermissionImpl.EXECUTE;

	public static final Permission P_SCHEDULE = JPermissionImpl.SCHEDULE;

	public static final Permission P_DELETE = JPermissionImpl.DELETE;

	public static final Permission P_GRANT = JPermissionImpl.GRANT;

	/**
	 * The constructor is private, so instances can't be made; only the static constants are used.
	 */
	private Permissions() {
	}
}
