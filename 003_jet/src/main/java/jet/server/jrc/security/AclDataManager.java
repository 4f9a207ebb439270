/*
 * Wraps one realm's cached security data and its six providers. Reads of ACLs come from the cache.
 * Writes go through the user, role or group provider, chosen by kind 0, 1 or 2, and are then
 * pushed back into the cache through SecurityListenerSynImpl. Permission writes are refreshed per
 * path and type, and privilege writes per principal. The write methods synchronize on this
 * instance, and when editing is disabled they return without writing anything.
 */
package jet.server.jrc.security;

import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JPermission;
import jet.cs.jacl.JPrivilege;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.SecurityListener;
import jet.server.api.custom.security.group.GroupPermissionProvider;
import jet.server.api.custom.security.group.GroupPrivilegeProvider;
import jet.server.api.custom.security.role.RolePermissionProvider;
import jet.server.api.custom.security.role.RolePrivilegeProvider;
import jet.server.api.custom.security.user.UserPermissionProvider;
import jet.server.api.custom.security.user.UserPrivilegeProvider;
import jet.server.api.exception.NoSuchAclException;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.log.ServiceLogger;

/**
 * This is a class for ACL data management: the permissions of users, roles and groups on a
 * resource (one ACL per resource path and version) and their privileges (the realm's extend ACL),
 * written through the realm's providers and then refreshed in the cached security data.
 */
public class AclDataManager {

	/**
	 * The root path, looked up with type -1 by getDefaultAcl.
	 */
	private static final String DEFAULT_ACL_PATH = "/";

	private String realmName;
	private CachedSecurityDataImpl cachedSecurityData;
	private UserPermissionProvider userPermissionProvider;
	private RolePermissionProvider rolePermissionProvider;
	private GroupPermissionProvider groupPermissionProvider;
	private UserPrivilegeProvider userPrivilegeProvider;
	private RolePrivilegeProvider rolePrivilegeProvider;
	private GroupPrivilegeProvider groupPrivilegeProvider;
	private SecurityListener securityListener;

	/**
	 * Both flags stay true unless the controller constructor clears them.
	 */
	boolean permissionEditable = true;
	boolean privilegeEditable = true;

	public AclDataManager(ExCachedSecurityDataImpl cdtmp, SecurityWebUIController controller) {
		// Delegating first sets the realm, the providers and the listener before the flags are
		// computed.
		this(cdtmp);
		// Permissions stay editable only when the controller reports editing for all three of
		// these codes, and privileges only when it does for the other three.
		this.permissionEditable = controller.isEditing(11) && controller.isEditing(12) && controller.isEditing(13);
		this.privilegeEditable = controller.isEditing(14) && controller.isEditing(15) && controller.isEditing(16);
	}

	public AclDataManager(ExCachedSecurityDataImpl cdtmp) {
		cachedSecurityData = cdtmp;
		realmName = cdtmp.getRealmName();
		userPermissionProvider = cdtmp.getUserPermissionProvider();
		rolePermissionProvider = cdtmp.getRolePermissionProvider();
		groupPermissionProvider = cdtmp.getGroupPermissionProvider();
		userPrivilegeProvider = cdtmp.getUserPrivilegeProvider();
		rolePrivilegeProvider = cdtmp.getRolePrivilegeProvider();
		groupPrivilegeProvider = cdtmp.getGroupPrivilegeProvider();
		securityListener = new SecurityListenerSynImpl(cdtmp);
	}

	/**
	 * The ACL of the root folder, which new folders of the tree start from.
	 */
	public JAcl getDefaultAcl() {
		// Unlike getAcl this does not throw; it returns whatever the cache holds, including null.
		return cachedSecurityData.getAcl(DEFAULT_ACL_PATH, -1);
	}

	public JAcl getAcl(String path, int type) throws NoSuchAclException {
		// The type is passed straight to the cache, so a path has a separate ACL for each type.
		JAcl acl = cachedSecurityData.getAcl(path, type);
		if (acl == null) {
			// The message carries the ACL name that SecurityUtil.createAclName builds from the
			// path and type.
			throw new NoSuchAclException(630007, new String[] { SecurityUtil.createAclName(path, type) }, null);
		}
		return acl;
	}

	public JAclEntry getAclEntry(String path, int type, Principal pri, boolean isConcrete)
			throws NoSuchAclException, NoSuchAclEntryException {
		// getAcl throws first when there is no ACL; isConcrete is passed on unchanged to
		// JAcl.getJAclEntry.
		JAclEntry entry = getAcl(path, type).getJAclEntry(pri, isConcrete);
		if (entry == null) {
			throw new NoSuchAclEntryException(630008, new String[] { pri.getName() }, null);
		}
		return entry;
	}

