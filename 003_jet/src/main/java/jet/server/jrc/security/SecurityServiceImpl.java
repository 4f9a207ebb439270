/*
 * Implements the server's security service as a facade over user, role, group and ACL managers,
 * all built over one cached security data object, and over the authentication and authorization
 * providers taken from that object. Permission checks first map a repository node to the node that
 * carries its ACL and then ask the authorization provider. Login checks pick the authentication
 * provider or LDAP by each user's auth type. Membership queries turn stored name lists into User,
 * Role and Group objects, and inheritance queries walk parent roles and parent groups recursively.
 * Helpers detach a principal from each of its relations and import LDAP users and groups as type-1
 * principals with empty privilege lists.
 */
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

/**
 * Each instance acts for the user name given at construction, and passes that name as the first
 * argument to the provider checks it makes.
 */
public class SecurityServiceImpl implements SecurityService, SecurityProvider {
	/**
	 * The four managers are created in the constructors, each over a data manager that wraps the
	 * same security data object.
	 */
	UserManager userManager = null;
	RoleManager roleManager = null;
	AclManager aclManager = null;
	GroupManagerImpl groupManager = null;
	CachedSecurityDataImpl cachedSecurityData = null;
	/**
	 * Stays null when the two-argument constructor is used, and isEditing then answers false.
	 */
	SecurityWebUIController webUiController = null;
	/**
	 * Static, so a single table is shared by every instance; removeKey drops an entry by full
	 * path.
	 */
	private static java.util.Hashtable cache = new java.util.Hashtable();
	/**
	 * Identity passed first to checkPrivilege, isPermissionOk, isValidUser, isAdminUser and
	 * changePassword on the providers, and used as the operator in the password-change audit
	 * event.
	 */
	private String currentUser;
	private AuthenticationProvider authenticationProvider;
	private AuthorizationProvider authorizationProvider;

	/**
	 * Same wiring as the two-argument constructor, except that the web UI controller is kept and
	 * handed to every data manager.
	 */
	public SecurityServiceImpl(String userName,ExCachedSecurityDataImpl securityData,SecurityWebUIController webUiCtrl){
	    currentUser = userName;
	    cachedSecurityData = securityData;
	    webUiController = webUiCtrl;
	    // Built over the same security data and registered with the authentication provider as the
	    // constructor's last step, after both providers have been read.
	    SecurityListenerSynImpl synListener = new SecurityListenerSynImpl(securityData);
		UserDataManager userManager_data = new UserDataManager(securityData,webUiController);
		RoleDataManager roleManager_data = new RoleDataManager(securityData,webUiController);
		AclDataManager aclManager_data = new AclDataManager(securityData,webUiController);
		GroupDataManager groupManager_data = new GroupDataManager(securityData,webUiController);
		groupManager = new GroupManagerImpl(groupManager_data);
		userManager = new UserManager(userManager_data);
		roleManager = new RoleManager(roleManager_data);
		aclManager = new AclManager(aclManager_data,securityData);
		authenticationProvider = securityData.getAuthenticationProvider();
		authorizationProvider = securityData.getAuthorizationProvider();
		authenticationProvider.addSecurityListener(synListener);
	}
	/**
	 * Leaves webUiController null and builds the data managers without a controller.
	 */
	public SecurityServiceImpl(String userName,ExCachedSecurityDataImpl securityData) {
	    currentUser = userName;
		cachedSecurityData = securityData;
		SecurityListenerSynImpl synListener = new SecurityListenerSynImpl(securityData);
		UserDataManager userManager_data = new UserDataManager(securityData);
		RoleDataManager roleManager_data = new RoleDataManager(securityData);
		AclDataManager aclManager_data = new AclDataManager(securityData);
		GroupDataManager groupManager_data = new GroupDataManager(securityData);
		groupManager = new GroupManagerImpl(groupManager_data);
		userManager = new UserManager(userManager_data);
		roleManager = new RoleManager(roleManager_data);
		aclManager = new AclManager(aclManager_data,securityData);
		authenticationProvider = securityData.getAuthenticationProvider();
		authorizationProvider = securityData.getAuthorizationProvider();
		authenticationProvider.addSecurityListener(synListener);
	}

	/**
	 * Pure delegation: the authorization provider decides, given the acting user, the principal
	 * and the privilege name.
	 */
	public boolean checkPrivilege (String principal, String privilegeName){
		return authorizationProvider.checkPrivilege(currentUser, principal, privilegeName);
	}
	
	/**
	 * Returns true without any ACL lookup when the server runs without security, or when the
	 * operator is an administrator or the node's owner or creator; otherwise the provider decides
	 * on the resolved node.
	 */
	public boolean checkPermission(Node node, String operatorUser, java.security.acl.Permission perm) {
		if (ServerEnv.needSecurity()) {
			if (isAdminUser(operatorUser) || node.isOwnerOrCreator(operatorUser)) {
				return true;
			}
			// The ACL may sit on an ancestor, so the check runs against the resolved node and not
			// always the node passed in.
			Node nodelegal = resolveNode(node);
			// Stays -1 for every node that is not a version, which the provider receives as the
			// version argument.
			int version = -1;
			boolean isverion = false;
			// node type 3 is a version node
			if (nodelegal.getNodeType() == 3) {
				isverion = true;
				version = ((Version) nodelegal).getVersionNumber();
			}
			boolean havePower = false;
			if (isverion) {
				// A version is checked through its parent's path plus its version number, so all
				// versions of one resource share the parent's path.
				havePower = authorizationProvider.isPermissionOk(currentUser, operatorUser, nodelegal.getParent().getAbsolutePath(), version, perm);
				// For a version the debug entry logs the parent path of the original node; any
				// other node logs the path that was checked.
				ServiceLogger.logDebug(6630002, new Object[] { node.getParent().getAbsolutePath(), operatorUser, perm, String.valueOf(havePower) }, 6);
			} else {
				havePower = authorizationProvider.isPermissionOk(currentUser, operatorUser, nodelegal.getAbsolutePath(), version, perm);
				ServiceLogger.logDebug(6630002, new Object[] { nodelegal.getAbsolutePath(), operatorUser, perm, String.valueOf(havePower) }, 6);
			}
			return havePower;
		}
		return true;
	}

	// walks up to the node that actually carries the ACL
	private Node resolveNode(Node node) {
		// With the built-in authorization provider, an ACL id of -1 means the node has no ACL of
		// its own, so the search climbs to the parent; at the root it stops and falls through.
		// Example: /a/b with id -1 under /a with id 5 resolves to /a.
		if (UserDataToolkit.useBuiltinAuthorizationProvider() && node.getAclID() == -1) {
			if (!node.isRoot()) {
				return resolveNode(node.getParent());
			}
		}
		// A dynamic version node is never the ACL holder, so its parent is resolved instead; the
		// parent may climb further by the rule above.
		if (node.getNodeType() == 3 && node.isDynamic()) {
			return resolveNode(node.getParent());
		}
		return node;
	}
	
