/*
 * Adapts a RemoteSecurityAdminService to the SecurityAdminService interface, so callers can manage
 * realms, users, groups, roles, privileges and audit flags without handling RMI themselves. The
 * one remote reference given to the constructor is the only state. Each working method passes its
 * arguments, in the order received, to the remote method of the same name. Most wrap that call in
 * a try that logs a RemoteException through ServiceLogger and then returns a fallback value, or
 * nothing for void methods. Methods whose throws clause names IOException skip the try, so a
 * RemoteException (itself an IOException) reaches the caller. The rest throw
 * UnsupportedOperationException without touching the remote reference.
 */
package jet.server.jrrmisvr.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.security.acl.Acl;
import java.security.acl.Group;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.admin.SecurityAdminService;
import jet.server.api.admin.security.JGroup;
import jet.server.api.admin.security.JRole;
import jet.server.api.admin.security.JUser;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.RoleExistsException;
import jet.server.api.exception.UserExistsException;
import jet.server.api.rmi.admin.RemoteSecurityAdminService;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * The class is not abstract, so it must give a body to every SecurityAdminService method.
 * Overloads it does not forward are filled with throwing stubs further down, and any method added
 * to the interface must be added here too.
 */
public class JRSecurityAdminService implements SecurityAdminService {
	/**
	 * Set once by the constructor and never reassigned in this class. Every forwarding method
	 * dereferences it, so all calls on one instance go to the same remote object.
	 */
	private RemoteSecurityAdminService remoteService;
	
	/**
	 * Stores the reference as given, with no null check. A null would make each forwarding method
	 * fail with NullPointerException on first use, while the unsupported stubs would still throw
	 * UnsupportedOperationException.
	 */
	public JRSecurityAdminService(RemoteSecurityAdminService rsas) {
		remoteService = rsas;
	}

	@Override
	public String addGroup(String realmName, String name, String description, String segment)
			throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException,
			IOException {
		// No try here: the throws clause names IOException and RemoteException extends it, so a
		// failed remote call propagates to the caller instead of being logged and turned into null
		// as in most methods below.
		return remoteService.addGroup(realmName, name, description, segment);
	}

	@Override
	public String addGroupIntoRole(String roleName, String groupName, String realmName, String segment)
			throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException {
		// This try/catch shape repeats in most methods that follow. Only RemoteException is
		// caught, so if the remote call throws a declared checked exception such as
		// NoSuchGroupException or NoSuchRoleException, it reaches the caller unchanged.
		try {
			return remoteService.addGroupIntoRole(roleName, groupName, realmName, segment);
		} catch (RemoteException e) {
			// The error is logged and not rethrown, so control falls through to the fallback
			// return below.
			ServiceLogger.logError(e);
		}
		// A null after a logged failure looks the same to the caller as a null returned by the
		// remote side. A null result alone does not tell whether the call reached the server.
		return null;
	}

