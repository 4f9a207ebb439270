package jet.server.jrc.security;

import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.JAcl;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.custom.security.AuthenticationProvider;
import jet.server.api.custom.security.AuthorizationProvider;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.RoleExistsException;
import jet.server.api.exception.UserExistsException;
import jet.server.api.http.HttpUtil;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.Version;
import jet.server.intf.security.ExSecurityData;
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.SecurityProvider;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.jrc.resource.VersionImpl;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.jrc.security.ldap.LDAPData;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPUser;
import jet.server.log.ServiceLogger;
import jet.util.MiscTools;

public class SecurityServiceImpl implements SecurityService, SecurityProvider {

	/**
	 * Both constructors build these managers once, and every user, role, group and ACL operation
	 * below delegates to one of them.
	 */
	UserManager userManager = null;
	RoleManager roleManager = null;
	AclManager aclManager = null;
	GroupManagerImpl groupManager = null;
	/**
	 * Both constructors pass this same object to every data manager, to the listener and to the
	 * ACL manager; getUser and addUserFolderListener use it directly rather than going through
	 * userManager.
	 */
	CachedSecurityDataImpl cachedSecurityData = null;
	/**
	 * Only the three-argument constructor sets this; otherwise it stays null, and isEditing then
	 * reports false.
	 */
	SecurityWebUIController webUiController = null;

	/**
	 * Private and static, so every instance shares it; within this class only removeKey reads or
	 * changes it.
	 */
	private static Hashtable roleCache = new Hashtable();

	/**
	 * Passed as the first argument to every authentication and authorization provider call, and
	 * used as the operator when a successful password change is logged.
	 */
	private String operatorName;
	private AuthenticationProvider authenticationProvider;
	private AuthorizationProvider authorizationProvider;

	/**
	 * Builds each data manager with the web UI controller, wraps each one in its manager, then
	 * takes both providers from the security data and registers a listener built on that data with
	 * the authentication provider. The security data must supply a non-null authentication
	 * provider, because the last step calls a method on it.
	 */
	public SecurityServiceImpl(String operatorName, ExCachedSecurityDataImpl securityData, SecurityWebUIController webUiController) {
		this.operatorName = operatorName;
		this.cachedSecurityData = securityData;
		this.webUiController = webUiController;
		SecurityListenerSynImpl listener = new SecurityListenerSynImpl(securityData);
		UserDataManager userDataManager = new UserDataManager(securityData, webUiController);
		RoleDataManager roleDataManager = new RoleDataManager(securityData, webUiController);
		AclDataManager aclDataManager = new AclDataManager(securityData, webUiController);
		GroupDataManager groupDataManager = new GroupDataManager(securityData, webUiController);
		groupManager = new GroupManagerImpl(groupDataManager);
		userManager = new UserManager(userDataManager);
		roleManager = new RoleManager(roleDataManager);
		aclManager = new AclManager(aclDataManager, securityData);
		authenticationProvider = securityData.getAuthenticationProvider();
		authorizationProvider = securityData.getAuthorizationProvider();
		authenticationProvider.addSecurityListener(listener);
	}

	/**
	 * Same wiring as the other constructor, but the data managers use their single-argument form
	 * and webUiController stays null.
	 */
	public SecurityServiceImpl(String operatorName, ExCachedSecurityDataImpl securityData) {
		this.operatorName = operatorName;
		cachedSecurityData = securityData;
		SecurityListenerSynImpl listener = new SecurityListenerSynImpl(securityData);
		UserDataManager userDataManager = new UserDataManager(securityData);
		RoleDataManager roleDataManager = new RoleDataManager(securityData);
		AclDataManager aclDataManager = new AclDataManager(securityData);
		GroupDataManager groupDataManager = new GroupDataManager(securityData);
		groupManager = new GroupManagerImpl(groupDataManager);
		userManager = new UserManager(userDataManager);
		roleManager = new RoleManager(roleDataManager);
		aclManager = new AclManager(aclDataManager, securityData);
		authenticationProvider = securityData.getAuthenticationProvider();
		authorizationProvider = securityData.getAuthorizationProvider();
		authenticationProvider.addSecurityListener(listener);
	}

	/**
	 * Passes the question straight to the authorization provider; unlike checkPermission, no
	 * security switch, admin or owner shortcut is applied here.
	 */
	@Override
	public boolean checkPrivilege(String userName, String privilege) {
		return authorizationProvider.checkPrivilege(operatorName, userName, privilege);
	}

	/**
	 * The result starts as true, so access is granted without asking the provider when ServerEnv
	 * reports that security is off, or when the account is an admin or the node's owner or
	 * creator. Otherwise the node that carries the governing ACL is found first and the provider
	 * decides.
	 */
	@Override
	public boolean checkPermission(Node node, String accountName, Permission permission) {
		boolean result = true;
		if (ServerEnv.needSecurity()) {
			if (!isAdminUser(accountName) && !node.isOwnerOrCreator(accountName)) {
				Node aclNode = resolveAclNode(node);
				int vNo = -1;
				boolean isV = false;
				// Type 3 nodes are cast to Version and pass their version number; every other node
				// passes -1.
				if (aclNode.getNodeType() == 3) {
					isV = true;
					vNo = ((Version) aclNode).getVersionNumber();
				}
				result = false;
				if (isV) {
					// For a version, the provider gets the parent's path together with the version
					// number. For example, version 2 whose parent is at /a/r is checked as
					// ("/a/r", 2).
					result = authorizationProvider.isPermissionOk(operatorName, accountName, aclNode.getParent().getAbsolutePath(), vNo, permission);

					ServiceLogger.logDebug(6630002, new Object[] { node.getParent().getAbsolutePath(), accountName, permission, String.valueOf(result) }, 6);
				} else {

					// A non-version node is checked under its own path with vNo -1.
					result = authorizationProvider.isPermissionOk(operatorName, accountName, aclNode.getAbsolutePath(), vNo, permission);
					ServiceLogger.logDebug(6630002, new Object[] { node.getParent().getAbsolutePath(), accountName, permission, String.valueOf(result) }, 6);
				}
			}
		}
		return result;
	}

	// walks up to the node whose ACL actually applies
	private Node resolveAclNode(Node node) {
		// A node climbs to its parent in two cases. With the built-in authorization provider, a
		// non-root node with ACL id -1 defers to its parent. A dynamic type 3 node also defers,
		// whichever provider is used. For example, /a/b/x and /a/b both having id -1 under /a,
		// which has an ACL, resolves to /a. In the first case the climb always stops at the root.
		if (UserDataToolkit.useBuiltinAuthorizationProvider() && node.getAclID() == -1 && !node.isRoot()) {
			return resolveAclNode(node.getParent());
		} else if (node.getNodeType() == 3 && node.isDynamic()) {
			return resolveAclNode(node.getParent());
		} else {
			return node;
		}
	}