	/**
	 * Unknown users can still be accepted when LDAP support and LDAP auto-import are both switched
	 * on, in which case a successful import counts as a valid login.
	 */
	public boolean isValidUser(String username, String password) {
		// Fetched before the user lookup because both the LDAP branch and the auto-import branch
		// need it.
		ConfigurationLDAP cfg = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationLDAP();
		boolean ldapenable = false;
		// Only the exact string "true" switches a flag on; a missing property or any other value
		// leaves it off.
		String enableLDAPSupport = LDAPData.getProperty("enableLDAPSupport");
		if (enableLDAPSupport != null && enableLDAPSupport.equals("true")) {
			ldapenable = true;
		}
		boolean autoimport = false;
		String enableAutoImportLDAPUser = LDAPData.getProperty("enableAutoImportLDAPUser");
		if (enableAutoImportLDAPUser != null && enableAutoImportLDAPUser.equals("true")) {
			autoimport = true;
		}
		try {
			// Goes through the user manager, not the cache, and throws NoSuchUserException for
			// unknown names, which drives the import branch below.
			User user = getIntegrityUser(username);
			int authType = user.getAuthType();
			// Auth types 0 and -1 are checked by the authentication provider, type 1 only against
			// LDAP, and any other type is refused.
			if (authType == 0 || authType == -1) {
				return checkValidUser(username, password);
			} else if (authType == 1) {
				if (ldapenable == false) {
					return false;
				} else {
					// For LDAP users the value stored as the password is read as the user's DN; an
					// empty one falls back to a lookup by user name.
					String dn = user.getPassword();
					if (dn == null || dn.length() == 0) {
						return cfg.isValidLDAPUser(username, password);
					} else {
						return cfg.isValidLDAPUserByDN(username, dn, password);
					}
				}
			} else {
				return false;
			}
		} catch (NoSuchUserException nsue) {
			// autoImportLDAPUser reports failure with a non-null message, which is logged before
			// refusing; null means the user was imported and the login accepted.
			if (ldapenable == true && autoimport == true) {
				String impErrorMsg = cfg.autoImportLDAPUser(username, password);
				if (impErrorMsg != null) {
					ServiceLogger.logDebug(impErrorMsg);
					return false;
				}
				return true;
			}
			return false;
		}
	}

	/**
	 * Provider check used only for locally authenticated users, reached from isValidUser.
	 */
	private boolean checkValidUser(String userName, String userPassword) {
		return authenticationProvider.isValidUser(currentUser, userName, userPassword);
	}

	/**
	 * Administrator status is decided by the authentication provider alone; checkPermission,
	 * changePassword and getReferUsers rely on it.
	 */
	public boolean isAdminUser(String userName) {
		return authenticationProvider.isAdminUser(currentUser, userName);
	}

	/**
	 * Removal is keyed by full path; a path that is not cached is ignored.
	 */
	public static void removeKey(String fullPath) {
		if (cache.containsKey(fullPath)) {
			cache.remove(fullPath);
		}
	}

	/**
	 * Reads from the cached security data; null or empty names fail with code 630004, a name the
	 * cache lacks fails with 630003, and the built-in system user name returns the shared system
	 * user without any lookup.
	 */
	public User getUser(String userName) throws NoSuchUserException {
		if (userName == null || userName.length() == 0) { throw new NoSuchUserException(630004); }
		if (userName.equals("JReport_System_User")) { return UserImpl.systemUser; }
		User result = (User) cachedSecurityData.getUser(userName);
		if (result == null) { throw new NoSuchUserException(630003, new Object[] { userName }, null); }
		return result;
	}

	/**
	 * Same guards as getUser, but the lookup goes through the user manager instead of the cache.
	 */
	public User getIntegrityUser(String userName) throws NoSuchUserException {
		if (userName == null || userName.length() == 0) { throw new NoSuchUserException(630004); }
		if (userName.equals("JReport_System_User")) { return UserImpl.systemUser; }
		return userManager.getUser(userName);
	}

	/**
	 * Copies every user from the manager into a new Vector and sorts it with UserComparator.
	 */
	public Vector getAllUsers() {
		Vector returnUser = new Vector();
		java.util.Enumeration users = userManager.getAllUsers();
		while (users.hasMoreElements()) {
			User user = (User) users.nextElement();
			returnUser.add(user);
		}
		// Sorted in place, so the order returned depends on the comparator and not on the
		// manager's enumeration order.
		Sorter.sort(returnUser, new UserComparator());
		return returnUser;
	}

	/**
	 * Direct users of the role only; users reached through groups or sub roles are collected by
	 * getAllUserNamesByReferedRole.
	 */
	public Vector getUsersNameByRole(String name) throws NoSuchRoleException {
		return roleManager.getSubUserNames(name);
	}

	public Role getRole(String name) throws NoSuchRoleException {
		return roleManager.getRole(name);
	}

	/**
	 * Same copy-then-sort pattern as getAllUsers, using RoleComparator.
	 */
	public Vector getAllRoles() {
		Vector AllRoles = new Vector();
		java.util.Enumeration roles = roleManager.getAllRoles();
		while (roles.hasMoreElements()) {
			Role role = (Role) roles.nextElement();
			AllRoles.add(role);
		}
		Sorter.sort(AllRoles, new RoleComparator());
		return AllRoles;
	}

	public Vector getRolesNameByUser(String userName) throws NoSuchUserException {
		return userManager.getParentRoleNames(userName);
	}

	public Group getGroup(String name) throws NoSuchGroupException {
		return groupManager.getGroup(name);
	}

	/**
	 * Same copy-then-sort pattern, using GroupComparator.
	 */
	public Vector getAllGroups() {
		Vector returnGroup = new Vector();
		java.util.Enumeration groups = groupManager.getAllGroups();
		while (groups.hasMoreElements()) {
			Group group = (Group) groups.nextElement();
			returnGroup.add(group);
		}
		Sorter.sort(returnGroup, new GroupComparator());
		return returnGroup;
	}

	/**
	 * Membership is read from the cached User object, so an unknown name throws before any group
	 * is touched.
	 */
	public Vector getGroupsNameByUser(String userName) throws NoSuchUserException {
		return getUser(userName).getGroupNames();
	}

	public Vector getUsersNameByGroup(String groupName) throws NoSuchGroupException {
		return getGroup(groupName).getUserNames();
	}

	/**
	 * Group names that no longer resolve are logged and skipped, so the result can be shorter than
	 * the user's group-name list.
	 */
	public Vector getGroupsByUser(String userName) throws NoSuchUserException {
		Vector returnGroups = new Vector();
		Vector groups = getUser(userName).getGroupNames();
		for (int i = 0; i < groups.size(); i++) {
			String groupName = (String) groups.elementAt(i);
			try {
				Group group = getGroup(groupName);
				returnGroups.add(group);
			} catch (NoSuchGroupException ne) {
				ServiceLogger.logError(ne);
				continue;
			}
		}
		
		return returnGroups;
	}

	/**
	 * Users listed by the group but missing from the cache are logged and skipped, so the result
	 * may be shorter than the name list.
	 */
	public Vector getUsersByGroup(String groupName) throws NoSuchGroupException {
		Group group = groupManager.getGroup(groupName);
		Vector returnUsers = new Vector();
		Vector users = group.getUserNames();
		for (int i = 0; i < users.size(); i++) {
			String userName = (String) users.elementAt(i);
			User user = null;
			try {
				user = getUser(userName);
			} catch (NoSuchUserException e) {
				ServiceLogger.logError(e);
				continue;
			}
			returnUsers.add(user);
		}
		return returnUsers;
	}

	/**
	 * Role names the group lists but that cannot be found are logged and left out.
	 */
	public Vector getRolesByGroup(String groupName) throws NoSuchGroupException {
		Vector returnRoles = new Vector();
		Vector roles = getGroup(groupName).getRoleNames();
		for (int i = 0; i < roles.size(); i++) {
			String roleName = (String) roles.elementAt(i);
			try {
				Role role = getRole(roleName);
				returnRoles.add(role);
			} catch (NoSuchRoleException e) {
				ServiceLogger.logError(e);
				continue;
			}
		}
		return returnRoles;
	}

