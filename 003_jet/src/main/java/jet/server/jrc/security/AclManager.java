/*
 * Manages per-path ACLs and report privileges by delegating storage to an AclDataManager and
 * checking principal names against SecurityData. Permission tables are arrays of three Hashtables
 * that map a principal name to a permission string, with users at index 0, roles at 1 and groups
 * at 2. setPermissions replaces a path's ACL by removing it and then adding a filtered new one.
 * getPermssions reads an ACL back into that three-table shape through collectPermissions.
 * Privileges are kept as entries of a separate extended ACL and are translated to and from
 * privilege name strings.
 */
package jet.server.jrc.security;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.cs.jacl.JAcl;
import jet.cs.jacl.JAclEntry;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.JPermission;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.SecurityData;
import jet.server.ServerEnv;
import jet.server.api.exception.NoSuchAclException;
import jet.server.jrc.security.custom.SecurityUtil;
import jet.server.log.ServiceLogger;

/**
 * This class is used to manage and get acls.
 */
public class AclManager {

	/**
	 * Holds the stored ACLs; every read and write in this class goes through it.
	 */
	private AclDataManager aclDataManager;
	/**
	 * Used to check that users, roles and groups still exist, and handed to new privilege entries.
	 */
	private SecurityData securityData;

	public AclManager(AclDataManager aclDataManager, SecurityData securityData) {

		this.aclDataManager = aclDataManager;
		this.securityData = securityData;
	}

	/**
	 * When the data manager has no default ACL, this raises NoSuchAclException with code 630007.
	 */
	public JAcl getDefaultAcl() throws NoSuchAclException {
		JAcl defaultAcl = aclDataManager.getDefaultAcl();
		if (defaultAcl == null)
			throw new NoSuchAclException(630007);
		else
			return defaultAcl;
	}

	public JAcl getAcl(String path, int type) throws NoSuchAclException {
		return aclDataManager.getAcl(path, type);
	}

	public JAclEntry getAclEntry(String path, int type, Principal pri,
			boolean isConcrete) throws NoSuchAclException,
			NoSuchAclEntryException {
		return aclDataManager.getAclEntry(path, type, pri, isConcrete);
	}

	/**
	 * Returns -1 when the array is null or its first three tables are all null, and 1 otherwise.
	 * It also returns 1 when adding the new ACL fails with AclExistException, which is only
	 * logged. The array must have at least three elements.
	 */
	public int setPermissions(String path, int type, Hashtable[] permissions) {

		if (permissions == null) {
			return -1;
		}
		if (permissions[0] == null && permissions[1] == null
				&& permissions[2] == null) {
			return -1;
		}

		/*
		 * With role based authorization only role permissions are changed here;
		 * the existing user and group permissions are kept.
		 */

		if (ServerEnv.isEnableRoleBasedAuthorization()) {
			// collectPermissions with enabled=false reads the user and group tables from the
			// current ACL. If that read fails, for example because no ACL exists yet, the error is
			// logged and the caller's user and group tables are used as given.
			try{

				Hashtable[] roleBasedTable = collectPermissions(path, type, false);
				if(roleBasedTable!=null){
					permissions[0] = roleBasedTable[0];
					permissions[2] = roleBasedTable[2];
				}
			} catch(Exception e){
				ServiceLogger.logError(e);
			}
		}
		

		// The ACL is removed only if the lookup succeeds. A missing ACL is logged and the new ACL
		// is still added below.
		try {
			getAcl(path, type);
			aclDataManager.removeAcl(path, type);
		} catch (NoSuchAclException e) {
			ServiceLogger.logError(e, 3);
		}

		// The filtered tables are built fresh, so only principals that pass the existence checks
		// below end up in the new ACL.
		Hashtable[] permissionTables = new Hashtable[3];
		permissionTables[0] = new Hashtable();
		permissionTables[1] = new Hashtable();
		permissionTables[2] = new Hashtable();

		/*
		 * Drop permissions of principals that no longer exist in the security
		 * data.
		 */

		if (permissions[0] != null) {
			// User names unknown to SecurityData are skipped without error.
			Enumeration enumeration = permissions[0].keys();
			while (enumeration.hasMoreElements()) {
				String tmp = (String) enumeration.nextElement();
				BaseUser user = securityData.getUser(tmp);
				if(user == null){
					continue;
				}
				String permission = (String) permissions[0].get(tmp);
				if (permission != null) {
					permissionTables[0].put(tmp, permission);
				}
			}
		}

		if (permissions[1] != null) {
			// Role names unknown to SecurityData are skipped, in the same way as users.
			Enumeration enumeration = permissions[1].keys();
			while (enumeration.hasMoreElements()) {
				String tmp = (String) enumeration.nextElement();
				BaseRole role = securityData.getRole(tmp);
				if(role == null){
					continue;
				}
				String permission = (String) permissions[1].get(tmp);
				if (permission != null) {
					permissionTables[1].put(tmp, permission);
				}
			}
		}

		if (permissions[2] != null) {
			// Group names unknown to SecurityData are skipped, in the same way as users and roles.
			Enumeration enumeration = permissions[2].keys();
			while (enumeration.hasMoreElements()) {
				String tmp = (String) enumeration.nextElement();
				if(securityData.getGroup(tmp) == null){
					continue;
				}
				String permission = (String) permissions[2].get(tmp);
				if (permission != null) {
					permissionTables[2].put(tmp, permission);
				}
			}
		}

		try {
			// The new ACL is always added with "system" as its owner.
			aclDataManager.addAcl("system", path, type, permissionTables);
		} catch (AclExistException e) {
			ServiceLogger.logError(e);
		}

		return 1;
	}