	@Override
	public String addNewParentRolesToUser(String realmName, String userName, String newParentRole, String segment)
			throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException {
		try {
			// All arguments are Strings passed by position. Here realmName leads, whereas
			// addGroupIntoRole starts with roleName, so swapping two of them still compiles and
			// sends the wrong values.
			return remoteService.addNewParentRolesToUser(realmName, userName, newParentRole, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addPrivilegedGroups(String realmName, String name, String type, Vector groups)
			throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
		try {
			// The raw Vector is handed on unchanged. The parameter is untyped, so no element type
			// is checked on this side.
			return remoteService.addPrivilegedGroups(realmName, name, type, groups);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addPrivilegedRoles(String realmName, String name, String type, Vector roleNames)
			throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		try {
			// Same pattern as addPrivilegedGroups. The two-argument overload
			// addPrivilegedRoles(String, Vector) further down throws instead of forwarding.
			return remoteService.addPrivilegedRoles(realmName, name, type, roleNames);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addPrivilegedUsers(String realmName, String name, String type, Vector userNames)
			throws NoSuchUserException, NoSuchRealmException {
		try {
			// Only this four-argument form forwards; addPrivilegedUsers(String, Vector) below
			// throws UnsupportedOperationException.
			return remoteService.addPrivilegedUsers(realmName, name, type, userNames);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addRealm(String realmName, String type, int index) throws NoSuchRealmException,
			BadRealmException, NoSuchAclException, NotOwnerException, NoSuchUserException, InUseException {
		try {
			// The int index is forwarded as is, with no range check on this side.
			return remoteService.addRealm(realmName, type, index);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addRole(String roleName, String description, String type, String realmName)
			throws NoSuchRealmException, BadRealmException, RoleExistsException {
		try {
			// Only this four-argument addRole reaches the remote service. The five-argument
			// overload that adds a segment throws, so callers must use this order: role name,
			// description, type, realm.
			return remoteService.addRole(roleName, description, type, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addSubGroupIntoGroup(String groupName, String subGroupName, String realmName, String segment)
			throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
		try {
			// Group name comes before sub-group name. Both are plain Strings in fixed positions,
			// so their order matters and nothing here checks it.
			return remoteService.addSubGroupIntoGroup(groupName, subGroupName, realmName, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addSubRoleToRole(String subRoleName, String parentRoleName, String realmName, String segment)
			throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		try {
			return remoteService.addSubRoleToRole(subRoleName, parentRoleName, realmName, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addSubUserToRole(String subUserName, String roleName, String realmName, String segment)
			throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException {
		try {
			return remoteService.addSubUserToRole(subUserName, roleName, realmName, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addUser(String realmName, String fullName, String description, String email, String loginName,
			String password, String targetLocation, boolean flag2, int index, boolean flag3, int index2, boolean flag4)
			throws NoSuchRealmException, UserExistsException {
		try {
			// All twelve values go to the remote addUser in the same positions, and the flags and
			// ints are not interpreted here. Java tells this from the other twelve-argument
			// addUser by types: seven Strings then boolean, int, boolean, int, boolean here,
			// against six Strings, those five values and a final String there, which throws.
			return remoteService.addUser(realmName, fullName, description, email, loginName, password, targetLocation, flag2, index, flag3, index2, flag4);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addUserIntoGroup(String groupName, String userName, String realmName, String segment)
			throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException {
		try {
			return remoteService.addUserIntoGroup(groupName, userName, realmName, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addUserIntoRole(String roleName, String userName, String realmName, String segment)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, NoSuchRoleException {
		try {
			// Role name first, then user. If the remote call throws NoSuchUserException or
			// NoSuchRoleException, it passes through, so a missing user or role arrives as an
			// exception rather than as null.
			return remoteService.addUserIntoRole(roleName, userName, realmName, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String changePassword(String realmName, String userName, String oldPassword, String newPassword,
			String segment) throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		try {
			// A null after a logged failure does not show whether the remote side changed the
			// password.
			return remoteService.changePassword(realmName, userName, oldPassword, newPassword, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String editLDAPUser(String userName, String fullName, String email, String desc, String segment, String realmName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException,
			IOException {
		// Like addGroup, there is no try: a RemoteException propagates as the declared
		// IOException.
		return remoteService.editLDAPUser(userName, fullName, email, desc, segment, realmName);

	}

	@Override
	public String editUser(String userName, String fullName, String description, String email, String password,
			boolean aFlag, int aInt, boolean bFlag, int bInt, boolean cFlag, String targetLocation)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, IOException {
		// Unlike editLDAPUser, this takes no realm argument. The remote editUser receives exactly
		// these eleven values in this order, and a RemoteException again propagates through the
		// IOException clause.
		return remoteService.editUser(userName, fullName, description, email, password, aFlag, aInt, bFlag, bInt, cFlag, targetLocation);
	}

	@Override
	public String getActiveRealm() {
		try {
			// getActiveRealm and getCurRealm are separate remote calls. This class keeps no realm
			// of its own to answer either one.
			return remoteService.getActiveRealm();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.Enumeration getAllGroupNames(String realmName) throws NoSuchRealmException, BadRealmException {
		try {
			// The remote result is turned into an Enumeration through its elements() method. After
			// a logged failure the caller gets null instead of an Enumeration.
			return remoteService.getAllGroupNames(realmName).elements();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JGroup[] getAllJGroups(String segment, String realmName) throws NoSuchRealmException, BadRealmException {
		try {
			// The array comes back exactly as the remote method returned it. After a logged
			// failure the caller gets null rather than an empty array, so loops over the result
			// must check for null first.
			return remoteService.getAllJGroups(segment, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JRole[] getAllJRoles(String segment, String realmName) throws NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getAllJRoles(segment, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JUser[] getAllJUser(String segment, String realmName) throws NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getAllJUser(segment, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.Enumeration getAllRealmNames() {
		try {
			// Takes no arguments and declares no checked exceptions, so RemoteException is the
			// only failure handled, and it yields null.
			return remoteService.getAllRealmNames().elements();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public Vector getAllRoleNames(String segment, String realmName) throws NoSuchRealmException, BadRealmException {
		try {
			// Returns the remote Vector directly, not an Enumeration as getAllGroupNames and
			// getAllUserNames do.
			return remoteService.getAllRoleNames(segment, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.Enumeration getAllUserNames(String realmName) throws NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getAllUserNames(realmName).elements();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	@SuppressWarnings("unchecked")
	public java.util.Enumeration getAllUserNamesByRole(String segment, String realmName, String name)
			throws NoSuchRealmException, BadRealmException, NoSuchRoleException {
		try {
			// Same elements() conversion as getAllUserNames, with the role name passed third,
			// after segment and realm.
			return remoteService.getAllUserNamesByRole(segment, realmName, name).elements();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String getCurRealm() {
		try {
			return remoteService.getCurRealm();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public int getGroupMemberCount(String realmName, String name) throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException {
		try {
			// A count of 0 after a logged RemoteException cannot be told apart from a group with
			// no members. An unreachable server and an empty group both give 0.
			return remoteService.getGroupMemberCount(realmName, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public Vector getGroupPrivileges(String groupName, String realmName, String segment) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getGroupPrivileges(groupName, realmName, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JGroup getJGroupByName(String groupName, String realmName, String segment) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException {
		try {
			// Returns a single JGroup or null. Null can mean either a failed remote call or a null
			// remote answer; a NoSuchGroupException thrown remotely passes through instead.
			return remoteService.getJGroupByName(groupName, realmName, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JGroup[] getJGroupsByJRole(String jRoleName, String realmName, String segment) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getJGroupsByJRole(jRoleName, realmName, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JGroup[] getJGroupsByJUser(String userName, String realmName, String description)
			throws NoSuchUserException, NoSuchRealmException {
		try {
			// In this and several nearby methods the third parameter names vary (segment,
			// description, groupName, oldRole). Each value is still forwarded purely by position,
			// so the name has no effect here.
			return remoteService.getJGroupsByJUser(userName, realmName, description);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JRole getJRole(String roleName, String segment, String realmName) throws NoSuchRealmException,
			BadRealmException, NoSuchRoleException {
		try {
			return remoteService.getJRole(roleName, segment, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JRole[] getJRolesByJGroup(String groupName, String roleName, String realmName) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getJRolesByJGroup(groupName, roleName, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JUser getJUser(String userName, String realmName, String groupName) throws NoSuchUserException, NoSuchRealmException {
		try {
			return remoteService.getJUser(userName, realmName, groupName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JUser[] getJUsersByJGroup(String groupName, String realmName, String userName) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getJUsersByJGroup(groupName, realmName, userName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JRole[] getParentJRolesByJUser(String userName, String realmName, String roleName)
			throws NoSuchUserException, NoSuchRealmException {
		try {
			return remoteService.getParentJRolesByJUser(userName, realmName, roleName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public Vector getPrivilegedGroups(String realmName, String name, String oldRole) throws NoSuchRealmException {
		try {
			return remoteService.getPrivilegedGroups(realmName, name, oldRole);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public Vector getPrivilegedRoles(String realmName, String name, String newRole) throws NoSuchRealmException {
		try {
			return remoteService.getPrivilegedRoles(realmName, name, newRole);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public Vector getPrivilegedUsers(String realmName, String name, String newUser) throws NoSuchRealmException {
		try {
			return remoteService.getPrivilegedUsers(realmName, name, newUser);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public Hashtable[] getPrivileges(String groupName, String oldUser) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException {
		try {
			// The array of Hashtables is returned as the remote side gave it; setPrivileges below
			// sends the same shape back.
			return remoteService.getPrivileges(groupName, oldUser);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public int getRoleMemberCount(String roleName, String realmName) throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException {
		try {
			// Role name comes first here, while getGroupMemberCount takes the realm first. Both
			// fall back to 0 after a failure.
			return remoteService.getRoleMemberCount(roleName, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public Vector getRolePrivileges(String realmName, String name, String oldRole) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException {
		try {
			// Realm first, then name, then a third String. The order differs from
			// getGroupPrivileges, which takes the group name first.
			return remoteService.getRolePrivileges(realmName, name, oldRole);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JGroup[] getSubJGroupsByJGroup(String groupName, String realmName, String segment)
			throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getSubJGroupsByJGroup(groupName, realmName, segment);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JRole[] getSubJRolesByJRole(String realmName, String name, String oldRole) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getSubJRolesByJRole(realmName, name, oldRole);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public JUser[] getSubJUsersByJRole(String realmName, String name, String oldRole) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException {
		try {
			return remoteService.getSubJUsersByJRole(realmName, name, oldRole);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String getUserDescription(String userName, String realmName) throws NoSuchRealmException, BadRealmException,
			NoSuchUserException {
		try {
			return remoteService.getUserDescription(userName, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String getUserEmail(String userName, String realmName) throws NoSuchRealmException, BadRealmException,
			NoSuchUserException {
		try {
			return remoteService.getUserEmail(userName, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String getUserFullname(String userName, String realmName) throws NoSuchRealmException, BadRealmException,
			NoSuchUserException {
		try {
			return remoteService.getUserFullname(userName, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public int getUserParentGroupsCount(String userName, String realmName) throws NoSuchRealmException,
			NoSuchUserException {
		try {
			// Returns 0 after a failure, so a user with no parent group and an unreachable server
			// look the same.
			return remoteService.getUserParentGroupsCount(userName, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public int getUserParentRolesCount(String realmName, String name) throws NoSuchUserException {
		try {
			// Only NoSuchUserException is listed here. This compiles only if every other checked
			// exception declared by the remote getUserParentRolesCount is a RemoteException or
			// fits within NoSuchUserException.
			return remoteService.getUserParentRolesCount(realmName, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public int getUserPasswordExpireTime(String userName, String realmName) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException {
		try {
			// Returns 0 after a logged failure, which callers cannot tell apart from a remote
			// answer of 0.
			return remoteService.getUserPasswordExpireTime(userName, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public int getUserPasswordMinLength(String userName, String realmName) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException {
		try {
			return remoteService.getUserPasswordMinLength(userName, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	@Override
	public Vector getUserPrivileges(String realmName, String name, String oldUser) throws NoSuchUserException,
			NoSuchRealmException {
		try {
			return remoteService.getUserPrivileges(realmName, name, oldUser);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public boolean isAdminUser(String realmName) {
		try {
			// Declares no checked exceptions. A RemoteException is logged and the answer becomes
			// false, the same value as a remote "not an admin" reply.
			return remoteService.isAdminUser(realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isAuditFileAccessFail(String userName, String realmName) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException {
		try {
			// The audit getters below share this form: a logged failure yields false, which
			// matches a remote answer that the flag is off. This one takes the user name first and
			// the realm second.
			return remoteService.isAuditFileAccessFail(userName, realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isAuditFileAccessSuccess(String realmName, String user) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException {
		try {
			// Realm comes first here, while isAuditFileAccessFail takes the user name first. Both
			// are Strings, so a mix-up compiles.
			return remoteService.isAuditFileAccessSuccess(realmName, user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isAuditManageFail(String realmName, String user) throws NoSuchRealmException, BadRealmException,
			NoSuchUserException {
		try {
			return remoteService.isAuditManageFail(realmName, user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isAuditManageSuccess(String realmName, String user) throws NoSuchRealmException, BadRealmException,
			NoSuchUserException {
		try {
			return remoteService.isAuditManageSuccess(realmName, user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isEditing(String realmName, int index) throws NoSuchRealmException {
		try {
			// The int index is forwarded without a range check; the method returns false after a
			// failure.
			return remoteService.isEditing(realmName, index);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isNoAudit(String realmName, String user) throws NoSuchRealmException, BadRealmException,
			NoSuchUserException {
		try {
			return remoteService.isNoAudit(realmName, user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isUserAccountDisable(String realmName, String name) throws NoSuchRealmException, BadRealmException,
			NoSuchUserException {
		try {
			// False after a logged failure is the same value as a remote report that the account
			// is not disabled.
			return remoteService.isUserAccountDisable(realmName, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isUserPasswordNeverExpire(String realmName, String name) throws NoSuchRealmException, BadRealmException,
			NoSuchUserException {
		try {
			return remoteService.isUserPasswordNeverExpire(realmName, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isUserPasswordPermitBlank(String realmName, String name) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException {
		try {
			return remoteService.isUserPasswordPermitBlank(realmName, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public String removeGroup(String realmName, String name, String oldGroup) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, InUseException {
		try {
			// The remove methods return whatever String the remote method gives, or null after a
			// logged RemoteException. If the remote call throws InUseException, it reaches the
			// caller.
			return remoteService.removeGroup(realmName, name, oldGroup);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removeGroupFromRole(String realmName, String name, String oldGroup, String parentRole)
			throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException {
		try {
			return remoteService.removeGroupFromRole(realmName, name, oldGroup, parentRole);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removeParentRolesFromUser(String realmName, String name, String oldUser, String type)
			throws NoSuchUserException, NoSuchRoleException, NoSuchRealmException {
		try {
			return remoteService.removeParentRolesFromUser(realmName, name, oldUser, type);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removePrivilegedGroups(String realmName, String name, String oldGroup, Vector groups)
			throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
		try {
			return remoteService.removePrivilegedGroups(realmName, name, oldGroup, groups);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removePrivilegedRoles(String realmName, String name, String removeRole, Vector removeFrom)
			throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		try {
			return remoteService.removePrivilegedRoles(realmName, name, removeRole, removeFrom);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removePrivilegedUsers(String realmName, String name, String type, Vector removeFrom)
			throws NoSuchUserException, NoSuchRealmException {
		try {
			return remoteService.removePrivilegedUsers(realmName, name, type, removeFrom);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removeRealm(String realmName, String name) {	
		try {
			// Declares no checked exceptions, so RemoteException is the only failure caught, and
			// no realm exception can reach the caller from this method.
			return remoteService.removeRealm(realmName, name);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removeRole(String realmName, String name, String target)
			throws NoSuchRealmException, BadRealmException, NoSuchRoleException {
		try {
			return remoteService.removeRole(realmName, name, target);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return target;
	}

	@Override
	public String removeRoleFromParentRole(String realmName, String name, String oldRole, String parentRole)
			throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		try {
			return remoteService.removeRoleFromParentRole(realmName, name, oldRole, parentRole);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removeSubGroupFromGroup(String realmName, String name, String oldGroup, String removeFrom)
			throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
		try {
			return remoteService.removeSubGroupFromGroup(realmName, name, oldGroup, removeFrom);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removeUser(String realmName, String user, String userKey)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException {
		try {
			// InUseException and the NoSuch exceptions are not caught, so a user that cannot be
			// removed is reported by exception, not by null.
			return remoteService.removeUser(realmName, user, userKey);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removeUserFromGroup(String realmName, String user, String userKey, String groupname)
			throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException {
		try {
			return remoteService.removeUserFromGroup(realmName, user, userKey, groupname);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String removeUserFromParentRole(String realmName, String name, String userKey, String group)
			throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException {
		try {
			return remoteService.removeUserFromParentRole(realmName, name, userKey, group);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String setAuditFileAccessFail(String realmName, String userName, boolean isAudited, String type)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {
		// The audit setters call the remote method directly, so a RemoteException propagates
		// through the declared IOException. The isAudit getters above instead swallow it and
		// return false.
		return remoteService.setAuditFileAccessFail(realmName, userName, isAudited, type);
	}

	@Override
	public String setAuditFileAccessSuccess(String realmName, String userName, boolean isAudit, String type)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {
		return remoteService.setAuditFileAccessSuccess(realmName, userName, isAudit, type);
	}

	@Override
	public String setAuditManageFail(String realmName, String userName, boolean isAudited, String type)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {
		return remoteService.setAuditManageFail(realmName, userName, isAudited, type);
	}

	@Override
	public String setAuditManageSuccess(String realmName, String userName, boolean isAudited, String type)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {
		return remoteService.setAuditManageSuccess(realmName, userName, isAudited, type);
	}

	@Override
	public void setCurRealm(String realmName) {
		try {
			// This method is void, so a failed call only leaves a log entry and the caller gets no
			// sign that the realm was not set.
			remoteService.setCurRealm(realmName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		
	}

	@Override
	public String setGroupPrivileges(String realmName, String name, String removeGroup, Vector strHashtable)
			throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
		try {
			// The Vector named strHashtable is forwarded unchanged with the three Strings, and its
			// element type is not checked here.
			return remoteService.setGroupPrivileges(realmName, name, removeGroup, strHashtable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String setNoAudit(String realmName, String userName, boolean isAudited, String type)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException {
		// Same direct call as the audit setters, so a RemoteException reaches the caller.
		return remoteService.setNoAudit(realmName, userName, isAudited, type);
	}

	@Override
	public void setPrivileges(String realmName, String name, Hashtable[] priHashtable)
			throws NoSuchUserException, NoSuchRealmException {
		try {
			// Also void: the Hashtable array, in the shape getPrivileges returns, is sent on, and
			// a failure leaves only a log entry.
			remoteService.setPrivileges(realmName, name, priHashtable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}	
	}

	@Override
	public String setRolePrivileges(String realmName, String name, String roleName, Vector strHashtable)
			throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		try {
			return remoteService.setRolePrivileges(realmName, name, roleName, strHashtable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String setUserPrivileges(String realmName, String name, String user, Vector strHashtable)
			throws NoSuchUserException, NoSuchRealmException {
		try {
			return remoteService.setUserPrivileges(realmName, name, user, strHashtable);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	@Override
	public String addAcl(String realmName, String aclName, String segment) throws NoSuchRealmException, BadRealmException, IOException {
		// Throws before any remote call, so this body never raises the checked exceptions it
		// declares. UnsupportedOperationException is unchecked and needs no throws entry. Every
		// method from here through setUserPrivileges(String, Vector) follows this pattern.
		throw new UnsupportedOperationException();
	}

	@Override
	public String addMemberIntoAcl(String realmName, String aclName, String memberName, String segment) throws NoSuchRealmException, BadRealmException,
			NoSuchAclException, NotOwnerException, IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String addMemberIntoGroup(String realmName, String groupName, String memberName, String segment) throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException, NoSuchUserException, IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void addPrivilegedRoles(String realmName, Vector roles) {
		// This two-argument overload throws, while the four-argument addPrivilegedRoles above
		// forwards. The compiler picks by parameter list, so a call with only a realm and a Vector
		// ends here.
		throw new UnsupportedOperationException();
	}

	@Override
	public void addPrivilegedUsers(String realmName, Vector users) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String addProtection(String realmName, String resource, String aclName, String segment) throws NoSuchRealmException, BadRealmException, IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String addRole(String realmName, String roleName, String description, String type, String segment) throws NoSuchRealmException, BadRealmException,
			RoleExistsException {
		// The five-argument form with a segment is unsupported; the four-argument addRole above is
		// the one that reaches the remote service.
		throw new UnsupportedOperationException();
	}

	@Override
	public String addUser(String realmName, String uselogin, String fullname, String uname, String udesc, String password, boolean dent, int offset,
			boolean pwdn, int pwdmax, boolean psbl, String logonvec) throws NoSuchRealmException, BadRealmException, NoSuchUserException,
			InUseException, IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String editProtection(String realmName, String resource, String aclName, String segment) throws NoSuchRealmException, BadRealmException,
			NoSuchAclException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Acl getAcl(String realmName, String aclName) throws NoSuchRealmException, BadRealmException, NoSuchAclException {
		// No ACL operation is supported: addAcl, addMemberIntoAcl, getAcl, getAclNames, getAcls,
		// getCombinedAclName, removeAcl, removeMemberFromAcl and setMemberPermissions all throw,
		// as do the protection methods.
		throw new UnsupportedOperationException();
	}

	@Override
	public java.util.Enumeration getAclNames(String realmName) throws NoSuchRealmException, BadRealmException {
		throw new UnsupportedOperationException();
	}

	@Override
	public java.util.Enumeration getAcls(String realmName) throws NoSuchRealmException, BadRealmException {
		throw new UnsupportedOperationException();
	}

	@Override
	public java.util.Enumeration getAllGroups(String realmName) throws NoSuchRealmException, BadRealmException {
		// Both getAllGroups overloads throw. getAllGroupNames and getAllJGroups above are the
		// forwarding ways to list groups.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getAllGroups(String segment, String realmName) throws NoSuchRealmException, BadRealmException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getAllRoles(String segment, String realmName) throws NoSuchRealmException, BadRealmException {
		// Unsupported; getAllRoleNames and getAllJRoles take the same segment and realm and do
		// forward.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getAllUser(String segment, String realmName) throws NoSuchRealmException, BadRealmException {
		// Unsupported; getAllJUser with the same two parameters forwards instead.
		throw new UnsupportedOperationException();
	}

	@Override
	public java.util.Enumeration getAllUserNames(String realmName, String groupName) throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException {
		// The two-argument getAllUserNames throws, while the one-argument form above forwards.
		throw new UnsupportedOperationException();
	}

	@Override
	public String getCombinedAclName(String realmName, String resource) throws NoSuchRealmException, BadRealmException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Group getGroup(String realmName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException {
		// Returns java.security.acl.Group, the type imported at the top. That import is why the
		// next method must spell out jet.server.intf.security.Group in full.
		throw new UnsupportedOperationException();
	}

	@Override
	public jet.server.intf.security.Group getGroupByName(String groupName, String realmName, String segment) throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException {
		// Unsupported; getJGroupByName takes the same three parameters in the same order and
		// forwards.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getGroupsByRole(String roleName, String realmName, String segment) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		// Unsupported; getJGroupsByJRole takes role, realm and segment in this order and forwards.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getGroupsByUser(String userName, String realmName, String segment) throws NoSuchUserException, NoSuchRealmException {
		// Unsupported; getJGroupsByJUser is the forwarding counterpart.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getParentRolesByUser(String userName, String realmName, String segment) throws NoSuchUserException, NoSuchRealmException {
		// Unsupported; getParentJRolesByJUser is the forwarding counterpart.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getPrivilegedRoles(String realmName) {
		// The one-argument getPrivilegedRoles and getPrivilegedUsers throw; their three-argument
		// forms above forward.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getPrivilegedUsers(String realmName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public java.util.Enumeration getProtections(String realm) throws NoSuchRealmException, BadRealmException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getReferRoles(String realmName, String name) throws NoSuchUserException, NoSuchRealmException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getReferUsers(String realmName, String name) throws NoSuchUserException, NoSuchRealmException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Role getRole(String roleName, String segment, String realmName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException {
		// Unsupported; getJRole takes role name, segment and realm in this same order and
		// forwards.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getRolePrivileges(String realmName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getRolesByGroup(String groupName, String realmName, String segment) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
		// Unsupported; getJRolesByJGroup is the forwarding counterpart.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getSubGroupsByGroup(String groupName, String realmName, String segment) throws NoSuchGroupException, NoSuchRealmException,
			BadRealmException {
		// Unsupported; getSubJGroupsByJGroup takes group, realm and segment in this order and
		// forwards.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getSubRolesByRole(String roleName, String realmName, String segment) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		// Unsupported. The forwarding getSubJRolesByJRole takes the realm first, not the role
		// name, so a call moved over must reorder its arguments.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getSubUsersByRole(String realm, String name, String oldRole) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getSubUsersNameByRole(String roleName, String realmName, String segment) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException {
		throw new UnsupportedOperationException();
	}

	@Override
	public User getUser(String userName, String realmName, String segment) throws NoSuchUserException, NoSuchRealmException {
		// Unsupported; getJUser takes user, realm and a third String in this order and forwards.
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getUserPrivileges(String realmName) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getUsersByGroup(String groupName, String realmName, String segment) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
		// Unsupported; getJUsersByJGroup is the forwarding counterpart.
		throw new UnsupportedOperationException();
	}

	@Override
	public String removeAcl(String realmName, String aclName, String segment) throws NoSuchRealmException, BadRealmException, NoSuchAclException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String removeMemberFromAcl(String realmName, String aclName, String memberName, String segment) throws NoSuchRealmException, BadRealmException,
			NoSuchAclException, NotOwnerException, IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String removeMemberFromGroup(String realmName, String groupName, String memberName, String segment) throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException, NoSuchUserException, IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String removePrivilegedRoles(String realmName, Vector roles) {
		// The two-argument removePrivilegedRoles and removePrivilegedUsers throw; the
		// four-argument forms above forward.
		throw new UnsupportedOperationException();
	}

	@Override
	public String removePrivilegedUsers(String realmName, Vector users) {
		throw new UnsupportedOperationException();
	}

	@Override
	public String removeProtection(String realmName, String resource, String segment) throws NoSuchRealmException, BadRealmException, IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String removeUserFromRole(String realmName, String roleName, String userName, String segment) throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException, NoSuchUserException {
		// Unsupported. The forwarding method with a similar name is removeUserFromParentRole,
		// whose parameters run realm, name, userKey, group.
		throw new UnsupportedOperationException();
	}

	@Override
	public String setMemberPermissions(String realmName, String aclName, String memberName, Vector permissions, boolean negative, String segment) throws NoSuchRealmException,
			BadRealmException, NoSuchAclException, NotOwnerException, IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setRolePrivileges(String realmName, Vector privileges) {
		// The two-argument setRolePrivileges and setUserPrivileges throw; the four-argument forms
		// above forward.
		throw new UnsupportedOperationException();
	}

	@Override
	public void setUserPrivileges(String realmName, Vector privileges) {
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean isJUserInJRole(final String realmName, final String userName, final String segment, final String roleName)
			throws NoSuchUserException, NoSuchRoleException, NoSuchRealmException, NoSuchGroupException, BadRealmException {
		try {
			// The final modifiers only stop reassignment inside this body and change nothing for
			// callers. Membership is answered by the remote call, not computed here.
			return remoteService.isJUserInJRole(realmName, userName, segment, roleName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// False after a logged failure reads the same as "not a member".
		return false;
	}

	@Override
	public boolean isJUserInJGroup(final String realmName, final String userName, final String segment, final String groupName)
			throws NoSuchUserException, NoSuchGroupException, NoSuchRealmException, NoSuchRoleException, BadRealmException {
		try {
			// NoSuchRoleException is declared here as well, so if the remote call throws one it
			// passes through, even though this is a group check.
			return remoteService.isJUserInJGroup(realmName, userName, segment, groupName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isJGroupInJRole(final String realmName, final String subGroupName, final String segment, final String roleName)
			throws NoSuchRoleException, NoSuchGroupException, NoSuchRealmException, BadRealmException {
		try {
			// Sub-group name second and role name last, matching the remote call by position;
			// false after a logged failure.
			return remoteService.isJGroupInJRole(realmName, subGroupName, segment, roleName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isJGroupInJGroup(final String realmName, final String subGroupName, final String segment, final String groupName)
			throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
		try {
			return remoteService.isJGroupInJGroup(realmName, subGroupName, segment, groupName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public boolean isJRoleInJRole(final String realmName, final String subRoleName, final String segment, final String roleName)
			throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		try {
			// Same shape as the other membership checks: sub-role second, parent role last, false
			// after a logged failure.
			return remoteService.isJRoleInJRole(realmName, subRoleName, segment, roleName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}
}