	/**
	 * Missing groups are logged and skipped, as in getGroupsByUser.
	 */
	public Vector getGroupsByRole(String roleName) throws NoSuchRoleException {
		Vector returnGroup = new Vector();
		Vector groups = getRole(roleName).getGroupNames();
		for (int i = 0; i < groups.size(); i++) {
			String groupName = (String) groups.elementAt(i);
			try {
				Group group = getGroup(groupName);
				returnGroup.add(group);
			} catch (NoSuchGroupException e) {
				ServiceLogger.logError(e);
				continue;
			}
		}
		return returnGroup;
	}

	/**
	 * Always returns three tables: the ACL manager's result when there is one, otherwise three
	 * empty tables.
	 */
	public Hashtable[] getPermissions(Node node) {
		String fullpath = node.getAbsolutePath();
		int version = -1;
		if (node.getNodeType() == 3) {
			version = ((VersionImpl) node).getVersionNumber();
		}
		// Fallback used when the lookup throws NotOwnerException or NoSuchAclException, or returns
		// null.
		Hashtable _perm[] = new Hashtable[3];
		_perm[0] = new Hashtable();
		_perm[1] = new Hashtable();
		_perm[2] = new Hashtable();
		Hashtable[] perm = null;
		try {
			// Keyed by absolute path plus version number, where version is -1 for every
			// non-version node.
			perm = aclManager.getPermssions(fullpath, version);
		} catch (NotOwnerException noe) {} catch (NoSuchAclException e) {}
		if (perm != null) {
			return perm;
		}
		return _perm;
	}

	/**
	 * The node is turned into the path-and-version key used by getPermissions, and the ACL
	 * manager's integer result is returned as is.
	 */
	public int setPermissions(Node node, String perPerson, Hashtable[] perm) throws NoSuchAclException {
		String fullpath = node.getAbsolutePath();
		int version = -1;
		if (node.getNodeType() == 3) {
			version = ((VersionImpl) node).getVersionNumber();
		}
		return aclManager.setPermissions(fullpath, version, perm);
	}

	/**
	 * An unknown user makes this return false before the ACL is touched; otherwise the ACL manager
	 * removes that user's entry on the node's path and version.
	 */
	public boolean removeUserPermissions(Node node, String userName) throws NoSuchAclException, NoSuchAclEntryException {
		User user = null;
		try {
			user = getUser(userName);
		} catch (NoSuchUserException e) {
			return false;
		}
		String fullpath = node.getAbsolutePath();
		int version = -1;
		if (node.getNodeType() == 3) {
			version = ((VersionImpl) node).getVersionNumber();
		}
		return aclManager.removeAclEntry(fullpath, version, user);
	}

	/**
	 * Same flow as removeUserPermissions, but for a role.
	 */
	public boolean removeRolePermissions(Node node, String roleName) throws NoSuchAclException, NoSuchAclEntryException {
		Role role = null;
		try {
			role = getRole(roleName);
		} catch (NoSuchRoleException e) {
			return false;
		}
		String fullpath = node.getAbsolutePath();
		int version = -1;
		if (node.getNodeType() == 3) {
			version = ((VersionImpl) node).getVersionNumber();
		}
		return aclManager.removeAclEntry(fullpath, version, role);
	}

	/**
	 * Same flow as removeUserPermissions, but for a group.
	 */
	public boolean removeGroupPermissions(Node node, String groupName) throws NoSuchAclException, NoSuchAclEntryException {
		Group group = null;
		try {
			group = getGroup(groupName);
		} catch (NoSuchGroupException e) {
			return false;
		}
		String fullpath = node.getAbsolutePath();
		int version = -1;
		if (node.getNodeType() == 3) {
			version = ((VersionImpl) node).getVersionNumber();
		}
		return aclManager.removeAclEntry(fullpath, version, group);
	}

	/**
	 * name and iD fill the path and version arguments of setPermissions.
	 */
	public boolean addAcl(String categoryName, String name, int iD, Hashtable[] perm_slot) {
		aclManager.setPermissions(name, iD, perm_slot);
		return true;
	}

	public JAcl getAclByID(int id) {
		return null;
	}

	public JAcl getAcl(String categoryName, int selectID) throws NoSuchAclException, NotOwnerException {
		return aclManager.getAcl(categoryName, selectID);
	}

	/**
	 * Admin mode requires an administrator with a correct password; user mode refuses guest,
	 * checks the caller's own password, and lets a user change another account only when an
	 * administrator. Each refusal returns a message instead of throwing.
	 */
	public String changePassword(boolean isAdmin, String username, String password, String authname, String newpasswd) throws NoSuchUserException {
		String msg = null;
		if (isAdmin) {
			if (!isAdminUser(username)) { return "The user: " + username + " is not administrator."; }
			if (!isValidUser(username, password)) { return "The user password is wrong."; }
		} else {
			// Guest is refused before its password is even checked.
			if (username.equals("guest")) { return JSvrResource.getMessage("SECURITY_ERR_26_GUEST_NO_POWER_CHANGE_PS"); }
			if (!isValidUser(username, password)) { return JSvrResource.getMessage("SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS"); }
			// authname is the account whose password changes; a non-admin may only name itself.
			if (!username.equals(authname)) {
				if (!isAdminUser(username)) { return JSvrResource.getMessage("SECURITY_ERR_27_USER_NO_POWER_CHANGE_PS"); }
			}
		}
		// The target user's own settings decide the password rules below.
		User tmpUser = userManager.getUser(authname);
		// Called only so that an unknown caller name throws NoSuchUserException before anything
		// changes.
		userManager.getUser(username);
		// A new password containing a space or a colon is refused before the length rules run.
		if (MiscTools.containChar(newpasswd, " :")) { return JSvrResource.getMessage("SVR_26", "space and ':'"); }

		// Blank and length checks apply only when the target does not allow empty passwords; if it
		// does, no length check runs at all. Example: minimum 6 and "abc12" (5 characters) gives
		// SVR_32 with "6".
		if (!tmpUser.isEnableNullPS()) {
			if (newpasswd == null || newpasswd.trim().length() == 0) {
				msg = JSvrResource.getMessage("SVR_27");
			} else {
				int mins = tmpUser.getMinPSLength();
				if (newpasswd.length() < mins) {
					msg = JSvrResource.getMessage("SVR_32", mins + "");
				}

			}
		}

		// The provider is asked only when every local rule has passed, and its null answer means
		// success.
		if (msg == null) {
			msg = authenticationProvider.changePassword(currentUser, username, authname, password, newpasswd);
		}
		// A success event is logged only when the provider also returned null.
		if (msg == null) {
			ServiceLogger.logManageSuccessEvent(currentUser, authname, 6630079, authname, 6);
		}
		return msg;
	}

	/**
	 * Pure delegation to the user manager.
	 */
	public String updateAttributes(String name, String full_name, String description, String email, boolean neverExpire, int expireTime, java.util.Date lastModifyTime, boolean enablePS, int minPSLength, boolean enableNullPS) throws NoSuchUserException {
		return userManager.updataAttributes(name, full_name, description, email, neverExpire, expireTime, lastModifyTime, enablePS, minPSLength, enableNullPS);
	}

	public String addNewUser(String operatorUser, String name, String full_name, String description, String email, java.util.Date createTime, String password, boolean neverExpire, int expireTime, java.util.Date lastModifyTime, boolean enabled, int minPSLength, boolean enableNullPS) throws UserExistsException {
		// The enabled flag is inverted before it reaches the manager, and the final false marks a
		// user that is not LDAP-imported, unlike the true that addLDAPUser passes.
		String retmsg = userManager.addNewUser(name, full_name, description, email, createTime, password, enableNullPS, minPSLength, lastModifyTime, neverExpire, expireTime, !enabled, false);
		return retmsg;
	}