	public Hashtable[] getPermssions(String path, int type)
			throws NoSuchAclException, NotOwnerException {
		boolean isRoleBaseEnabled = ServerEnv.isEnableRoleBasedAuthorization();
		return collectPermissions(path, type, isRoleBaseEnabled);
	}

	/**
	 * Negative entries are skipped. Each positive entry's permissions are folded into one code
	 * through PermissionUtil and then turned into a string. When enabled is true, only role
	 * entries are collected and the user and group tables stay empty. For example, with
	 * enabled=false an ACL holding user u1 and role r1 yields {u1} at index 0 and {r1} at index 1.
	 */
	private Hashtable[] collectPermissions(String path, int type, boolean enabled)
			throws NoSuchAclException, NotOwnerException {
		Hashtable[] permissions = new Hashtable[3];
		permissions[0] = new Hashtable();
		permissions[1] = new Hashtable();
		permissions[2] = new Hashtable();

		JAcl acl = getAcl(path, type);
		Enumeration enumeration = acl.entries();
		while (enumeration.hasMoreElements()) {
			JAclEntry aclEntry = (JAclEntry) enumeration.nextElement();

			if (aclEntry.isNegative()) {
				continue;
			}

			Enumeration enum2 = aclEntry.permissions();
			Principal pri = aclEntry.getPrincipal();
			String priName = pri.getName();

			// A BaseUser with enabled true fails this test and also the final !enabled test, so
			// the entry is dropped.
			if (pri instanceof BaseUser && !enabled) {
				Vector permissionCodeToTurn = new Vector();
				while (enum2.hasMoreElements()) {
					permissionCodeToTurn.add(enum2.nextElement());
				}

				int p = PermissionUtil
						.truePermisisonVectorToCode(permissionCodeToTurn);
				String turnP = SecurityUtil.getStringFromPermissionCode(p);

				permissions[0].put(priName, turnP);
			} else if (pri instanceof BaseRole) {
				Vector permissionCodeToTurn = new Vector();
				while (enum2.hasMoreElements()) {
					permissionCodeToTurn.add(enum2.nextElement());
				}

				int p = PermissionUtil
						.truePermisisonVectorToCode(permissionCodeToTurn);
				String turnP = SecurityUtil.getStringFromPermissionCode(p);

				permissions[1].put(priName, turnP);

			} else if(!enabled){
				// Any principal that is neither a BaseUser nor a BaseRole is filed under groups.
				Vector permissionCodeToTurn = new Vector();
				while (enum2.hasMoreElements()) {
					permissionCodeToTurn.add(enum2.nextElement());

				}

				int p = PermissionUtil
						.truePermisisonVectorToCode(permissionCodeToTurn);
				String turnP = SecurityUtil.getStringFromPermissionCode(p);

				permissions[2].put(priName, turnP);
			}
		}

		return permissions;
	}

	public boolean removeAcl(String path, int type) {
		return aclDataManager.removeAcl(path, type);
	}

	public boolean removeAclEntry(String path, int type, Principal pri)
			throws NoSuchAclException, NoSuchAclEntryException {
		// A null path or principal returns false without touching stored data.
		if (path != null && pri != null)
			return aclDataManager.remove(path, type, pri);
		else
			return false;
	}

	public JAcl getExtendAcl() throws NoSuchAclException {
		return aclDataManager.getExtendAcl();
	}

