/*
 * Every change follows one order. It checks its edit flag, then confirms that the named user,
 * group or role is in the cached data, throwing a NoSuch exception if not. It then writes through
 * the provider. Last, it reports the change to a SecurityListenerSynImpl built over the same
 * cached data, or, for attribute and password edits, sets the cached User object directly.
 * Provider failures are logged and their messages returned, so a failed write never reaches the
 * listener or the cache. Writes are synchronized on the manager, while reads go straight to the
 * cache.
 */
package jet.server.jrc.security;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.server.api.custom.JRCustomerException;
import jet.server.api.custom.security.SecurityListener;
import jet.server.api.custom.security.relation.GroupUserRelationProvider;
import jet.server.api.custom.security.relation.RoleUserRelationProvider;
import jet.server.api.custom.security.user.UserProvider;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UserExistsException;
import jet.server.intf.security.User;
import jet.server.intf.security.SecurityWebUIController;
import jet.server.jrc.security.cache.CachedSecurityDataImpl;
import jet.server.jrc.security.custom.SecurityListenerSynImpl;
import jet.server.log.ServiceLogger;

/**
 * This is a class for user data management: it writes users and their group and role links
 * through the realm's providers, then brings the cached security data up to date. Like the group
 * and role managers, each change returns null on success or a message for the caller to show.
 */
public class UserDataManager {

	/**
	 * Every field comes from the cached data given to the constructor and is never reassigned
	 * afterwards.
	 */
	private String realmName;
	private CachedSecurityDataImpl cachedSecurityData;
	private UserProvider userProvider;
	private GroupUserRelationProvider groupUserRelationProvider;
	private RoleUserRelationProvider roleUserRelationProvider;
	private SecurityListener securityListener;

	// the edit flags start true; only the constructor with a controller reads them from it
	boolean userEditable = true;
	boolean addUserEditable = true;
	boolean removeUserEditable = true;
	boolean passwordEditable = true;
	boolean roleUserEditable = true;
	boolean groupUserEditable = true;

	public UserDataManager(ExCachedSecurityDataImpl cdtmp, SecurityWebUIController controller) {
		this(cdtmp);
		// Each flag takes the controller's isEditing answer for its own code, replacing the true
		// set by its initializer.
		this.userEditable = controller.isEditing(1);
		this.addUserEditable = controller.isEditing(2);
		this.removeUserEditable = controller.isEditing(3);
		this.passwordEditable = controller.isEditing(4);
		this.roleUserEditable = controller.isEditing(17);
		this.groupUserEditable = controller.isEditing(19);
	}

	public UserDataManager(ExCachedSecurityDataImpl cdtmp) {
		cachedSecurityData = cdtmp;
		realmName = cdtmp.getRealmName();
		userProvider = cdtmp.getUserProvider();
		groupUserRelationProvider = cdtmp.getGroupUserRelationProvider();
		roleUserRelationProvider = cdtmp.getRoleUserRelationProvider();
		// The listener works on the same cached data as the lookups, so the notifications sent
		// after provider writes act on what later lookups read.
		securityListener = new SecurityListenerSynImpl(cdtmp);
	}

	/**
	 * Uses getIntegrityUser rather than getUser. A null result becomes NoSuchUserException with
	 * message 630003 and the user name as its parameter.
	 */
	public User getUser(String userName) throws NoSuchUserException {
		User user = cachedSecurityData.getIntegrityUser(userName);
		if (user == null) {
			throw new NoSuchUserException(630003, new String[] { userName }, null);
		}
		return user;
	}