	public String updataEvent(String name, boolean accessEventSuc, boolean accessEventFail, boolean managementEventSuc, boolean managementEventFail, boolean enableNullPS) throws NoSuchUserException {
		return userManager.updataEvent(name, accessEventSuc, accessEventFail, managementEventSuc, managementEventFail, enableNullPS);
	}

	/**
	 * Users marked no-audit are never audited; otherwise the user's flag for the event type and
	 * outcome decides.
	 */
	public boolean getAuditState(String userName, int EventType, boolean EventResult) throws NoSuchUserException {
		int ACCESS_EVENT = 0;
		int MANAGEMENT_EVENT = 1;

		User user = getUser(userName);

		if (user.isNoAudit()) { return false; }

		if (EventType == ACCESS_EVENT) {
			// EventSuc true,fail false
			if (EventResult) {
				return user.isAccessEventSuc();
			} else {
				return user.isAccessEventFail();
			}
		} else if (EventType == MANAGEMENT_EVENT) {
			// EventSuc true,fail false
			if (EventResult) {
				return user.isManagementEventSuc();
			} else {
				return user.isManagementEventFail();
			}
		} else {
			return true; // special event is default audit
		}
	}

	/**
	 * Counts only direct parent roles, not roles inherited through those roles or through groups.
	 */
	public int getUserParentRolesCount(String name) throws NoSuchUserException {
		return getUser(name).getParentRoleNames().size();
	}

	public String addUserToParentRole(String userName, String parentRoleName) throws NoSuchRoleException, NoSuchUserException {
		return userManager.addUserToParentRole(userName, parentRoleName);
	}

	/**
	 * Sums direct sub roles, direct sub users and member groups; none of them is expanded further.
	 * Example: 2 sub roles, 3 users and 1 group give 6.
	 */
	public int getRoleSubMembersCount(String name) throws NoSuchRoleException {
		Role role = getRole(name);
		int subRolesCount = role.getSubRoleNames().size();
		int subUsersCount = role.getSubUserNames().size();
		int subGroupsCount = role.getGroupNames().size();
		return subRolesCount + subGroupsCount + subUsersCount;
	}

	/**
	 * Unlike getSubUsersByRole, a sub-role name that no longer resolves propagates
	 * NoSuchRoleException instead of being skipped.
	 */
	public Vector getSubRolesByRole(String name) throws NoSuchRoleException {
		Vector subRoles = new Vector();
		Vector subRoleNames = roleManager.getSubRoleNames(name);
		Enumeration noSuchRoleE = subRoleNames.elements();
		while (noSuchRoleE.hasMoreElements()) {
			String tempName = (String) noSuchRoleE.nextElement();
			subRoles.add(getRole(tempName));
		}
		return subRoles;
	}

	/**
	 * Users that cannot be found are skipped silently, without logging.
	 */
	public Vector getSubUsersByRole(String roleName) throws NoSuchRoleException {
		Vector subRoles = new Vector();
		Vector subRoleNames = roleManager.getSubUserNames(roleName);
		Enumeration noSuchRoleE = subRoleNames.elements();
		while (noSuchRoleE.hasMoreElements()) {
			String tempName = (String) noSuchRoleE.nextElement();
			try {
				subRoles.add(getUser(tempName));
			} catch (NoSuchUserException nse) {
				continue;
			}
		}
		return subRoles;
	}

	public Vector getSubUsersNameByRole(String RoleName) throws NoSuchRoleException {
		return roleManager.getSubUserNames(RoleName);
	}

	/**
	 * Unlike getAllUsers, the names are returned in the manager's enumeration order, unsorted.
	 */
	public Vector getAllUsersName() {
		Vector users = new Vector();
		Enumeration usersE = userManager.getAllUserNames();
		while (usersE.hasMoreElements()) {
			users.add(usersE.nextElement());
		}
		return users;
	}

	/**
	 * Same call as addUserToParentRole; both names reach the user manager unchanged.
	 */
	public String addSubUserToRole(String userName, String parentRoleName) throws NoSuchRoleException, NoSuchUserException {
		return userManager.addUserToParentRole(userName, parentRoleName);
	}

	// add role to parent role
	public String addSubRoleToRole(String roleName, String parentRoleName) throws NoSuchRoleException {
		return roleManager.addRoleToParentRole(roleName, parentRoleName);
	}

	// add role
	public String addNewRole(String name, String description) throws RoleExistsException {
		// Type 0 is the ordinary local role; addLDAPGroup passes 1 for imported ones.
		String retmsg = roleManager.addNewRole(name, description, 0);
		return retmsg;
	}

	// remove role from it's parentRoles.
	public String removeRoleFromParentRole(String userName, String parentRoleName) throws NoSuchRoleException {
		return roleManager.removeRoleFromParentRole(userName, parentRoleName);
	}

	// remove user from it's parentRoles.
	public String removeUserFromParentRole(String userName, String parentRoleName) throws NoSuchRoleException, NoSuchUserException {
		return userManager.removeUserFromParentRole(userName, parentRoleName);
	}

	public String removeUser(String userName, String pwwd) throws NoSuchUserException, InUseException {
		return userManager.removeUser(userName);
	}

	public String removeRole(String roleName) throws NoSuchRoleException, InUseException {
		return roleManager.removeRole(roleName);
	}

	/**
	 * Names in the manager's enumeration order, unsorted.
	 */
	public Vector getAllRolesName() {
		Vector returnRole = new Vector();
		java.util.Enumeration roles = roleManager.getAllRoleNames();
		while (roles.hasMoreElements()) {
			returnRole.add(roles.nextElement());
		}
		return returnRole;
	}

	/**
	 * Unlike getAllRolesName, the group names are sorted by NameComparator before being returned.
	 */
	public Vector getAllGroupsName() {
		Vector returnGroup = new Vector();
		java.util.Enumeration groups = groupManager.getAllGroupNames();
		while (groups.hasMoreElements()) {
			returnGroup.add(groups.nextElement());
		}
		Sorter.sort(returnGroup, new NameComparator());
		return returnGroup;
	}

	/**
	 * Roles the user names but the role manager cannot find are skipped without logging.
	 */
	public Vector getParentRolesByUser(String name) throws NoSuchUserException {
		Vector ret = new Vector();
		Enumeration roleNameE = (getUser(name).getParentRoleNames()).elements();
		while (roleNameE.hasMoreElements()) {
			String roleName = (String) roleNameE.nextElement();
			Role role = null;
			try {
				role = roleManager.getRole(roleName);
			} catch (NoSuchRoleException nre) {
				continue;
			}
			ret.add(role);
		}
		return ret;
	}

	public AclManager getAclManager() {
		return aclManager;
	}

	public RoleManager getRoleManager() {
		return roleManager;
	}

	public UserManager getUserManager() {
		return userManager;
	}

	public JAcl getDefaultAcl() throws NoSuchAclException {
		return aclManager.getDefaultAcl();
	}


	/**
	 * The listener is registered on the shared security data, not on this service.
	 */
	public void addUserFolderListener(UserFolderListener usf) {
		cachedSecurityData.addUserFolderListener(usf);
	}

	/**
	 * Drops the whole ACL for the node's path and version key, using the same key rule as
	 * getPermissions.
	 */
	public void clearPermissions(Node node) {
		String fullpath = node.getAbsolutePath();
		int version = -1;
		if (node.getNodeType() == 3) { version = ((VersionImpl) node).getVersionNumber(); }
		aclManager.removeAcl(fullpath, version);
	}