	/**
	 * Writes the permission strings of the users, roles and groups (tables 0, 1 and 2, name to
	 * permission text) on the resource.
	 */
	public synchronized void addAcl(String creator, String path, int type, Hashtable[] permissionTables)
			throws AclExistException {
		// When permissions are not editable nothing is written and no error is raised.
		if (!permissionEditable) {
			return;
		}
		// At most three tables are read, so a shorter array or null slots are fine. The index
		// doubles as the kind: a name "sales" in table 1 becomes
		// rolePermissionProvider.setRolePermissions(realm, "sales", path, type, text).
		for (int t = 0; t < 3 && t < permissionTables.length; t++) {
			if (permissionTables[t] == null)
				continue;
			for (Enumeration e = permissionTables[t].keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				// A failure for one name is logged inside setPermissions, and the loop goes on
				// with the rest.
				setPermissions(t, name, path, type, (String) permissionTables[t].get(name));
			}
		}
		// The cache is refreshed once, after all the writes, whether or not some of them failed.
		securityListener.updatePermissons(realmName, path, type);
	}

	public synchronized boolean removeAcl(String path, int type) {
		if (!permissionEditable) {
			return false;
		}
		boolean ok = true;
		try {
			// All three clears share one try, so if the user provider throws, the role and group
			// clears are not attempted and the method returns false.
			userPermissionProvider.clearPermissions(realmName, path, type);
			rolePermissionProvider.clearPermissions(realmName, path, type);
			groupPermissionProvider.clearPermissions(realmName, path, type);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			ok = false;
		}
		// The cache is refreshed even after a failed clear, so it reflects whatever the providers
		// now hold.
		securityListener.updatePermissons(realmName, path, type);
		return ok;
	}

	/**
	 * Removes the principal's entry from the resource's ACL.
	 */
	public synchronized boolean remove(String path, int type, Principal pri)
			throws NoSuchAclException, NoSuchAclEntryException {
		// Called only for its exceptions: it stops the removal before any write when there is no
		// ACL or no concrete entry for the principal.
		getAclEntry(path, type, pri, true);
		// Writes a null permission text for the principal through the provider of its kind.
		boolean ok = setPermissions(principalType(pri), pri.getName(), path, type, null);
		securityListener.updatePermissons(realmName, path, type);
		return ok;
	}

	public JAcl getExtendAcl() throws NoSuchAclException {
		JAcl acl = cachedSecurityData.getExtendAcl();
		if (acl == null) {
			// The message uses a fixed name here because the extend ACL is not tied to a path.
			throw new NoSuchAclException(630007, new String[] { "JAcl{extendAcl}" }, null);
		}
		return acl;
	}

	/**
	 * Sets the principal's privileges to those the entry holds.
	 */
	public synchronized void addExtendAclEntry(JAclEntry entry) {
		if (!privilegeEditable) {
			return;
		}
		Principal pri = entry.getPrincipal();
		// The names are collected in order with duplicates dropped, so two permissions that map to
		// the same privilege name are written once.
		Vector names = new Vector();
		for (Enumeration e = entry.permissions(); e.hasMoreElements();) {
			// A permission with no privilege form gives null and is skipped.
			JPrivilege privilege = PermissionUtil.toPrivilege((JPermission) e.nextElement());
			String name = privilege == null ? null : PermissionUtil.turnPrivilegeToString(privilege);
			if (name != null && !names.contains(name))
				names.add(name);
		}
		// Replaces the principal's whole privilege list with the names collected from this entry.
		setPrivileges(principalType(pri), pri.getName(), (String[]) names.toArray(new String[names.size()]));
	}

	/**
	 * The kind codes used here are 0 for users, 1 for roles and 2 for groups.
	 */
	public Vector getPrivilegedUsers(JPrivilege privilege) {
		return getPrivileged(0, privilege);
	}

	public Vector getPrivilegedRoles(JPrivilege privilege) {
		return getPrivileged(1, privilege);
	}

	public Vector getPrivilegedGroups(JPrivilege privilege) {
		return getPrivileged(2, privilege);
	}

	public void addPrivilegedUsers(JPrivilege privilege, Vector names) {
		changePrivileged(0, privilege, names, true);
	}

	public void addPrivilegedRoles(JPrivilege privilege, Vector names) {
		changePrivileged(1, privilege, names, true);
	}

	public void addPrivilegedGroups(JPrivilege privilege, Vector names) {
		changePrivileged(2, privilege, names, true);
	}