	public synchronized String addNewUser(String name, String fullName, String description, String email,
			Date createTime, String password, boolean enableNullPS, int minPSLength, Date lastModifyTime,
			boolean neverExpire, int expireTime, boolean accountDisable, boolean noAudit) throws UserExistsException {
		// The edit flag is checked before the existence check, so with adding disabled a duplicate
		// name returns this message instead of throwing.
		if (!addUserEditable) {
			return "Can not add new user when the UserProvider isEnableEdit() method return false";
		}
		// This existence check calls the cache's getUser, whereas this class's own getUser uses
		// getIntegrityUser.
		if (cachedSecurityData.getUser(name) != null) {
			throw new UserExistsException(630041, new String[] { name }, null);
		}
		// Null strings are sent as "" and null dates as the current time. The two dates are put as
		// Date objects, so a provider that reads them with Properties.getProperty gets null,
		// because getProperty returns only String values.
		Properties p = new Properties();
		p.setProperty("user_name", name);
		p.setProperty("user_fullname", fullName == null ? "" : fullName);
		p.setProperty("user_description", description == null ? "" : description);
		p.setProperty("user_email", email == null ? "" : email);
		p.setProperty("user_password", password == null ? "" : password);
		p.put("user_create_time", createTime == null ? new Date() : createTime);
		p.put("user_last_modify_time", lastModifyTime == null ? new Date() : lastModifyTime);
		p.setProperty("user_enable_null_pwd", String.valueOf(enableNullPS));
		p.setProperty("user_min_pwd_length", String.valueOf(minPSLength));
		p.setProperty("user_never_expire", String.valueOf(neverExpire));
		p.setProperty("user_expire_time", String.valueOf(expireTime));
		p.setProperty("user_disabled_account", String.valueOf(accountDisable));
		p.setProperty("user_db_noAudit", String.valueOf(noAudit));
		try {
			userProvider.addUser(realmName, p);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		// Reached only after the provider accepted the user, so the listener never hears of a user
		// the provider refused.
		securityListener.addPrincipal(realmName, name, 1);
		// each user holds the built-in role "everyone" (UserManager.removeUser detaches it)
		try {
			// The returned message is ignored. If role edits are disabled or the provider refuses,
			// the user still exists without "everyone" and this method returns null. Only the two
			// exceptions are caught and logged.
			addUserToParentRole(name, "everyone");
		} catch (NoSuchUserException | NoSuchRoleException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public synchronized String removeUser(String name) throws NoSuchUserException {
		if (!removeUserEditable) {
			return "Can not remove user when the UserProvider isEnableEdit() method return false";
		}
		// Called only for the NoSuchUserException it throws when the name is not in the cache.
		getUser(name);
		try {
			userProvider.removeUser(realmName, name);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		securityListener.removePrincipal(realmName, name, 1);
		return null;
	}

	public synchronized String addUserToGroup(String userName, String groupName)
			throws NoSuchUserException, NoSuchGroupException {
		if (!groupUserEditable) {
			return "Can not edit the group-user relation when the GroupUserRelationProvider isEnableEdit() method return false";
		}
		User user = getUser(userName);
		getBaseGroup(groupName);
		// If the user is already a member, the method returns null without calling the provider or
		// the listener, so repeated calls change nothing.
		if (user.isHaveGroup(groupName)) {
			return null;
		}
		try {
			groupUserRelationProvider.addUserToGroup(realmName, groupName, userName);
		} catch (UserExistsException e) {
			ServiceLogger.logError(e, 3);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		securityListener.addRelation(realmName, groupName, 3, userName, 1);
		return null;
	}

	public synchronized String removeUserFromGroup(String userName, String groupName)
			throws NoSuchUserException, NoSuchGroupException {
		if (!groupUserEditable) {
			return "Can not edit the group-user relation when the GroupUserRelationProvider isEnableEdit() method return false";
		}
		User user = getUser(userName);
		getBaseGroup(groupName);
		// A user outside the group gets a localized error message. By contrast,
		// removeUserFromParentRole returns null for a user without the role.
		if (!user.isHaveGroup(groupName)) {
			return JSvrResource.getMessage("SECURITY_ERR_67_HAVE_NOT_PARENTGROUP", new String[] { userName, groupName });
		}
		try {
			groupUserRelationProvider.removeUserFromGroup(realmName, groupName, userName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		securityListener.removeRelation(realmName, groupName, 3, userName, 1);
		return null;
	}

	public synchronized String addUserToParentRole(String userName, String roleName)
			throws NoSuchUserException, NoSuchRoleException {
		if (!roleUserEditable) {
			return "Can not edit the role-user relation when the RoleUserRelationProvider isEnableEdit() method return false";
		}
		User user = getUser(userName);
		getBaseRole(roleName);
		if (user.isHaveParentRole(roleName)) {
			return null;
		}
		try {
			roleUserRelationProvider.addUserToRole(realmName, roleName, userName);
		} catch (UserExistsException e) {
			ServiceLogger.logError(e, 3);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		securityListener.addRelation(realmName, roleName, 2, userName, 1);
		return null;
	}

	public synchronized String removeUserFromParentRole(String userName, String roleName)
			throws NoSuchUserException, NoSuchRoleException {
		if (!roleUserEditable) {
			return "Can not edit the role-user relation when the RoleUserRelationProvider isEnableEdit() method return false";
		}
		User user = getUser(userName);
		getBaseRole(roleName);
		// A user who lacks the role is not an error here: null comes back without a provider call.
		if (!user.isHaveParentRole(roleName)) {
			return null;
		}
		try {
			roleUserRelationProvider.removeUserFromRole(realmName, roleName, userName);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		securityListener.removeRelation(realmName, roleName, 2, userName, 1);
		return null;
	}

	public Enumeration getAllUsers() {
		// Copies the cache's array into a new Vector, so later cache changes do not alter the
		// enumeration, though the User objects in it are the cached ones.
		User[] users = cachedSecurityData.getAllUsers();
		Vector v = new Vector();
		for (int i = 0; i < users.length; i++) {
			v.add(users[i]);
		}
		return v.elements();
	}

	public Enumeration getAllUserNames() {
		// Builds the same snapshot, but with names only, in the cache's array order.
		User[] users = cachedSecurityData.getAllUsers();
		Vector v = new Vector();
		for (int i = 0; i < users.length; i++) {
			v.add(users[i].getName());
		}
		return v.elements();
	}

	public int getParentRolesCount(String name) throws NoSuchUserException {
		return getUser(name).getParentRolesCount();
	}

	public synchronized String updataAttributes(String name, String newFullName, String newDescription,
			String newEmail, boolean enableNullPS, int minPSLength, Date lastModifyTime, boolean neverExpire,
			int expireTime, boolean accountDisable) throws NoSuchUserException {
		if (!userEditable) {
			return "Can not edit user when the UserProvider isEnableEdit() method return false";
		}
		User user = getUser(name);
		// Only the name and the listed keys are sent. The password, create time and audit fields
		// are not part of this update.
		Properties p = new Properties();
		p.setProperty("user_name", name);
		p.setProperty("user_fullname", newFullName == null ? "" : newFullName);
		p.setProperty("user_description", newDescription == null ? "" : newDescription);
		p.setProperty("user_email", newEmail == null ? "" : newEmail);
		p.setProperty("user_enable_null_pwd", String.valueOf(enableNullPS));
		p.setProperty("user_min_pwd_length", String.valueOf(minPSLength));
		p.put("user_last_modify_time", lastModifyTime == null ? new Date() : lastModifyTime);
		p.setProperty("user_never_expire", String.valueOf(neverExpire));
		p.setProperty("user_expire_time", String.valueOf(expireTime));
		p.setProperty("user_disabled_account", String.valueOf(accountDisable));
		try {
			userProvider.setUser(realmName, p);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		// The cached user is changed only after the provider accepted the write, and directly
		// rather than through the listener.
		user.setFullName(newFullName);
		user.setDescription(newDescription);
		user.setEmail(newEmail);
		user.setEnableNullPS(enableNullPS);
		user.setMinPSLength(minPSLength);
		user.setLastModifyTime(lastModifyTime);
		user.setNeverExpire(neverExpire);
		user.setExpireTime(expireTime);
		user.setAccountDisable(accountDisable);
		return null;
	}

	public synchronized String updataEvent(String name, boolean accessEventSuc, boolean accessEventFail,
			boolean managementEventSuc, boolean managementEventFail, boolean noAudit) throws NoSuchUserException {
		if (!userEditable) {
			return "Can not edit user when the UserProvider isEnableEdit() method return false";
		}
		User user = getUser(name);
		// Sends only the audit flags, keyed by the user name, so the fields written by
		// updataAttributes are not part of this write.
		Properties p = new Properties();
		p.setProperty("user_name", name);
		p.setProperty("user_db_access_event_suc", String.valueOf(accessEventSuc));
		p.setProperty("user_db_access_event_fail", String.valueOf(accessEventFail));
		p.setProperty("user_db_management_event_suc", String.valueOf(managementEventSuc));
		p.setProperty("user_db_management_event_fail", String.valueOf(managementEventFail));
		p.setProperty("user_db_noAudit", String.valueOf(noAudit));
		try {
			userProvider.setUser(realmName, p);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		user.setAccessEventSuc(accessEventSuc);
		user.setAccessEventFail(accessEventFail);
		user.setManagementEventSuc(managementEventSuc);
		user.setManagementEventFail(managementEventFail);
		user.setNoAudit(noAudit);
		return null;
	}

	public synchronized String changePassword(String operatorName, String userName, String newPassword)
			throws NoSuchUserException {
		if (!passwordEditable) {
			return "Can not change password when the UserProvider isEnableEdit() method return false";
		}
		User user = getUser(userName);
		Properties p = new Properties();
		p.setProperty("user_name", userName);
		// A null password is sent and cached as "", so the provider and the cached user hold the
		// same value.
		p.setProperty("user_password", newPassword == null ? "" : newPassword);
		try {
			userProvider.setUser(realmName, p);
		} catch (JRCustomerException e) {
			ServiceLogger.logError(e);
			return e.getMessage();
		}
		user.setPassword(newPassword == null ? "" : newPassword);
		return null;
	}

	public String getPassword(String userName) throws NoSuchUserException {
		// Reads the password from the cached user, not from the provider.
		return getUser(userName).getPassword();
	}

	/**
	 * Used only for the exception it throws: the group-relation methods call it to raise
	 * NoSuchGroupException, message 630001, for a group missing from the cache.
	 */
	private BaseGroup getBaseGroup(String groupName) throws NoSuchGroupException {
		BaseGroup group = cachedSecurityData.getGroup(groupName);
		if (group == null) {
			throw new NoSuchGroupException(630001, new String[] { groupName }, null);
		}
		return group;
	}

	/**
	 * Does the same for roles, raising NoSuchRoleException with message 630002.
	 */
	private BaseRole getBaseRole(String roleName) throws NoSuchRoleException {
		BaseRole role = cachedSecurityData.getRole(roleName);
		if (role == null) {
			throw new NoSuchRoleException(630002, new String[] { roleName }, null);
		}
		return role;
	}
}