	/**
	 * A user expires once the current time passes the last-modify time plus expireTime days,
	 * unless the user is LDAP-imported or set to never expire.
	 */
	private boolean isUserExpired(User usr) {
		boolean neverExpire = usr.isNeverExpire();
		long upTime = usr.getLastModifyTime().getTime();
		int expTime = usr.getExpireTime();
		// imported LDAP users never expire here
		if (usr.getAuthType() == 1) { return false; }
		if (neverExpire) { return false; }
		// Despite its name this holds the current time, the moment being tested.
		Calendar expiryDate = new GregorianCalendar();

		expiryDate.setTimeInMillis(System.currentTimeMillis());
		Calendar date = new GregorianCalendar();
		date.setTimeInMillis(upTime);
		// Adds whole calendar days, so month lengths and day-of-month rollover are handled by
		// GregorianCalendar. Example: last modified on the 20th with 15 days gives the 5th of the
		// next month in a 30-day month.
		date.add(Calendar.DAY_OF_MONTH, expTime);
		// Strictly after, so the exact instant of the limit still counts as not expired.
		return expiryDate.after(date);
	}

	/**
	 * A name that cannot be found is reported as expired, so an unknown user is treated like an
	 * expired one.
	 */
	public boolean isExpired(String userName) {
		User usr = null;
		try {
			usr = getIntegrityUser(userName);
		} catch (NoSuchUserException e) {
			return true;
		}
		return isUserExpired(usr);
	}

	/**
	 * Always false when no web UI controller was supplied.
	 */
	public boolean isEditing(int userFolderId) {
		if (webUiController != null) { return webUiController.isEditing(userFolderId); }
		return false;
	}

	/**
	 * The result holds direct parent roles, their ancestors, the roles of each of the user's
	 * groups and their ancestors, in discovery order; a role reached by two paths appears twice,
	 * since nothing filters duplicates.
	 */
	public String[] getAllInheritRoleNames(String userName) throws NoSuchUserException {
		LinkedList inheritRoles = new LinkedList();// contain inherited roles
		User user = getUser(userName);
		Vector parentRoleNames = user.getParentRoleNames();// direct parent roles
		for (int i = 0; i < parentRoleNames.size(); i++) {
			String parentRoleName = (String) parentRoleNames.elementAt(i);
			inheritRoles.add(parentRoleName);
			collectParentRoles(parentRoleName, inheritRoles);// call collect method
		}
		// get groupNames of current user and get the roleNames of each group,
		// add each roleName and its all parent role to inheritRoles.
		Vector groupNames = user.getGroupNames();
		for (int i = 0; i < groupNames.size(); i++) {
			String groupName = (String) groupNames.elementAt(i);
			collectRoles(groupName, inheritRoles);// call collect method
		}
		// convert inheritRoles to String array.
		String allInheritRoles[] = new String[inheritRoles.size()];
		inheritRoles.toArray(allInheritRoles);
		return allInheritRoles;
	}

	// meathod for collect parent roles
	private void collectParentRoles(String roleName, LinkedList inheritRoles) {
		Role role = null;
		try {
			role = getRole(roleName);
		} catch (NoSuchRoleException nre) {
			ServiceLogger.logError(nre);
			return;
		}// get role
		// A role that cannot be found is logged and contributes nothing, while the names collected
		// so far stay in the list.
		if (role != null) {
			Vector parentRoleNames = role.getParentRoleNames();// get parent role
			for (int i = 0; i < parentRoleNames.size(); i++) {
				String parentRoleName = (String) parentRoleNames.elementAt(i);
				inheritRoles.add(parentRoleName);
				collectParentRoles(parentRoleName, inheritRoles);// recursion for get parent roles of parent roles.
			}
		}
	}

	// meathod for collect roles
	private void collectRoles(String groupName, LinkedList inheritRoles) {
		Group group = null;
		try {
			group = getGroup(groupName);// get group
		} catch (NoSuchGroupException nge) {
			ServiceLogger.logError(nge);
			return;
		}
		if (group != null) {
			Vector roleNames = group.getRoleNames();
			for (int j = 0; j < roleNames.size(); j++) {
				String roleName = (String) roleNames.elementAt(j);
				// The group's own role is recorded before its ancestors, keeping depth-first
				// order.
				inheritRoles.add(roleName);
				collectParentRoles(roleName, inheritRoles);// call collectParentRoles method
			}
		}
	}

	// get all inherited Groups of user
	public String[] getAllInheritGroupNames(String userName) throws NoSuchUserException {
		LinkedList inheritGroups = new LinkedList(); // contain parent group of current user.
		// collect inherited groups
		User user = getUser(userName); // get user
		// get groupNames of current user and get the parentGroupNames of each groupNames, add each parentGroupName to inheritGroups.
		Vector groupNames = user.getGroupNames();// get group names
		// Only the ancestors of the user's groups are collected; the directly joined groups
		// themselves are not added.
		for (int i = 0; i < groupNames.size(); i++) {
			String groupName = (String) groupNames.elementAt(i);
			collectParentGroups(groupName, inheritGroups);// call collectParentGroups method
		}
		// convert inheritGroups to String array.
		String allInheritGroups[] = new String[inheritGroups.size()];
		inheritGroups.toArray(allInheritGroups);
		return allInheritGroups;
	}

	// meathod for collect parent group
	private void collectParentGroups(String groupName, LinkedList inheritGroups) {
		Group group = null;
		try {
			group = getGroup(groupName);
		} catch (NoSuchGroupException nge) {
			ServiceLogger.logError(nge);
			return;
		}
		// Each parent is recorded and then climbed in turn, so a group reachable through two
		// parents is listed twice.
		if (group != null) {
			Vector parentGroupNames = group.getParentGroupNames();
			for (int j = 0; j < parentGroupNames.size(); j++) {
				String parentGroupName = (String) parentGroupNames.elementAt(j);
				inheritGroups.add(parentGroupName);
				collectParentGroups(parentGroupName, inheritGroups);// call current method itself
			}
		}
	}

	/**
	 * Administrators see every user name except "admin" and themselves; anyone else sees the
	 * distinct members of their own groups, excluding themselves. Both lists are sorted by name.
	 */
	public Vector getReferUsers(String userName) throws NoSuchUserException {
		Vector referUsers = new Vector();
		NameComparator cp = new NameComparator();
		if (isAdminUser(userName)) {
			Enumeration usersE = getAllUsersName().elements();
			while (usersE.hasMoreElements()) {
				referUsers.addElement(usersE.nextElement());
			}
			// Vector.remove with an object removes only the first equal element, and a missing
			// name leaves the list unchanged.
			referUsers.remove("admin");
			referUsers.remove(userName);
			Sorter.sort(referUsers, cp);
			return referUsers;
		}

		// The loop works on a shallow copy of the user's group-name vector, not on the vector
		// itself.
		Vector groupName = (Vector) getUser(userName).getGroupNames().clone();// gruop name of current user
		Enumeration grouE = groupName.elements();
		while (grouE.hasMoreElements()) {
			String grou = (String) grouE.nextElement();
			Group group = null;
			try {
				group = groupManager.getGroup(grou);
			} catch (NoSuchGroupException nge) {
				ServiceLogger.logDebug(6630066, 6);
				continue;
			}
			Vector memNames = group.getUserNames();// member names of current group
			Enumeration memE = memNames.elements();
			while (memE.hasMoreElements()) {
				String mem_Name = (String) memE.nextElement();
				// Membership is checked against the list built so far, so users shared by several
				// groups are added once.
				if (!referUsers.contains(mem_Name) && !mem_Name.equals(userName)) {
					referUsers.add(mem_Name);
				}
			}
		}
		Sorter.sort(referUsers, cp);
		return referUsers;
	}