	/**
	 * The remove variants return the first failure message or null, while the add variants return
	 * nothing.
	 */
	public String removePrivilegedUsers(JPrivilege privilege, Vector names) {
		return changePrivileged(0, privilege, names, false);
	}

	public String removePrivilegedRoles(JPrivilege privilege, Vector names) {
		return changePrivileged(1, privilege, names, false);
	}

	public String removePrivilegedGroups(JPrivilege privilege, Vector names) {
		return changePrivileged(2, privilege, names, false);
	}

	/** 0 for a user, 1 for a role, 2 for a group. */
	private static int principalType(Principal pri) {
		// Any principal that is neither a BaseUser nor a BaseRole is handled as a group.
		if (pri instanceof BaseUser)
			return 0;
		if (pri instanceof BaseRole)
			return 1;
		return 2;
	}

	/**
	 * The kind chooses the provider. Any exception is logged and reported as false, so callers can
	 * go on.
	 */
	private boolean setPermissions(int kind, String name, String path, int type, String permission) {
		try {
			if (kind == 0)
				userPermissionProvider.setUserPermissions(realmName, name, path, type, permission);
			else if (kind == 1)
				rolePermissionProvider.setRolePermissions(realmName, name, path, type, permission);
			else
				groupPermissionProvider.setGroupPermissions(realmName, name, path, type, permission);
			return true;
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * Maps each principal name to its String[] of privilege names; a null from the provider
	 * becomes an empty table.
	 */
	private Hashtable getPrivilegeTable(int kind) throws JRCustomerException {
		Hashtable table;
		if (kind == 0)
			table = userPrivilegeProvider.getUserPrivileges(realmName);
		else if (kind == 1)
			table = rolePrivilegeProvider.getRolePrivileges(realmName);
		else
			table = groupPrivilegeProvider.getGroupPrivileges(realmName);
		return table == null ? new Hashtable() : table;
	}

	/**
	 * Returns null on success or the exception's message on failure.
	 */
	private String setPrivileges(int kind, String name, String[] privileges) {
		try {
			if (kind == 0)
				userPrivilegeProvider.setUserPrivileges(realmName, name, privileges);
			else if (kind == 1)
				rolePrivilegeProvider.setRolePrivileges(realmName, name, privileges);
			else
				groupPrivilegeProvider.setGroupPrivileges(realmName, name, privileges);
		} catch (Exception e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		// The cache is updated only after a successful write; kind + 1 gives 1 for a user, 2 for a
		// role and 3 for a group.
		securityListener.updatePrivileges(realmName, name, kind + 1);
		return null;
	}

	private Vector getPrivileged(int kind, JPrivilege privilege) {
		Vector result = new Vector();
		// Without a privilege the result is empty rather than null.
		if (privilege == null)
			return result;
		try {
			Hashtable table = getPrivilegeTable(kind);
			for (Enumeration e = table.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				String[] names = (String[]) table.get(name);
				// The principal's names are turned into one privilege code, and the principal is
				// listed when that code contains the privilege.
				if (PermissionUtil.checkPermissionCode(PermissionUtil.getPrivilegesCodeFromPrivilegeNames(names), privilege))
					result.add(name);
			}
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	/**
	 * Adds the privilege to, or takes it from, each principal named; returns the message of the
	 * first failure, or null.
	 */
	private synchronized String changePrivileged(int kind, JPrivilege privilege, Vector names, boolean add) {
		if (!privilegeEditable) {
			// Refused with a message rather than an exception; the add variants drop this message.
			return "Can not edit privileges when the PrivilegeProvider isEnableEdit() method return false";
		}
		// With no privilege or no names nothing changes, and the result is null, as for success.
		if (privilege == null || names == null)
			return null;
		Hashtable table;
		try {
			// The table is read once before the loop, so each principal's current privileges come
			// from this snapshot.
			table = getPrivilegeTable(kind);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		String message = null;
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			String[] current = (String[]) table.get(name);
			// A principal missing from the table starts from code 0, so adding a privilege to it
			// writes that privilege alone.
			int code = current == null ? 0 : PermissionUtil.getPrivilegesCodeFromPrivilegeNames(current);
			code = add ? PermissionUtil.addPrivilegeToCode(code, privilege) : PermissionUtil.removePermissionFromCode(code, privilege);
			// The whole list is rebuilt from the code and written back, replacing what the
			// principal had before.
			String m = setPrivileges(kind, name, PermissionUtil.getPrivilegesFromPrivilegesCode(code));
			// Only the first failure is kept; later failures are logged in setPrivileges but not
			// returned.
			if (message == null)
				message = m;
		}
		return message;
	}
}