	/**
	 * The stored user's auth type picks the check: 0 or -1 go to the authentication provider, 1
	 * goes to the LDAP configuration when LDAP support is on, and any other value fails. An
	 * unknown name succeeds only when LDAP support and auto-import are both on and the import
	 * returns no error message.
	 */
	@Override
	public boolean isValidUser(String name, String x) {
		ConfigurationLDAP cfg = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationLDAP();
		boolean hasLDAP = false;
		// Only the exact string "true" turns either flag on; null or any other value leaves it
		// false.
		String p = LDAPData.getProperty("enableLDAPSupport");

		if (p != null && p.equals("true")) {
			hasLDAP = true;
		}

		boolean autoImport = false;
		String value = LDAPData.getProperty("enableAutoImportLDAPUser");
		if (value != null && value.equals("true")) {
			autoImport = true;
		}

		try {
			// getIntegrityUser resolves through userManager, not through the cache that getUser
			// reads.
			User user = getIntegrityUser(name);
			int authType = user.getAuthType();
			if (authType == 0 || authType == -1) {

				return validateUser(name, x);
			} else if (authType == 1 && hasLDAP) {
				// For auth type 1 users the password field holds the DN stored by addLDAPUser;
				// when it is empty, validation falls back to the name-based LDAP check.
				String dn = user.getPassword();
				if (dn == null || dn.length() == 0) {
					return cfg.isValidLDAPUser(name, x);
				} else {
					return cfg.isValidLDAPUserByDN(name, dn, x);
				}
			} else {
				return false;
			}
		} catch (NoSuchUserException e) {
			if (hasLDAP && autoImport) {
				// A null return means the import succeeded and yields true; a non-null string is
				// the failure reason, which is logged at debug level before returning false.
				String errorMsg = cfg.autoImportLDAPUser(name, x);
				if (errorMsg != null) {
					ServiceLogger.logDebug(errorMsg);
					return false;
				} else {
					return true;
				}
			} else {
				return false;
			}
		}

	}

	/**
	 * Used only for auth types 0 and -1; whether the password matches is left entirely to the
	 * authentication provider.
	 */
	private boolean validateUser(String userName, String password) {
		boolean result = false;
		result = authenticationProvider.isValidUser(operatorName, userName, password);
		return result;
	}
	/**
	 * Check if given user name is admin user
	 *
	 * @param userName  String
	 * @return boolean
	 */
	@Override
	public boolean isAdminUser(String userName) {
		return authenticationProvider.isAdminUser(operatorName, userName);
	}

	/**
	 * Drops one entry from the shared static roleCache; a key that is absent is ignored.
	 */
	public static void removeKey(String key) {
		if (roleCache.containsKey(key)) {
			roleCache.remove(key);
		}
	}

	/**
	 * Reads straight from the cached security data. A null or empty name throws code 630004. The
	 * reserved system-user name returns the shared UserImpl.systemUser without touching the cache.
	 * A cache miss throws code 630003 carrying the name.
	 */
	@Override
	public User getUser(String name) throws NoSuchUserException {
		if (name == null || name.length() == 0) {
			NoSuchUserException noSuchUserException = new NoSuchUserException(630004);
			throw noSuchUserException;
		}
		if (name.equals("JReport_System_User")) {
			return UserImpl.systemUser;
		}
		User result = (User) cachedSecurityData.getUser(name);
		if (result == null) {
			NoSuchUserException noSuchUserException = new NoSuchUserException(630003, new Object[] { name }, null);
			throw noSuchUserException;
		}
		return result;
	}

	/**
	 * Handles empty names and the system user the same way as getUser, but resolves a real name
	 * through userManager; isValidUser, isExpired and addLDAPUser rely on this path.
	 */
	@Override
	public User getIntegrityUser(String name) throws NoSuchUserException {
		if (name == null || name.length() == 0) {
			NoSuchUserException noSuchUserException = new NoSuchUserException(630004);
			throw noSuchUserException;
		}
		if (name.equals("JReport_System_User")) {
			return UserImpl.systemUser;
		}
		return userManager.getUser(name);
	}

	/**
	 * Copies the manager's enumeration into a new Vector and sorts it with UserComparator;
	 * getAllRoles and getAllGroups follow the same pattern with their own comparators.
	 */
	@Override
	public Vector getAllUsers() {
		Vector<User> result = new Vector<User>();
		for (Enumeration<User> e = userManager.getAllUsers(); e.hasMoreElements();) {
			result.add(e.nextElement());
		}
		Sorter.sort(result, new UserComparator());
		return result;
	}

	/**
	 * getAllUserNamesByReferedRole uses this list as its first layer and then adds users reached
	 * through groups and sub-roles.
	 */
	@Override
	public Vector getUsersNameByRole(String roleName) throws NoSuchRoleException{
		return roleManager.getSubUserNames(roleName);
	}

	@Override
	public Role getRole(String name) throws NoSuchRoleException {
		Role result = roleManager.getRole(name);

		return result;
	}

	@Override
	public Vector getAllRoles() {
		Vector<Role> result = new Vector<Role>();
		for (Enumeration<Role> e = roleManager.getAllRoles(); e.hasMoreElements();) {
			result.add((e.nextElement()));
		}
		Sorter.sort(result, new RoleComparator());
		return result;
	}

	@Override
	public Vector getRolesNameByUser(String userName) throws NoSuchUserException {
		return userManager.getParentRoleNames(userName);
	}

	@Override
	public Group getGroup(String groupName) throws NoSuchGroupException {
		return groupManager.getGroup(groupName);
	}

	@Override
	public Vector getAllGroups() {
		Vector<Group> result = new Vector<Group>();
		for (Enumeration<Group> e = groupManager.getAllGroups(); e.hasMoreElements();) {
			result.add((e.nextElement()));
		}
		Sorter.sort(result, new GroupComparator());
		return result;
	}

	/**
	 * Resolves through getUser, so a null, empty or unknown name throws before any group names are
	 * read.
	 */
	@Override
	public Vector getGroupsNameByUser(String userName) throws NoSuchUserException {
		User user = getUser(userName);
		return user.getGroupNames();
	}

	@Override
	public Vector getUsersNameByGroup(String groupName) throws NoSuchGroupException {
		Group group = getGroup(groupName);
		return group.getUserNames();
	}

	/**
	 * Each group name the user lists is resolved; a name with no matching group is logged as an
	 * error and skipped, so the result can be shorter than getGroupsNameByUser.
	 */
	@Override
	public Vector getGroupsByUser(String userName) throws NoSuchUserException {
		Vector<Group> groups = new Vector<Group>();
		User user = getUser(userName);
		Vector<String> groupNames = user.getGroupNames();
		for (int i = 0; i < groupNames.size(); i++) {
			String groupName = (String) groupNames.elementAt(i);
			try {
				groups.add(getGroup(groupName));
			} catch (NoSuchGroupException x) {

				ServiceLogger.logError(x);

			}
		}
		return groups;

	}

	/**
	 * A missing group throws, but any listed user name that no longer resolves is logged and left
	 * out of the result.
	 */
	@Override
	public Vector getUsersByGroup(String groupName) throws NoSuchGroupException {
		Group group = groupManager.getGroup(groupName);
		Vector<User> users = new Vector<User>();
		Vector<String> userNames = group.getUserNames();
		for (int i = 0; i < userNames.size(); i++) {
			String userName = (String) userNames.elementAt(i);
			User user = null;
			try {
				user = getUser(userName);
			} catch (NoSuchUserException x) {
				ServiceLogger.logError(x);
				continue;
			}
			users.add(user);
		}
		return users;
	}

	/**
	 * Only a missing group propagates; a role name that does not resolve is logged and skipped.
	 */
	@Override
	public Vector getRolesByGroup(String groupName) throws NoSuchGroupException {
		Vector<Role> roles = new Vector<Role>();
		Group group = getGroup(groupName);
		Vector<String> roleNames = group.getRoleNames();
		for (int i = 0; i < roleNames.size(); i++) {
			String roleName = (String) roleNames.elementAt(i);
			try {
				roles.add(getRole(roleName));
			} catch (NoSuchRoleException x) {

				ServiceLogger.logError(x);
			}
		}
		return roles;

	}