	/**
	 * The user lookup is made only so that an unknown name throws NoSuchUserException; every role
	 * except "administrators" is then returned, sorted by name.
	 */
	public Vector getReferRoles(String userName) throws NoSuchUserException {
		userManager.getUser(userName);
		Vector referRoles = new Vector();
		NameComparator cp = new NameComparator();
		Enumeration roleNamesE = getAllRolesName().elements();
		while (roleNamesE.hasMoreElements()) {
			String name = (String) roleNamesE.nextElement();
			if (name.equals("administrators")) {
				continue;
			}
			referRoles.add(name);
		}
		Sorter.sort(referRoles, cp);
		return referRoles;
	}

	/**
	 * Same user check as getReferRoles; every group name is returned, with no group excluded.
	 */
	public Vector getReferGroups(String userName) throws NoSuchUserException {
		userManager.getUser(userName);
		Vector referGroups = new Vector();
		NameComparator cp = new NameComparator();
		Enumeration groupNamesE = getAllGroupsName().elements();
		while (groupNamesE.hasMoreElements()) {
			referGroups.add((String) groupNamesE.nextElement());
		}
		Sorter.sort(referGroups, cp);
		return referGroups;
	}

	/**
	 * Auth type 1 marks LDAP users, as isValidUser and isUserExpired also read it.
	 */
	public Vector getImportedLDAPUsers() {
		Enumeration usersE = userManager.getAllUsers();
		Vector ret = new Vector();
		while (usersE.hasMoreElements()) {
			User user = (User) usersE.nextElement();
			if (user.getAuthType() == 1) {
				ret.add(user);
			}
		}
		return ret;
	}

	public Vector getImportedLDAPUserNames() {
		Enumeration usersE = userManager.getAllUsers();
		Vector ret = new Vector();
		while (usersE.hasMoreElements()) {
			User user = (User) usersE.nextElement();
			if (user.getAuthType() == 1) {
				ret.add(user.getName());
			}
		}
		return ret;
	}

	/**
	 * Type 1 is the value addLDAPGroup passes when it creates roles; addNewRole passes 0.
	 */
	public Vector getImportedLDAPRoles() {
		Enumeration rolesE = roleManager.getAllRoles();
		Vector ret = new Vector();
		while (rolesE.hasMoreElements()) {
			Role role = (Role) rolesE.nextElement();
			if (role.getType() == 1) {
				ret.add(role);
			}
		}
		return ret;
	}

	public Vector getImportedLDAPRoleNames() {
		Enumeration rolesE = roleManager.getAllRoles();
		Vector ret = new Vector();
		while (rolesE.hasMoreElements()) {
			Role role = (Role) rolesE.nextElement();
			if (role.getType() == 1) {
				ret.add(role.getName());
			}
		}
		return ret;
	}

	public Vector getImportedLDAPGroups() {
		Enumeration groupsE = groupManager.getAllGroups();
		Vector ret = new Vector();
		while (groupsE.hasMoreElements()) {
			Group group = (Group) groupsE.nextElement();
			if (group.getType() == 1) {
				ret.add(group);
			}
		}
		return ret;
	}

	public Vector getImportedLDAPGroupNames() {
		Enumeration groupsE = groupManager.getAllGroups();
		Vector ret = new Vector();
		while (groupsE.hasMoreElements()) {
			Group group = (Group) groupsE.nextElement();
			if (group.getType() == 1) {
				ret.add(group.getName());
			}
		}
		return ret;
	}

	/**
	 * Returns null on success or a message on failure. An existing LDAP user counts as success
	 * with nothing changed, while an existing local user blocks the import unless forceReplace is
	 * set, in which case it is removed and recreated.
	 */
	public String addLDAPUser(LDAPUser u, boolean forceReplace) {
		final String name = u.getName();

		if (name == null) { return JSvrResource.getMessage("SECURITY_ERR_30_LDAP_NULL_NAME"); }

		// The two built-in accounts can never be replaced by an imported user.
		if (name.equals("admin") || name.equals("guest")) { return JSvrResource.getMessage("SECURITY_ERR_31_IMPORTED_BUILDED_USER", new String[] { "admin", "guest" }); }

		try {
			User user = getIntegrityUser(name);
			// Already imported, so the call succeeds without touching the stored user.
			if (user.getAuthType() == 1) {
				return null;
			}
			if (!forceReplace) {
				return JSvrResource.getMessage("SECURITY_ERR_32_LDAP_USER_EXIST");
			}
			// Removal can throw InUseException, which ends the import with a cannot-cover message.
			userManager.removeUser(name);
		} catch (InUseException e) {
			ServiceLogger.logDebug(6630067, name, 6);
			return JSvrResource.getMessage("SECURITY_ERR_33_CAN_NOT_COVER", name);
		} catch (NoSuchUserException e) {
			// The name is free, so this is logged and the new user is added below.
			ServiceLogger.logError(e, 3);
		}

		/* add new user */
		String fullname = u.getProperty("full_name");
		if (fullname == null) {
			fullname = "";
		}

		String description = u.getProperty("description");
		if (description == null) {
			description = "";
		}

		String email = u.getProperty("email");
		if (email == null) {
			email = "";
		}

		java.util.Date createTime = new java.util.Date(System.currentTimeMillis());

		// A missing or blank DN becomes an empty string, which isValidUser treats as a cue to
		// authenticate by user name.
		String dn = u.getProperty("ldapuser_dn");
		if (dn == null || dn.trim().length() == 0) {
			dn = "";
		}

		// Imported users never expire and do not allow empty passwords; the DN goes in the slot
		// where addNewUser passes the password, and isValidUser reads a DN back from getPassword.
		boolean neverExpire = true;
		int expireTime = 0;
		java.util.Date lastModifyTime = new java.util.Date(System.currentTimeMillis());
		boolean enablePS = true;
		int minPSLength = 30;
		boolean enableNullPS = false;
		String errorMsg = null;
		try {
			errorMsg = userManager.addNewUser(name, fullname, description, email, createTime, dn, neverExpire, expireTime, lastModifyTime, enablePS, minPSLength, enableNullPS, true);
		} catch (UserExistsException uee) {
			errorMsg = JSvrResource.getMessage("SECURITY_ERR_32_LDAP_USER_EXIST");
		}

		User newUser = null;
		try {
			// Looked up from the cache even when adding failed; if the user cannot be found, that
			// lookup's message is returned instead of the add error.
			newUser = getUser(name);
		} catch (NoSuchUserException e) {
			return e.getMessage();
		}
		if (errorMsg == null) {
			ServiceLogger.logDebug(6630068, name, 6);
			// Success ends by setting an empty privilege list for the new principal.
			setPrincipalPrivileges(newUser, new Vector());
			return null;
		} else {
			ServiceLogger.logDebug(errorMsg);
			ServiceLogger.logDebug(6630069, 6);
			return JSvrResource.getMessage("SECURITY_ERR_34_LDAP_USER_ADD_FAILED");
		}
	}