	/**
	 * Builds a new extended-ACL entry for the principal and adds one permission for each
	 * recognised privilege name. Names are matched ignoring case, and names that are not
	 * recognised are ignored.
	 */
	public void setPrivileges(Principal pri, Vector permissionsVector) {
		JAclEntry aclEntry = new JAclEntryImpl(pri.getName(), securityData);
		aclEntry.setPrincipal(pri);

		// Each element is cast to String, so the vector must hold only strings.
		for (int t = 0; t < permissionsVector.size(); t++) {
			String permission = (String) permissionsVector.elementAt(t);
			if (permission
					.equalsIgnoreCase("jrs.privilege_create_analysis_report")) {
				aclEntry.addPermission(JPermissionImpl.CREATE_ANALYSIS_REPORT);
			}

			if (permission.equalsIgnoreCase("jrs.privilege_publish_report")) {
				aclEntry.addPermission(JPermissionImpl.DEPLOY_REPORT);
			}

			if (permission
					.equalsIgnoreCase("jrs.privilege_access_advanced_properties")) {
				aclEntry.addPermission(JPermissionImpl.ACCESS_ADVANCED_PROPERTIES);
			}
		}

		aclDataManager.addExtendAclEntry(aclEntry);
	}

	/**
	 * Reverses setPrivileges. Returns an empty vector when there is no extended ACL, when the
	 * principal is null, or when the principal has no entry.
	 */
	public Vector getPrivileges(Principal pri) {

		Vector result = new Vector();

		JAcl extendAcl;
		try {
			extendAcl = getExtendAcl();
		} catch (NoSuchAclException e) {
			extendAcl = null;
		}

		// A missing extended ACL is turned into null above, so this check also covers that case.
		if (extendAcl != null && pri != null) {
			JAclEntry aclEntry = extendAcl.getJAclEntry(pri, true);

			if (aclEntry != null) {
				Enumeration e = aclEntry.permissions();
				while (e.hasMoreElements()) {
					JPermission permission = (JPermission) e.nextElement();
					if (permission.equals(JPermissionImpl.CREATE_ANALYSIS_REPORT)) {
						result.add("jrs.privilege_create_analysis_report");
					}
					

					if (permission.equals(JPermissionImpl.DEPLOY_REPORT)) {
						/*
						 * DEPLOY_REPORT is returned under both privilege names.
						 */
						result.add("jrs.privilege_publish_report");
						result.add("jrs.privilege_deploy_report");
					}

					if (permission
							.equals(JPermissionImpl.ACCESS_ADVANCED_PROPERTIES)) {
						result.add("jrs.privilege_access_advanced_properties");
					}
				}
			}
		}
		return result;
	}

	/**
	 * The privilege name is converted to a privilege value through PermissionUtil before the data
	 * manager is asked; the add and remove methods below use the same conversion.
	 */
	public Vector getPrivilegedUsers(String privilegeName) {
		return aclDataManager.getPrivilegedUsers(PermissionUtil
				.turnStringToPrivilege(privilegeName));
	}

	public Vector getPrivilegedRoles(String privilegeName) {
		return aclDataManager.getPrivilegedRoles(PermissionUtil
				.turnStringToPrivilege(privilegeName));
	}

	public Vector getPrivilegedGroups(String privilegeName) {
		return aclDataManager.getPrivilegedGroups(PermissionUtil
				.turnStringToPrivilege(privilegeName));
	}

	public void addPrivilegedUsers(String privilegeName, Vector names) {
		aclDataManager.addPrivilegedUsers(PermissionUtil
				.turnStringToPrivilege(privilegeName), names);
	}

	public void addPrivilegedRoles(String privilegeName, Vector names) {
		aclDataManager.addPrivilegedRoles(PermissionUtil
				.turnStringToPrivilege(privilegeName), names);
	}

	public void addPrivilegedGroups(String privilegeName, Vector names) {
		aclDataManager.addPrivilegedGroups(PermissionUtil
				.turnStringToPrivilege(privilegeName), names);
	}

	public String removePrivilegedUsers(String privilegeName, Vector names) {
		return aclDataManager.removePrivilegedUsers(PermissionUtil
				.turnStringToPrivilege(privilegeName), names);
	}

	public String removePrivilegedRoles(String privilegeName, Vector names) {
		return aclDataManager.removePrivilegedRoles(PermissionUtil
				.turnStringToPrivilege(privilegeName), names);
	}

	public String removePrivilegedGroups(String privilegeName, Vector names) {
		return aclDataManager.removePrivilegedGroups(PermissionUtil
				.turnStringToPrivilege(privilegeName), names);
	}
}