	/**
	 * Only a missing role propagates; a group name that does not resolve is logged and skipped.
	 */
	@Override
	public Vector getGroupsByRole(String roleName) throws NoSuchRoleException {
		Vector<Group> groups = new Vector<Group>();
		Role role = getRole(roleName);
		Vector<String> groupNames = role.getGroupNames();
		for (int i = 0; i < groupNames.size(); i++) {
			String groupName = (String) groupNames.elementAt(i);
			try {
				groups.add(getGroup(groupName));
			} catch (NoSuchGroupException x) {

				ServiceLogger.logError(x);
			}
		}
		return groups;
	}

	/**
	 * Always returns three tables: the ACL manager's result when it gives one, or else three new
	 * empty Hashtables. A missing ACL and a NotOwnerException therefore both read as having no
	 * entries.
	 */
	@Override
	public Hashtable[] getPermissions(Node node) {
		Hashtable[] result = null;
		String path = node.getAbsolutePath();
		int vNo = -1;
		if (node.getNodeType() == 3) {
			// The cast is to VersionImpl, so a type 3 node passed here must be that class.
			vNo = ((VersionImpl) node).getVersionNumber();
		}
		result = new Hashtable[3];
		result[0] = new Hashtable();
		result[1] = new Hashtable();
		result[2] = new Hashtable();
		Hashtable[] result2 = null;
		try {
			// Both exceptions are caught with no action, which leaves result2 null so that the
			// empty tables are returned.
			result2 = aclManager.getPermssions(path, vNo);
		} catch (NotOwnerException ex) {
		} catch (NoSuchAclException x) {
		}
		if (result2 != null) {
			return result2;
		}
		return result;
	}

	/**
	 * Only the node's path and version number are passed on with the tables; the identity argument
	 * plays no part in the call.
	 */
	@Override
	public int setPermissions(Node node, String identity, Hashtable[] perss) throws NoSuchAclException {
		String path = node.getAbsolutePath();
		int vNo = -1;
		if (node.getNodeType() == 3) {
			vNo = ((VersionImpl) node).getVersionNumber();
		}
		return aclManager.setPermissions(path, vNo, perss);

	}

	/**
	 * An unknown identity returns false instead of throwing; otherwise the ACL manager removes the
	 * entry for the resolved User at this node's path and version. The role and group variants
	 * below follow the same steps.
	 */
	@Override
	public boolean removeUserPermissions(Node node, String identity) throws NoSuchAclException, NoSuchAclEntryException {
		User user = null;
		try {
			user = getUser(identity);
		} catch (NoSuchUserException x) {
			return false;
		}
		String path = node.getAbsolutePath();
		int vNo = -1;
		if (node.getNodeType() == 3) {
			vNo = ((VersionImpl) node).getVersionNumber();
		}
		return aclManager.removeAclEntry(path, vNo, user);
	}

	@Override
	public boolean removeRolePermissions(Node node, String identity) throws NoSuchAclException, NoSuchAclEntryException {
		Role role = null;
		try {
			role = getRole(identity);
		} catch (NoSuchRoleException x) {
			return false;
		}
		String path = node.getAbsolutePath();
		int vNo = -1;
		if (node.getNodeType() == 3) {
			vNo = ((VersionImpl) node).getVersionNumber();
		}
		return aclManager.removeAclEntry(path, vNo, role);
	}

	@Override
	public boolean removeGroupPermissions(Node node, String identity) throws NoSuchAclException, NoSuchAclEntryException {
		Group group = null;
		try {
			group = getGroup(identity);
		} catch (NoSuchGroupException x) {
			return false;
		}
		String path = node.getAbsolutePath();
		int vNo = -1;
		if (node.getNodeType() == 3) {
			vNo = ((VersionImpl) node).getVersionNumber();
		}
		return aclManager.removeAclEntry(path, vNo, group);
	}

	/**
	 * The owner argument is not consulted, and the method returns true whatever setPermissions
	 * returned.
	 */
	public boolean addAcl(String owner, String path, int vNo, Hashtable[] perss) {
		aclManager.setPermissions(path, vNo, perss);
		return true;
	}

	@Override
	public JAcl getAclByID(int aclID) {
		return null;
	}

	public JAcl getAcl(String path, int vNo) throws NoSuchAclException, NotOwnerException {
		return aclManager.getAcl(path, vNo);

	}

	/**
	 * change user's password by new password
	 *
	 * @param isAdmin  boolean
	 * @param subject  String
	 * @param oldPS  String
	 * @param name  String
	 * @param newPS  String
	 * @return String
	 * @throws NoSuchUserException
	 */
	@Override
	public String changePassword(boolean isAdmin, String subject, String oldPS, String name, String newPS) throws NoSuchUserException {
		// Returns null on success, or else a message giving the reason for refusal. In non-admin
		// mode, guest is refused, the subject must pass isValidUser with oldPS, and the subject
		// may change only its own password unless it is an admin. In admin mode, the subject must
		// be an admin, and oldPS must validate the subject rather than the target user.
		if (!isAdmin) {
			if (subject.equals("guest")) {
				return JSvrResource.getMessage("SECURITY_ERR_26_GUEST_NO_POWER_CHANGE_PS");
			}
			if (!this.isValidUser(subject, oldPS)) {
				return JSvrResource.getMessage("SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS");
			}
			// For example, in non-admin mode subject "bob" changing the password of "alice" gets
			// past this check only if bob is an admin user.
			if (!subject.equals(name) && !isAdminUser(subject)) {
				return JSvrResource.getMessage("SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS");
			}
		} else {
			if (!isAdminUser(subject)) {
				return "The user: " + subject + " is not administrator.";
			}
			if (!this.isValidUser(subject, oldPS)) {
				return "The user password is wrong.";
			}
		}
		String errormsg = null;

		// Both lookups throw NoSuchUserException for an unknown name; the second call serves only
		// as an existence check for the subject.
		User user = userManager.getUser(name);
		userManager.getUser(subject);

		// A new password that contains a space or a colon is refused before any length rule is
		// applied.
		if (MiscTools.containChar(newPS, " :")) {
			errormsg = JSvrResource.getMessage("SVR_26", "space and ':'");
			return errormsg;
		}

		// These rules come from the target user and apply only when that user does not allow null
		// passwords. Length is measured untrimmed: with minimum 6, "abc12" gets SVR_32 with 6, and
		// "   " gets SVR_27.
		if (!user.isEnableNullPS()) {
			if (newPS == null || newPS.trim().length() == 0) {
				errormsg = JSvrResource.getMessage("SVR_27");
			} else {
				int minlen = user.getMinPSLength();
				if (newPS.length() < minlen) {
					errormsg = JSvrResource.getMessage("SVR_32", "" + minlen);
				}
			}
		}

		if (errormsg == null) {
			// The provider receives both the subject and the target and can still return an error;
			// only a null result is logged as a successful management event.
			errormsg = authenticationProvider.changePassword(operatorName, subject, name, oldPS, newPS);
		}

		if (errormsg == null) {
			ServiceLogger.logManageSuccessEvent(operatorName, name, 6630079, name, 6);
		}

		return errormsg;
	}

	/**
	 * @param userName  String
	 * @param fullName  String
	 * @param description  String
	 * @param email  String
	 * @param isDisable  boolean
	 * @param validPeriod  int
	 * @param expireDate  Date
	 * @param isNeverExpire  boolean
	 * @param minPSLength  int
	 * @param isEnableNullPS  boolean
	 * @return String
	 * @throws NoSuchUserException
	 */
	@Override
	public String updateAttributes(String userName, String fullName, String description, String email, boolean isDisable, int validPeriod, Date expireDate, boolean isNeverExpire, int minPSLength,
			boolean isEnableNullPS) throws NoSuchUserException {

		return userManager.updataAttributes(userName, fullName, description, email, isDisable, validPeriod, expireDate, isNeverExpire, minPSLength, isEnableNullPS);
	}