	/**
	 * With asrole the LDAP group becomes a type-1 role, otherwise a type-1 group; either way the
	 * group DN is stored as the description, and a name equal to the groupAdminGroup property is
	 * placed under "administrators".
	 */
	public String addLDAPGroup(LDAPGroup g, boolean asrole) {		
		if (asrole) {
			final String asRoleName = g.getName();

			if (asRoleName == null || asRoleName.length() == 0) { return JSvrResource.getMessage("SVR_99"); }			

			// Read before creation so the new principal can be compared with the configured admin
			// group name.
			final String rootRole = LDAPData.getProperty("groupAdminGroup");

			// Names of the two built-in roles cannot be taken by an imported group.
			if (asRoleName.equals("administrators") || asRoleName.equals("everyone")) { return JSvrResource.getMessage("SECURITY_ERR_35_IMPORTED_BUILDED_ROLE", new String[] { "admin", "guest" }); }
			
		
			String comment = g.getProperty("description");
			String asdn = g.getProperty("group_dn");

			String errorMsg = null;
			try {
				// An existing role is only logged: errorMsg stays null, so the steps below run on
				// the role already present.
				errorMsg = roleManager.addNewRole(asRoleName, asdn, 1);
			} catch (RoleExistsException e) {
				ServiceLogger.logDebug(6630070, asRoleName, 6);
			}

			// A non-null message from the manager ends the import before any parent link or
			// privilege is set.
			if (errorMsg != null) {
				return errorMsg;
			}

			// Only the exact configured name is nested under "administrators"; an empty or missing
			// property disables this step.
			if (rootRole != null && rootRole.length() != 0 && asRoleName.equals(rootRole)) {
				try {
					roleManager.addRoleToParentRole(asRoleName, "administrators");
				} catch (NoSuchRoleException e) {
					return JSvrResource.getMessage("SECURITY_ERR_36_NO_LDAP_ROLE", asRoleName);
				}
			}

			Vector perm = new Vector();

			Role newRole = null;
			try {
				newRole = getRole(asRoleName);
			} catch (NoSuchRoleException e) {
				return e.getMessage();
			}

			// The imported role starts with an empty privilege list.
			setPrincipalPrivileges(newRole, perm);
			return null;
		} else {
			final String asRoleName = g.getName();

			if (asRoleName == null || asRoleName.length() == 0) { return JSvrResource.getMessage("SECURITY_ERR_73_GROUP_NAME_NULL"); }			

			final String rootRole = LDAPData.getProperty("groupAdminGroup");

			String comment = g.getProperty("description");
			String asdn = g.getProperty("group_dn");

			String errorMsg = null;
			try {
				// As in the role branch, an existing group is only logged and then reused.
				errorMsg = groupManager.addNewGroup(asRoleName, asdn, 1);
			} catch (GroupExistsException e) {
				ServiceLogger.logDebug(6630071, asRoleName, 6);
			}

			if (errorMsg != null) {
				return errorMsg;
			}

			if (rootRole != null && rootRole.length() != 0 && asRoleName.equals(rootRole)) {
				try {
					// Here the group itself is added to the "administrators" role, rather than
					// nested under a parent role.
					roleManager.addGroupIntoRole(asRoleName, "administrators");
				} catch (NoSuchRoleException e) {
					return JSvrResource.getMessage("SECURITY_ERR_36_NO_LDAP_ROLE", asRoleName);
				} catch (NoSuchGroupException e) {
					return JSvrResource.getMessage("SEUCRITY_ERR_63_GROUP_NOT_EXIST", asRoleName);
				}
			}

			Vector perm = new Vector();

			Group newGroup = null;
			try {
				newGroup = getGroup(asRoleName);
			} catch (NoSuchGroupException e) {
				return e.getMessage();
			}

			setPrincipalPrivileges(newGroup, perm);
			return null;
		}
	}

	@Override
	public ExSecurityData getSecurityData() {
		return cachedSecurityData;
	}
	@Override
	public int getDefaultAclID() {
		return 1;
	}
	/**
	 * Delegates to the user manager, which throws NoSuchUserException for unknown names.
	 */
	public String getPassword(String userName) throws NoSuchUserException{
		return userManager.getPassword(userName);
	}
	//execute when delete user
	public synchronized boolean removeUserInherRelation(String userName) {
		// Detaches the user from every parent role and group; an unknown user returns false with
		// nothing changed.
		User user;
		try {
			user = getUser(userName);
		} catch (NoSuchUserException nse1) {
			return false;
		}
		// Both lists are shallow copies, so the loops see a fixed list even if the removals change
		// the user's own vectors.
		Vector parentRoles = (Vector)user.getParentRoleNames().clone();
		Vector parentGroups = (Vector) user.getGroupNames().clone();
		for(int i=0;i<parentRoles.size();i++){
			String parentRoleName = (String)parentRoles.elementAt(i);
			try {
				removeUserFromParentRole(userName, parentRoleName);
			} catch (NoSuchRoleException nse2) {
				continue;
			} catch (NoSuchUserException nse3) {
				// Losing the user mid-way returns false, leaving role links removed so far removed
				// and group links untouched.
				return false;
			}
		}
		
		// Group removals skip both missing groups and missing users, so this loop always finishes.
		for(int i=0;i<parentGroups.size();i++){
			String parentGroupName = (String)parentGroups.elementAt(i);
			try {
				removeUserFromGroup(userName, parentGroupName);
			} catch (NoSuchGroupException nse2) {
				continue;
			} catch (NoSuchUserException nse3) {
				continue;
			}
		}
		return true;
	}
	//execute when delete role
	public synchronized boolean removeRoleInherRelation(String roleName){
		Role role;
		try {
			role = getRole(roleName);
		} catch (NoSuchRoleException e) {
			return false;
		}
		
		// Copies are taken before any removal so that each loop runs over the relations present at
		// the start; missing principals are skipped.
		Vector subUsers = (Vector) role.getSubUserNames().clone();
		Vector parentGroups = (Vector) role.getGroupNames().clone();
		Vector subRoles = (Vector) role.getSubRoleNames().clone();
		Vector parentRoles = (Vector) role.getParentRoleNames().clone();
		
		// The order is sub users, member groups, sub roles, then parent roles, and every failure
		// only skips that one link.
		for(int i=0;i<subUsers.size();i++){
			String subUserName = (String)subUsers.elementAt(i);
			try {
				removeUserFromParentRole(subUserName, roleName);
			} catch (NoSuchUserException nse2) {
				continue;
			} catch (NoSuchRoleException nse3) {
				continue;
			}
		}
		//remove parent groups relation
		for(int i=0;i<parentGroups.size();i++){
			String parentGroupName = (String)parentGroups.elementAt(i);
			try {
				removeGroupFromRole(parentGroupName, roleName);
			} catch (NoSuchGroupException nse2) {
				continue;
			} catch (NoSuchRoleException nse3) {
				continue;
			}
		}
		//remove sub roles relation
		for(int i=0;i<subRoles.size();i++){
			String subRoleName = (String)subRoles.elementAt(i);
			try {
				removeRoleFromParentRole(subRoleName,roleName);
			} catch (NoSuchRoleException nse2) {
				continue;
			}
		}
		
		//remove parent roles relation
		for(int i=0;i<parentRoles.size();i++){
			String parentRoleName = (String)parentRoles.elementAt(i);
			try {
				removeRoleFromParentRole(roleName,parentRoleName);
			} catch (NoSuchRoleException nse2) {
				continue;
			}
		}		
		
		return true;
	}
	//execute when delete group
	public boolean removeGroupInherRelation(String groupName) {
		Group group = null;
		try{
			group = getGroup(groupName);
		}catch(NoSuchGroupException nse1){
			return false;
		}
		// Same copy-then-detach pattern as removeRoleInherRelation: users, sub groups, parent
		// groups, then parent roles.
		Vector subUsers = (Vector)group.getUserNames().clone();
		Vector subGroups = (Vector)group.getSubGroupNames().clone();
		Vector parentGroups = (Vector)group.getParentGroupNames().clone();
		Vector parentRoles = (Vector)group.getRoleNames().clone();
		
		for(int i=0;i<subUsers.size();i++){
			String subUserName = (String)subUsers.elementAt(i);
			try {
				removeUserFromGroup(subUserName, groupName);
			} catch (NoSuchGroupException e) {
				continue;
			} catch (NoSuchUserException e) {
				continue;
			}
		}
		//remove sub group relation
		for(int i=0;i<subGroups.size();i++){
			String subGroupName = (String)subGroups.elementAt(i);
			try {
				removeSubGroupFromGroup(subGroupName,groupName);
			} catch (NoSuchGroupException nse2) {
				continue;
			}
		}
		//remove parent group relation
		for(int i=0;i<parentGroups.size();i++){
			String parentGroupName = (String)parentGroups.elementAt(i);
			try {
				// Argument order is reversed from the loop above, since here this group is the
				// child.
				removeSubGroupFromGroup(groupName,parentGroupName);
			} catch (NoSuchGroupException nse2) {
				continue;
			}
		}
		//remove parent role relation
		for(int i=0;i<parentRoles.size();i++){
			String parentRoleName = (String)parentRoles.elementAt(i);
			try {
				removeGroupFromRole(groupName,parentRoleName);
			} catch (NoSuchGroupException e) {
				continue;
			} catch (NoSuchRoleException e) {
				continue;
			}
		}		
		return true;
	}