	/**
	 * The subject is not passed on; the final false is the flag that addLDAPUser sets to true.
	 */
	@Override
	public String addNewUser(String subject, String name, String fullName, String description, String email, Date creationTime, String password, boolean enabled, int validPeriod, Date expirePeriod, boolean neverExpire,
			int minPSLength, boolean enableNullPS) throws UserExistsException {

		return userManager.addNewUser(name, fullName, description, email, creationTime, password, enabled, validPeriod, expirePeriod, neverExpire, minPSLength, enableNullPS, false);
	}

	@Override
	public String updataEvent(String operator, boolean noAudit, boolean accessEventSuc, boolean accessEventFail, boolean manageEventSuc, boolean manageEventFail) throws NoSuchUserException {

		return userManager.updataEvent(operator, noAudit, accessEventSuc, accessEventFail, manageEventSuc, manageEventFail);
	}

	/**
	 * noAudit overrides every other setting. Event type 0 reads the access flags, 1 reads the
	 * management flags, and any other type is always audited. For example, type 1 with success
	 * false returns isManagementEventFail().
	 */
	@Override
	public boolean getAuditState(String user, int eventType, boolean success) throws NoSuchUserException {
		boolean result = false;
		User u = getUser(user);
		if (u.isNoAudit()) {
			result = false;
		} else if (eventType == 0) {
			if (success) {
				result = u.isAccessEventSuc();
			} else {
				result = u.isAccessEventFail();
			}
		} else if (eventType == 1) {
			if (success) {
				result = u.isManagementEventSuc();
			} else {
				result = u.isManagementEventFail();
			}
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Counts only the direct parent roles listed on the user.
	 */
	@Override
	public int getUserParentRolesCount(String remotename) throws NoSuchUserException {

		User u = getUser(remotename);
		return u.getParentRoleNames().size();
	}

	@Override
	public String addUserToParentRole(String u, String role) throws NoSuchRoleException, NoSuchUserException {
		return userManager.addUserToParentRole(u, role);
	}

	/**
	 * Adds up the sizes of the direct sub-role, group and sub-user lists. For example, 2
	 * sub-roles, 1 group and 3 users give 6.
	 */
	@Override
	public int getRoleSubMembersCount(String role) throws NoSuchRoleException {
		Role r = getRole(role);


		int subRoleCount = r.getSubRoleNames().size();

		int subUserCount = r.getSubUserNames().size();

		return subRoleCount + r.getGroupNames().size() + subUserCount;

	}

	/**
	 * Unlike getSubUsersByRole, a sub-role name that does not resolve throws NoSuchRoleException
	 * out of the loop, so no partial list is returned.
	 */
	@Override
	public Vector getSubRolesByRole(String roleName) throws NoSuchRoleException {
		Vector v = new Vector();
		for (Enumeration e = roleManager.getSubRoleNames(roleName).elements(); e.hasMoreElements();) {
			v.add(getRole((String) e.nextElement()));
		}
		return v;
	}

	/**
	 * Sub-user names that do not resolve are skipped without a log entry.
	 */
	@Override
	public Vector getSubUsersByRole(String roleName) throws NoSuchRoleException {
		Vector v = new Vector();
		for (Enumeration e = roleManager.getSubUserNames(roleName).elements(); e.hasMoreElements();) {
			User u = null;
			String s = (String) e.nextElement();
			try {
				u = getUser(s);
			} catch (NoSuchUserException x) {
				continue;
			}
			v.add(u);
		}
		return v;
	}

	@Override
	public Vector getSubUsersNameByRole(String roleName) throws NoSuchRoleException {
		return roleManager.getSubUserNames(roleName);
	}

	/**
	 * Returned in the manager's order without sorting, unlike getAllGroupsName.
	 */
	@Override
	public Vector getAllUsersName() {
		Vector<String> result = new Vector<String>();
		for (Enumeration<String> e = userManager.getAllUserNames(); e.hasMoreElements();) {
			result.add(e.nextElement());
		}
		return result;
	}

	@Override
	public String addSubUserToRole(String u, String role) throws NoSuchRoleException, NoSuchUserException {
		return userManager.addUserToParentRole(u, role);
	}

	@Override
	public String addSubRoleToRole(String roleName, String parentRoleName) throws NoSuchRoleException {
		return roleManager.addRoleToParentRole(roleName, parentRoleName);
	}

	/**
	 * Creates the role with type 0, whereas addLDAPGroup creates type 1, the value that
	 * getImportedLDAPRoles filters on.
	 */
	@Override
	public String addNewRole(String roleName, String description) throws RoleExistsException {
		return roleManager.addNewRole(roleName, description, 0);
	}

	@Override
	public String removeRoleFromParentRole(String roleName, String parentRoleName) throws NoSuchRoleException {
		return roleManager.removeRoleFromParentRole(roleName, parentRoleName);
	}

	@Override
	public String removeUserFromParentRole(String userName, String roleName) throws NoSuchRoleException, NoSuchUserException {
		return userManager.removeUserFromParentRole(userName, roleName);
	}

	/**
	 * The subject argument is not passed to the manager.
	 */
	@Override
	public String removeUser(String user, String subject) throws NoSuchUserException, InUseException{

		return userManager.removeUser(user);
	}

	@Override
	public String removeRole(String roleName) throws NoSuchRoleException, InUseException{
		return roleManager.removeRole(roleName);
	}

	/**
	 * Not sorted here; getReferRoles sorts its own copy.
	 */
	@Override
	public Vector getAllRolesName() {
		Vector result = new Vector();
		for (Enumeration e = roleManager.getAllRoleNames(); e.hasMoreElements();) {
			result.add(e.nextElement());
		}
		return result;
	}

	/**
	 * Sorted by NameComparator, so getReferGroups receives names that are already in order.
	 */
	@Override
	public Vector getAllGroupsName() {
		Vector result = new Vector();
		for (Enumeration e = groupManager.getAllGroupNames(); e.hasMoreElements();) {
			result.add(e.nextElement());
		}
		Sorter.sort(result, new NameComparator());
		return result;
	}

	/**
	 * Parent role names that do not resolve are skipped without a log entry.
	 */
	@Override
	public Vector getParentRolesByUser(String userName) throws NoSuchUserException {
		Vector parentRoleObj = new Vector();
		User user = getUser(userName);
		Vector parentRoleNames = user.getParentRoleNames();
		for (Enumeration enumeration = parentRoleNames.elements(); enumeration.hasMoreElements();) {
			String roleName = (String) enumeration.nextElement();
			try {
				Role r = roleManager.getRole(roleName);
				parentRoleObj.add(r);
			} catch (NoSuchRoleException x) {
				continue;
			}

		}
		return parentRoleObj;
	}

	@Override
	public AclManager getAclManager() {
		return aclManager;
	}

	@Override
	public RoleManager getRoleManager() {
		return roleManager;
	}

	@Override
	public UserManager getUserManager() {
		return userManager;
	}
	@Override
	public JAcl getDefaultAcl() throws NoSuchAclException {
		return aclManager.getDefaultAcl();
	}

	/**
	 * The listener is registered on the shared cached data rather than on any manager.
	 */
	@Override
	public void addUserFolderListener(UserFolderListener f) {
		cachedSecurityData.addUserFolderListener(f);
	}

	/**
	 * Removes the ACL stored for this node's path and version number, using the same type 3 rule
	 * as the permission methods.
	 */
	@Override
	public void clearPermissions(Node node) {
		String path = node.getAbsolutePath();
		int vNo = -1;
		if (node.getNodeType() == 3) {
			vNo = ((VersionImpl) node).getVersionNumber();
		}
		aclManager.removeAcl(path, vNo);
	}

	/**
	 * Auth type 1 users and never-expire users never expire. Any other user expires once the
	 * current time is strictly later than the last modification time plus getExpireTime() calendar
	 * days. For example, modified on day D with period 30, the user is still valid at exactly D+30
	 * and expired at any later moment.
	 */
	private boolean isUserExpired(User user) {
		boolean neverExpired = user.isNeverExpire();
		// The last modification time is read before the auth-type check, so it must be non-null
		// even for auth type 1 users.
		long baseExpireTime = user.getLastModifyTime().getTime();
		int expiredPeriod = user.getExpireTime();
		int authType = user.getAuthType();
		if (authType == 1) {
			return false;
		}
		if (neverExpired) {
			return false;
		}

		Calendar now = new GregorianCalendar();
		now.setTimeInMillis(System.currentTimeMillis());

		Calendar expireDate = new GregorianCalendar();
		expireDate.setTimeInMillis(baseExpireTime);
		// Calendar.add with DATE carries over month and year boundaries, so 30 days after January
		// 15 gives February 14.
		expireDate.add(Calendar.DATE, expiredPeriod);
		if (now.after(expireDate)) {
			return true;
		}
		return false;
	}

	/**
	 * An unknown user name counts as expired.
	 */
	@Override
	public boolean isExpired(String userName) {

		User user;
		try {
			user = getIntegrityUser(userName);
		} catch (NoSuchUserException e) {
			return true;
		}
		return isUserExpired(user);
	}

	/**
	 * Without a web UI controller, no ACL is reported as being edited.
	 */
	@Override
	public boolean isEditing(int aclId) {
		if (webUiController != null) {
			return webUiController.isEditing(aclId);
		} else {
			return false;
		}
	}

	/**
	 * Collects the user's direct roles with each role's ancestors, depth-first, then each role
	 * granted to the user's direct groups with its ancestors. Parent groups are not followed, and
	 * repeats are kept. For example, role A with parent B, plus group G granting role C with
	 * parent B, gives [A, B, C, B].
	 */
	@Override
	public String[] getAllInheritRoleNames(String userName) throws NoSuchUserException {
		LinkedList list = new LinkedList();
		User user = getUser(userName);

		Vector roleNames = user.getParentRoleNames();
		for (int i = 0; i < roleNames.size(); i++) {
			String roleName = (String) roleNames.elementAt(i);
			list.add(roleName);

			collectParentRoles(roleName, list);
		}

		Vector groupNames = user.getGroupNames();
		for (int i = 0; i < groupNames.size(); i++) {
			String groupName = (String) groupNames.elementAt(i);
			collectGroupRoles(groupName, list);
		}

		String[] result = new String[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Appends each parent role before that role's own parents, which gives a depth-first
	 * pre-order. A name that does not resolve is logged and adds nothing further, although the
	 * caller has already appended it.
	 */
	private void collectParentRoles(String roleName, LinkedList linkedList) {
		Role inheritRole = null;
		try {
			inheritRole = getRole(roleName);
		} catch (NoSuchRoleException e) {
			ServiceLogger.logError(e);
			return;
		}
		if (inheritRole != null) {
			Vector subSuperNames = inheritRole.getParentRoleNames();
			for (int i = 0; i < subSuperNames.size(); i++) {
				String name = (String) subSuperNames.elementAt(i);
				linkedList.add(name);
				collectParentRoles(name, linkedList);
			}
		}
	}

	/**
	 * The group's own name is never added; only the names of its roles and their ancestor roles
	 * are.
	 */
	private void collectGroupRoles(String groupName, LinkedList linkedList) {
		Group inheritGroup = null;
		try {
			inheritGroup = getGroup(groupName);
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e);
			return;
		}
		if (inheritGroup != null) {
			Vector inheritRoleNames = inheritGroup.getRoleNames();
			for (int i = 0; i < inheritRoleNames.size(); i++) {
				String name = (String) inheritRoleNames.elementAt(i);
				linkedList.add(name);
				collectParentRoles(name, linkedList);
			}
		}
	}

	/**
	 * The user's direct groups are not added, only their ancestor groups, depth-first and with
	 * repeats kept. For example, a user in G1, where G1's parent is P and P's parent is Q, gives
	 * [P, Q].
	 */
	@Override
	public String[] getAllInheritGroupNames(String userName) throws NoSuchUserException {
		LinkedList list = new LinkedList();
		User user = getUser(userName);

		Vector groupNames = user.getGroupNames();
		for (int i = 0; i < groupNames.size(); i++) {
			String groupName = (String) groupNames.elementAt(i);
			collectParentGroups(groupName, list);
		}

		String[] result = new String[list.size()];
		list.toArray(result);
		return result;
	}

	/**
	 * Recurses through parent group links the same way collectParentRoles does for roles; a group
	 * name that does not resolve is logged and ends that branch.
	 */
	private void collectParentGroups(String groupName, LinkedList linkedList) {
		Group inheritGroup = null;
		try {
			inheritGroup = getGroup(groupName);
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e);
			return;
		}
		if (inheritGroup != null) {
			Vector subSuperNames = inheritGroup.getParentGroupNames();
			for (int i = 0; i < subSuperNames.size(); i++) {
				String name = (String) subSuperNames.elementAt(i);
				linkedList.add(name);
				collectParentGroups(name, linkedList);
			}
		}
	}

	/**
	 * An admin gets every user name except the literal "admin" and the admin's own name. Anyone
	 * else gets the distinct members of their own direct groups, excluding themselves, without
	 * looking into sub-groups. Both lists are sorted by name.
	 */
	@Override
	public Vector getReferUsers(String userName) throws NoSuchUserException {
		Vector referUser = new Vector();
		Vector groupNames = null;
		NameComparator comp = new NameComparator();
		if (isAdminUser(userName)) {
			for (Enumeration enumeration = getAllUsersName().elements(); enumeration.hasMoreElements();) {
				referUser.addElement(enumeration.nextElement());
			}
			referUser.remove("admin");
			referUser.remove(userName);
			Sorter.sort(referUser, comp);
			return referUser;
		}
		User user = getUser(userName);
		groupNames = (Vector) user.getGroupNames().clone();
		for (Enumeration enumeration = groupNames.elements(); enumeration.hasMoreElements();) {
			String groupName = (String) enumeration.nextElement();
			Group group = null;
			try {
				group = groupManager.getGroup(groupName);
			} catch (NoSuchGroupException x) {
				// A group name that does not resolve is logged at debug level and skipped.
				ServiceLogger.logDebug(6630066, 6);
				continue;
			}
			Vector userNames = group.getUserNames();
			for (Enumeration enumForUser = userNames.elements(); enumForUser.hasMoreElements();) {
				String mUserName = (String) enumForUser.nextElement();
				if (!referUser.contains(mUserName) && !mUserName.equals(userName)) {
					referUser.add(mUserName);
				}
			}
		}
		Sorter.sort(referUser, comp);
		return referUser;
	}

	@Override
	public Vector getReferRoles(String userName) throws NoSuchUserException {
		// The lookup only makes sure the user exists and throws otherwise; every user then gets
		// the same list, which is all role names except "administrators", sorted.
		userManager.getUser(userName);
		Vector referRole = new Vector();
		NameComparator comp = new NameComparator();
		for (Enumeration enumeration = getAllRolesName().elements(); enumeration.hasMoreElements();) {
			String roleName = (String) enumeration.nextElement();
			if (roleName.equals("administrators")) {
				continue;
			}
			referRole.add(roleName);
		}
		Sorter.sort(referRole, comp);
		return referRole;
	}

	@Override
	public Vector getReferGroups(String userName) throws NoSuchUserException {
		// As in getReferRoles, the lookup is an existence check only, and the result is all group
		// names, sorted.
		userManager.getUser(userName);
		Vector referGroup = new Vector();
		NameComparator comp = new NameComparator();
		for (Enumeration eumeration = getAllGroupsName().elements(); eumeration.hasMoreElements();) {
			String groupName = (String) eumeration.nextElement();
			referGroup.add(groupName);
		}
		Sorter.sort(referGroup, comp);
		return referGroup;
	}

	/**
	 * Filters on auth type 1, the same value that isValidUser sends to LDAP validation; the role
	 * and group variants below filter on getType() of 1, the type that addLDAPGroup creates.
	 */
	@Override
	public Vector getImportedLDAPUsers() {
		Enumeration users = userManager.getAllUsers();
		Vector ldapUsers = new Vector();
		while (users.hasMoreElements()) {
			User user = (User) users.nextElement();
			if (user.getAuthType() == 1) {
				ldapUsers.add(user);
			}
		}
		return ldapUsers;
	}

	@Override
	public Vector getImportedLDAPUserNames() {
		Enumeration users = userManager.getAllUsers();
		Vector ldapUserNames = new Vector();
		while (users.hasMoreElements()) {
			User user = (User) users.nextElement();
			if (user.getAuthType() == 1) {
				ldapUserNames.add(user.getName());
			}
		}
		return ldapUserNames;
	}

	@Override
	public Vector getImportedLDAPRoles() {
		Enumeration roles = roleManager.getAllRoles();
		Vector ldapRoles = new Vector();
		while (roles.hasMoreElements()) {
			Role role = (Role) roles.nextElement();
			if (role.getType() == 1) {
				ldapRoles.add(role);
			}
		}
		return ldapRoles;
	}

	@Override
	public Vector getImportedLDAPRoleNames() {
		Enumeration roles = roleManager.getAllRoles();
		Vector ldapRoles = new Vector();
		while (roles.hasMoreElements()) {
			Role role = (Role) roles.nextElement();
			if (role.getType() == 1) {
				ldapRoles.add(role.getName());
			}
		}
		return ldapRoles;
	}

	@Override
	public Vector getImportedLDAPGroups() {
		Enumeration groups = groupManager.getAllGroups();
		Vector ldapGroups = new Vector();
		while (groups.hasMoreElements()) {
			Group group = (Group) groups.nextElement();
			if (group.getType() == 1) {
				ldapGroups.add(group);
			}
		}
		return ldapGroups;
	}

	@Override
	public Vector getImportedLDAPGroupNames() {
		Enumeration groups = groupManager.getAllGroups();
		Vector ldapGroups = new Vector();
		while (groups.hasMoreElements()) {
			Group group = (Group) groups.nextElement();
			if (group.getType() == 1) {
				ldapGroups.add(group.getName());
			}
		}
		return ldapGroups;
	}

	/**
	 * Imports an LDAP user; an existing local user of the same name is replaced only when isCover is set
	 */
	@Override
	public String addLDAPUser(LDAPUser user, boolean isCover) {
		// Returns null on success, and also when the name already belongs to an auth type 1 user;
		// any other outcome returns a message.
		String userName = user.getName();

		if (userName == null) {
			return JSvrResource.getMessage("SECURITY_ERR_30_LDAP_NULL_NAME");
		}

		// The names admin and guest cannot be imported at all.
		if (userName.equals("admin") || userName.equals("guest")) {
			return JSvrResource.getMessage("SECURITY_ERR_31_IMPORTED_BUILDED_USER", new String[] { "admin", "guest" });
		}

		try {
			User objectUser = this.getIntegrityUser(userName);
			// A user already imported is left as it is and reported as success.
			if (objectUser.getAuthType() == 1) {
				return null;
			} else if (!isCover) {
				return JSvrResource.getMessage("SECURITY_ERR_32_LDAP_USER_EXIST");
			}

			// This is reached only when isCover is set and the existing user is not auth type 1;
			// an InUseException from the removal aborts the import with SECURITY_ERR_33.
			userManager.removeUser(userName);
		} catch (InUseException x) {
			ServiceLogger.logDebug(6630067, userName, 6);
			return JSvrResource.getMessage("SECURITY_ERR_33_CAN_NOT_COVER", userName); // can not cover
		} catch (NoSuchUserException e) {
			// An unknown name is the normal fresh-import case; it is logged and the import
			// continues.
			ServiceLogger.logError(e, 3);
		}

		// Missing LDAP properties become empty strings, so none of these stored fields is null.
		String fullName = user.getProperty("full_name");
		if (fullName == null) {
			fullName = "";
		}
		String description = user.getProperty("description");
		if (description == null) {
			description = "";
		}
		String email = user.getProperty("email");
		if (email == null) {
			email = "";
		}
		Date creationTime = new Date(System.currentTimeMillis());

		// A missing or blank DN is stored as the empty string, which later makes isValidUser use
		// the name-based LDAP check.
		String dn = user.getProperty("ldapuser_dn");
		if (dn == null || dn.trim().length() == 0) {
			dn = "";
		}
		String password = dn; // the DN is stored in place of a password

		// Imported accounts are active, never expire, disallow null passwords and have minimum
		// length 30. The validPeriod of 0 and the current date are stored, but isUserExpired never
		// reads them for auth type 1.
		boolean isActive = true;
		int validPeriod = 0;
		Date expireDate = new Date(System.currentTimeMillis());
		boolean neverExpire = true;
		int minPassWordLength = 30;
		boolean enableNullPassword = false;

		String message = null;
		try {
			// The final true is the flag that addNewUser above passes as false.
			message = userManager.addNewUser(userName, fullName, description, email, creationTime, password, isActive, validPeriod, // validPeriod
					expireDate, neverExpire, minPassWordLength, enableNullPassword, true);
		} catch (UserExistsException x) {
			message = JSvrResource.getMessage("SECURITY_ERR_32_LDAP_USER_EXIST");

		}

		User ldapUser = null;
		try {
			// The user is fetched again from the cache before the outcome is checked; if it is not
			// there, that exception's message is returned even when the add reported no error.
			ldapUser = getUser(userName);
		} catch (NoSuchUserException x) {
			return x.getMessage();
		}

		if (message == null) {
			ServiceLogger.logDebug(6630068, userName, 6);

			Vector priv = new Vector();
			// On success, the new user's privileges are set to an empty Vector through the ACL
			// manager.
			this.setPrincipalPrivileges(ldapUser, priv);

			return null;
		} else {
			ServiceLogger.logDebug(message);
			ServiceLogger.logDebug(6630069, 6);
			return JSvrResource.getMessage("SECURITY_ERR_34_LDAP_USER_ADD_FAILED");
		}
	}

	@Override
	public String addLDAPGroup(LDAPGroup lgroup, boolean isRole) {
		if (isRole) {
			String roleName = lgroup.getName();
			if (roleName == null || roleName.length() == 0) {
				return JSvrResource.getMessage("SVR_99");
			}
			// The groupAdminGroup property names the imported entry that is linked to
			// "administrators" further down.
			String adminRoleName = LDAPData.getProperty("groupAdminGroup");
			// The built-in role names administrators and everyone cannot be imported.
			if (roleName.equals("administrators") || roleName.equals("everyone")) {
				return JSvrResource.getMessage("SECURITY_ERR_35_IMPORTED_BUILDED_ROLE", new String[] { "admin", "guest" });
			}

			lgroup.getProperty("description");
			String dn = lgroup.getProperty("group_dn");
			String errorMessage = null;

			try {
				// The group DN goes in the description position of addNewRole, so the role's
				// description holds the DN.
				errorMessage = roleManager.addNewRole(roleName, dn, 1);
			} catch (RoleExistsException e) {
				errorMessage = null;
				ServiceLogger.logDebug(6630070, roleName, 6);
			}

			if (errorMessage != null) {
				return errorMessage;
			}

			if (adminRoleName != null && adminRoleName.length() != 0) {
				// For example, with groupAdminGroup set to "ops", importing "ops" makes it a
				// sub-role of administrators; any other name skips this step.
				if (roleName.equals(adminRoleName)) {
					try {
						roleManager.addRoleToParentRole(roleName, "administrators");
					} catch (NoSuchRoleException e) {
						return JSvrResource.getMessage("SECURITY_ERR_36_NO_LDAP_ROLE", roleName);
					}
				}
			}

			Role ldapRole = null;

			Vector privilege = new Vector();
			try {
				ldapRole = getRole(roleName);
			} catch (NoSuchRoleException e) {
				return e.getMessage();
			}
			// The role's privileges are set to an empty Vector on every call, re-imports of an
			// existing role included.
			setPrincipalPrivileges(ldapRole, privilege);
		} else {//add groups
			String groupName = lgroup.getName();
			if (groupName == null || groupName.length() == 0) {
				return JSvrResource.getMessage("SECURITY_ERR_73_GROUP_NAME_NULL");
			}
			String adminRoleName = LDAPData.getProperty("groupAdminGroup");

			lgroup.getProperty("description");
			String dn = lgroup.getProperty("group_dn");
			String errorMessage = null;

			try {
				// As with roles, the DN is stored in the group's description position.
				errorMessage = groupManager.addNewGroup(groupName, dn, 1);
			} catch (GroupExistsException e) {
				errorMessage = null;
				ServiceLogger.logDebug(6630071, groupName, 6);
			}

			if (errorMessage != null) {
				return errorMessage;
			}

			if (adminRoleName != null && adminRoleName.length() != 0) {
				if (groupName.equals(adminRoleName)) {
					try {
						// For a group, the admin link adds the group into the administrators role
						// instead of making it a sub-role.
						roleManager.addGroupIntoRole(groupName, "administrators");
					} catch (NoSuchRoleException e) {
						return JSvrResource.getMessage("SECURITY_ERR_36_NO_LDAP_ROLE", groupName);
					} catch (NoSuchGroupException e) {
						return JSvrResource.getMessage("SEUCRITY_ERR_63_GROUP_NOT_EXIST", groupName);
					}
				}
			}

			Group ldapRole = null;

			try {
				ldapRole = getGroup(groupName);
			} catch (NoSuchGroupException e) {
				return e.getMessage();
			}
			// The group's privileges are set to an empty Vector on every call, just as for roles.
			setPrincipalPrivileges(ldapRole, new Vector());
		}
		return null;
	}

	@Override
	public ExSecurityData getSecurityData() {
		return cachedSecurityData;
	}

	@Override
	public int getDefaultAclID() {
		return 1;
	}

	@Override
	public String getPassword(String userName) throws NoSuchUserException {
		return userManager.getPassword(userName);
	}

	/**
	 * Synchronized on this instance, as removeRoleInherRelation is; removeGroupInherRelation is
	 * not. The user is detached from each direct parent role and group. Both name lists are cloned
	 * first, so the loops are unaffected if a removal edits the user's own lists.
	 */
	@Override
	public synchronized boolean removeUserInherRelation(String userName) {
		User sourceUser = null;
		try {
			sourceUser = getUser(userName);
		} catch (NoSuchUserException x) {
			return false;
		}
		Vector superRoleName = (Vector) sourceUser.getParentRoleNames().clone();
		Vector superGroupName = (Vector) sourceUser.getGroupNames().clone();
		for (int i = 0; i < superRoleName.size(); i++) {
			String roleName = (String) superRoleName.elementAt(i);
			try {
				// A missing role is skipped, but a missing user returns false, possibly after some
				// roles have already been removed.
				this.removeUserFromParentRole(userName, roleName);
			} catch (NoSuchRoleException x) {
				continue;
			} catch (NoSuchUserException x) {
				return false;
			}
		}

		for (int i = 0; i < superGroupName.size(); i++) {
			String groupName = (String) superGroupName.elementAt(i);
			try {
				// In the group loop both exceptions are skipped, so the result is true once the
				// role loop completes.
				this.removeUserFromGroup(userName, groupName);
			} catch (NoSuchGroupException x) {
				continue;
			} catch (NoSuchUserException x2) {
				continue;
			}
		}
		return true;
	}

	/**
	 * Cuts every link of the role in four passes over cloned lists: its users, its groups, its
	 * sub-roles, then its own parent roles. Missing names are skipped, and the result is true
	 * whenever the role itself exists.
	 */
	@Override
	public synchronized boolean removeRoleInherRelation(String roleName) {
		Role sourceRole = null;
		try {
			sourceRole = getRole(roleName);
		} catch (NoSuchRoleException x) {
			return false;
		}

		Vector users = (Vector) sourceRole.getSubUserNames().clone();
		Vector groups = (Vector) sourceRole.getGroupNames().clone();
		Vector subRoleNames = (Vector) sourceRole.getSubRoleNames().clone();
		Vector superRoleNames = (Vector) sourceRole.getParentRoleNames().clone();

		for (int i = 0; i < users.size(); i++) {
			String userName = (String) users.elementAt(i);
			try {
				removeUserFromParentRole(userName, roleName);
			} catch (NoSuchUserException x) {
				continue;
			} catch (NoSuchRoleException x) {
				continue;
			}
		}

		for (int i = 0; i < groups.size(); i++) {
			String groupName = (String) groups.elementAt(i);
			try {
				this.removeGroupFromRole(groupName, roleName);
			} catch (NoSuchGroupException x) {
				continue;
			} catch (NoSuchRoleException x) {
				continue;
			}
		}

		for (int i = 0; i < subRoleNames.size(); i++) {
			String subRoleName = (String) subRoleNames.elementAt(i);
			try {
				this.removeRoleFromParentRole(subRoleName, roleName);
			} catch (NoSuchRoleException x) {
				continue;
			}
		}

		for (int i = 0; i < superRoleNames.size(); i++) {
			String superRoleName = (String) superRoleNames.elementAt(i);
			try {
				// The arguments are the reverse of the sub-role loop: here this role is the child
				// removed from each parent.
				this.removeRoleFromParentRole(roleName, superRoleName);
			} catch (NoSuchRoleException x) {
				continue;
			}
		}
		return true;
	}

	/**
	 * Cuts the group's links in four passes over cloned lists: users, sub-groups, parent groups,
	 * then roles. Missing names are skipped, and the result is true whenever the group exists.
	 */
	@Override
	public boolean removeGroupInherRelation(String groupName) {
		Group sourceGroup = null;
		try {
			sourceGroup = getGroup(groupName);
		} catch (NoSuchGroupException x) {
			return false;
		}
		Vector users = (Vector) sourceGroup.getUserNames().clone();
		Vector subGroups = (Vector) sourceGroup.getSubGroupNames().clone();
		Vector superGroups = (Vector) sourceGroup.getParentGroupNames().clone();
		Vector roles = (Vector) sourceGroup.getRoleNames().clone();

		for (int i = 0; i < users.size(); i++) {
			String userName = (String) users.elementAt(i);
			try {
				removeUserFromGroup(userName, groupName);
			} catch (NoSuchUserException x) {
				continue;
			} catch (NoSuchGroupException x) {
				continue;
			}
		}

		for (int i = 0; i < subGroups.size(); i++) {
			String subGroupName = (String) subGroups.elementAt(i);
			try {
				removeSubGroupFromGroup(subGroupName, groupName);
			} catch (NoSuchGroupException x) {
				continue;
			}
		}

		for (int i = 0; i < superGroups.size(); i++) {
			String superGroupName = (String) superGroups.elementAt(i);
			try {
				// The arguments are the reverse of the sub-group loop: here this group is the
				// child removed from each parent group.
				removeSubGroupFromGroup(groupName, superGroupName);
			} catch (NoSuchGroupException x) {
				continue;
			}
		}

		for (int i = 0; i < roles.size(); i++) {
			String roleName = (String) roles.elementAt(i);
			try {
				this.removeGroupFromRole(groupName, roleName);
			} catch (NoSuchGroupException x) {
				continue;
			} catch (NoSuchRoleException x) {
				continue;
			}
		}
		return true;
	}

	@Override
	public JAcl getExtendAcl() throws NoSuchAclException {
		return aclManager.getExtendAcl();
	}

	@Override
	public void setPrincipalPrivileges(Principal principal, Vector privileges) {
		aclManager.setPrivileges(principal, privileges);
	}

	@Override
	public Vector getPrincipalPrivileges(Principal principal) {
		return aclManager.getPrivileges(principal);
	}

	/**
	 *
	 * @param type byte
	 * @param resourcePath String
	 * @return Vector
	 */
	@Override
	public Vector getPrivilegedPrincipals(byte type, String resourcePath) {
		// Type 1 selects users, 2 roles and 3 groups; any other value yields a new empty Vector.
		if (type == 1) {
			return aclManager.getPrivilegedUsers(resourcePath);
		} else if (type == 2) {
			return aclManager.getPrivilegedRoles(resourcePath);
		} else if (type == 3) {
			return aclManager.getPrivilegedGroups(resourcePath);
		} else {
			return new Vector();
		}
	}

	@Override
	public void addPrivilegedPrincipal(String resourcePath, Vector privs, byte type) {
		// The same type mapping as getPrivilegedPrincipals applies; any other type value does
		// nothing.
		if (type == 1) {
			aclManager.addPrivilegedUsers(resourcePath, privs);
		} else if (type == 2) {
			aclManager.addPrivilegedRoles(resourcePath, privs);
		} else if (type == 3) {
			aclManager.addPrivilegedGroups(resourcePath, privs);
		}
	}

	@Override
	public String removePrivilegedPrincipals(String resourcePath, Vector privs, byte type) {
		// Any other type returns a fixed error string rather than null.
		if (type == 1) {
			return aclManager.removePrivilegedUsers(resourcePath, privs);
		} else if (type == 2) {
			return aclManager.removePrivilegedRoles(resourcePath, privs);
		} else if (type == 3) {
			return aclManager.removePrivilegedGroups(resourcePath, privs);
		} else {
			return "No Such Principal Type!";
		}

	}

	/**
	 * Creates the group with type 0, whereas addLDAPGroup creates type 1, the value that
	 * getImportedLDAPGroups filters on.
	 */
	@Override
	public String addNewGroup(String groupName, String description) throws GroupExistsException{

		return groupManager.addNewGroup(groupName, description, 0);
	}

	@Override
	public String removeGroup(String groupName) throws InUseException, NoSuchGroupException {
		return groupManager.removeGroup(groupName);
	}

	@Override
	public String addSubGroupToGroup(String subGroupName, String supGroupName) throws NoSuchGroupException {
		return groupManager.addGroupIntoParentGroup(subGroupName, supGroupName);
	}

	@Override
	public String addUserToGroup(String userName, String groupName) throws NoSuchGroupException, NoSuchUserException {

		return userManager.addUserToGroup(userName, groupName);
	}

	@Override
	public String addGroupToRole(String groupName, String roleName) throws NoSuchGroupException, NoSuchRoleException {

		return roleManager.addGroupIntoRole(groupName, roleName);
	}

	@Override
	public String removeSubGroupFromGroup(String subGroupName, String supGroupName) throws NoSuchGroupException {

		return groupManager.removeGroupFromParentGroup(subGroupName, supGroupName);
	}

	@Override
	public String removeUserFromGroup(String userName, String groupName) throws NoSuchGroupException, NoSuchUserException {
		return userManager.removeUserFromGroup(userName, groupName);
	}

	@Override
	public String removeGroupFromRole(String groupName, String roleName) throws NoSuchGroupException, NoSuchRoleException {

		return roleManager.removeGroupFromRole(groupName, roleName);
	}

	@Override
	public Vector getSubGroupsByGroup(String groupName) throws NoSuchGroupException {
		Vector v = new Vector();
		for (Enumeration e = getGroup(groupName).getSubGroupNames().elements(); e.hasMoreElements();) {
			v.add(getGroup((String) e.nextElement()));
		}
		return v;
	}

	/**
	 * Gathers distinct user names in first-seen order: direct members, then members of each group
	 * bound to the role including their nested sub-groups, then the same recursively for each
	 * sub-role. For example, role R with user u1, group G holding u2 with sub-group H holding u1
	 * and u3, and sub-role S holding u4, gives [u1, u2, u3, u4]. A group missing from
	 * getGroupsByRole is skipped, but a failed nested group lookup propagates.
	 */
	@Override
	public Vector getAllUserNamesByReferedRole(String roleName) throws NoSuchRoleException, NoSuchGroupException {
		Vector allUserName = new Vector();

		//get all its sub users
		addAllMissing(allUserName, this.getUsersNameByRole(roleName));
		//get all its groups
		Vector groups = this.getGroupsByRole(roleName);
		for (int i = 0; i < groups.size(); i++) {
			Group group = (Group) groups.get(i);
			addAllMissing(allUserName, getAllContainedUserNamesByGroup(group.getName()));
		}
		//get its subroles
		Vector subRoleNames = this.roleManager.getSubRoleNames(roleName);
		for (int i = 0; i < subRoleNames.size(); i++) {
			String subRoleName = (String) subRoleNames.get(i);
			addAllMissing(allUserName, getAllUserNamesByReferedRole(subRoleName));
		}

		return allUserName;
	}

	//get all the sub users of given group and all the sub group of a group
	@Override
	public Vector getAllContainedUserNamesByGroup(String groupName) throws NoSuchGroupException {
		// Direct users come first, then each sub-group's users recursively, with duplicates
		// dropped; an unknown group name at any depth throws NoSuchGroupException.
		Vector allUserName = new Vector();

		//get all its sub users
		addAllMissing(allUserName, this.getUsersNameByGroup(groupName));
		//get its sub groups
		Vector subgroups = getGroup(groupName).getSubGroupNames();
		for (int i = 0; i < subgroups.size(); i++) {
			String subgroupName = (String) subgroups.get(i);
			addAllMissing(allUserName, getAllContainedUserNamesByGroup(subgroupName));
		}

		return allUserName;

	}

	/**
	 * Appends, in src order, each element that dest does not already contain, using equals through
	 * Vector.contains. Each add is visible to the next check, so duplicates within src collapse as
	 * well; for example, dest [a] with src [b, a, b] becomes [a, b].
	 */
	private void addAllMissing(Vector dest, Vector src) {
		for (int i = 0, size = src.size(); i < size; i++) {
			if (!dest.contains(src.get(i)))
				dest.add(src.get(i));

		}
	}

}