	public JAcl getExtendAcl() throws NoSuchAclException {
		return aclManager.getExtendAcl();
	}

	/**
	 * Privileges are stored per principal by the ACL manager; addLDAPUser and addLDAPGroup call
	 * this with an empty Vector.
	 */
	public void setPrincipalPrivileges(Principal principal, Vector perm) {
		aclManager.setPrivileges(principal, perm);
	}

	public Vector getPrincipalPrivileges(Principal user) {
		return aclManager.getPrivileges(user);
	}

	// principal type: 1 user, 2 role, 3 group
	public Vector getPrivilegedPrincipals(byte principalType, String privilegeName) {
		// Unknown principal types yield an empty Vector rather than an error.
		if (principalType == 1) {
			return aclManager.getPrivilegedUsers(privilegeName);
		} else if (principalType == 2) {
			return aclManager.getPrivilegedRoles(privilegeName);
		} else if (principalType == 3) {
			return aclManager.getPrivilegedGroups(privilegeName);
		}
		return new Vector();
	}

	/**
	 * Uses the same type codes as getPrivilegedPrincipals; an unknown type is ignored silently.
	 */
	public void addPrivilegedPrincipal(String privilegeName, Vector principals, byte principalType) {
		if (principalType == 1) {
			aclManager.addPrivilegedUsers(privilegeName, principals);
		} else if (principalType == 2) {
			aclManager.addPrivilegedRoles(privilegeName, principals);
		} else if (principalType == 3) {
			aclManager.addPrivilegedGroups(privilegeName, principals);
		}
	}

	/**
	 * An unknown type returns a fixed message instead of delegating.
	 */
	public String removePrivilegedPrincipals(String privilegeName, Vector principals, byte principalType) {
		if (principalType == 1) {
			return aclManager.removePrivilegedUsers(privilegeName, principals);
		} else if (principalType == 2) {
			return aclManager.removePrivilegedRoles(privilegeName, principals);
		} else if (principalType == 3) {
			return aclManager.removePrivilegedGroups(privilegeName, principals);
		}
		return "No Such Principal Type!";
	}

	/**
	 * Type 0 marks a local group, as opposed to the 1 used for LDAP imports.
	 */
	public String addNewGroup(String name, String comment) throws GroupExistsException {
		return groupManager.addNewGroup(name, comment, 0);
	}

	public String removeGroup(String groupName) throws InUseException, NoSuchGroupException {
		return groupManager.removeGroup(groupName);
	}

	public String addSubGroupToGroup(String subGroupName, String parentGroupName) throws NoSuchGroupException {
		return groupManager.addGroupIntoParentGroup(subGroupName, parentGroupName);
	}

	public String addUserToGroup(String userName, String groupName) throws NoSuchGroupException, NoSuchUserException {
		return userManager.addUserToGroup(userName, groupName);
	}

	public String addGroupToRole(String groupName, String roleName) throws NoSuchGroupException, NoSuchRoleException {
		return roleManager.addGroupIntoRole(groupName, roleName);
	}

	public String removeSubGroupFromGroup(String subGroup, String parentGroup) throws NoSuchGroupException {
		return groupManager.removeGroupFromParentGroup(subGroup, parentGroup);
	}

	public String removeUserFromGroup(String userName, String groupName) throws NoSuchGroupException, NoSuchUserException {
		return userManager.removeUserFromGroup(userName, groupName);
	}

	public String removeGroupFromRole(String groupName, String roleName) throws NoSuchGroupException, NoSuchRoleException {
		return roleManager.removeGroupFromRole(groupName, roleName);
	}

	/**
	 * A sub-group name that no longer resolves propagates NoSuchGroupException instead of being
	 * skipped.
	 */
	public Vector getSubGroupsByGroup(String groupName) throws NoSuchGroupException {
		Vector result = new Vector();
		Enumeration subGroups = getGroup(groupName).getSubGroupNames().elements();
		while (subGroups.hasMoreElements()) {
			result.add(getGroup((String) subGroups.nextElement()));
		}
		return result;
	}

	/**
	 * Collects direct users, users of each group linked to the role (expanded through sub groups),
	 * and recursively the users of every sub role, without duplicates. Example: role R with user
	 * a, group G holding a and b, and sub role S holding c gives [a, b, c].
	 */
	public Vector getAllUserNamesByReferedRole(String roleName) throws NoSuchRoleException, NoSuchGroupException {
		Vector allUserName = new Vector();
		// sub user
		addAllUnique(allUserName, getUsersNameByRole(roleName));

		// referrer group
		Vector groups = getGroupsByRole(roleName);

		// Each group's users include those of its sub groups at any depth.
		for (int i = 0; i < groups.size(); i++) {
			Group g = (Group) groups.get(i);
			String name = g.getName();
			addAllUnique(allUserName, getAllContainedUserNamesByGroup(name));
		}
		// referrer sub role:
		Vector subRoleNames = roleManager.getSubRoleNames(roleName);
		for (int i = 0; i < subRoleNames.size(); i++) {
			String subRoleName = (String) subRoleNames.get(i);
			addAllUnique(allUserName, getAllUserNamesByReferedRole(subRoleName));
		}
		return allUserName;
	}

	/**
	 * Direct members come first, then sub groups are expanded depth-first, and each name is kept
	 * once.
	 */
	public Vector getAllContainedUserNamesByGroup(String groupName) throws NoSuchGroupException {
		Vector allUserName = new Vector();
		addAllUnique(allUserName, getUsersNameByGroup(groupName));
		// referrer sub groups
		Vector subGroups = getGroup(groupName).getSubGroupNames();
		for (int i = 0; i < subGroups.size(); i++) {
			String subGroupName = (String) subGroups.get(i);
			addAllUnique(allUserName, getAllContainedUserNamesByGroup(subGroupName));
		}
		return allUserName;
	}

	/**
	 * Keeps base's existing order and appends each new element the first time it is seen, using
	 * equals through Vector.contains; the cost grows with the product of both sizes.
	 */
	private void addAllUnique(Vector base, Vector others) {
		int size = others.size();
		for (int i = 0; i < size; i++) {
			if (!base.contains(others.get(i))) base.add(others.get(i));
		}
	}

	
}
