/*
 * Exposes a SecurityAdminService over Java RMI. Every remote method passes its arguments unchanged
 * to the one delegate held in service and returns the delegate's result, so all realm, user, group
 * and role logic, and every checked exception, comes from the delegate and reaches the remote
 * caller as declared. The constructor exports the object on a port taken from ServerEnv. Four name
 * listings are the only methods that do work of their own: they copy an Enumeration from the
 * delegate into a new Vector, because Vector is Serializable and the Enumeration interface is not.
 * The class keeps no state besides the delegate and adds no locking of its own.
 */
package jet.server.jrserver.rmi.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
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

/**
 * Extending UnicastRemoteObject makes the superclass constructor export this object, so it becomes
 * reachable by RMI clients as soon as that constructor returns; callers see it only through the
 * RemoteSecurityAdminService interface.
 */
public class JRRemoteSecurityAdminService extends UnicastRemoteObject
		implements RemoteSecurityAdminService {

	/**
	 * UnicastRemoteObject is Serializable through RemoteObject, so a fixed serialVersionUID keeps
	 * the class's stream identity stable instead of letting the runtime compute one from the class
	 * shape.
	 */
	private static final long serialVersionUID = 6054772215072927370L;

	/**
	 * The only state: assigned once in the constructor and never reassigned here, so every remote
	 * call on this instance goes to the same delegate; RMI may run calls on several threads at
	 * once, and any coordination between them is up to the delegate.
	 */
	private SecurityAdminService service;
	
	/**
	 * The delegate is stored as given without any check, so it must be non-null; otherwise the
	 * first forwarded call throws NullPointerException.
	 */
	public JRRemoteSecurityAdminService(SecurityAdminService service) throws RemoteException {
		// ServerEnv gives the port as a String, parsed by CSUtil.parseInt with 0 as its second
		// argument; a resulting port of 0 tells RMI to export on an anonymous port chosen at
		// runtime, while a nonzero value such as 1099 pins the listener to that port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.service = service;
	}

	/**
	 * Forwarding pattern shared by every mutating method below: loginName and password are passed
	 * through untouched, so any credential check and the content of the returned String come from
	 * the delegate, and its declared exceptions propagate to the client.
	 */
	public String addGroup(String loginName, String password, String group,
			String desc) throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException, InUseException, IOException {
		return service.addGroup(loginName, password, group, desc);
	}

	public String addGroupIntoRole(String loginName, String password,
			String group, String role) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, NoSuchRoleException {
		return service.addGroupIntoRole(loginName, password, group, role);
	}

	public String addNewParentRolesToUser(String loginName, String password,
			String userName, String parentRoles) throws NoSuchRoleException,
			NoSuchUserException, NoSuchRealmException {
		return service.addNewParentRolesToUser(loginName, password, userName, parentRoles);
	}

	/**
	 * Over RMI the Vector arrives as a deserialized copy, so any change the delegate makes to
	 * targetUsers is not seen by the remote caller; the same holds for every Vector or array
	 * argument below.
	 */
	public String addPrivilegedGroups(String loginName, String password,
			String targetGroup, Vector targetUsers) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException {
		return service.addPrivilegedGroups(loginName, password, targetGroup, targetUsers);
	}

	public String addPrivilegedRoles(String loginName, String password,
			String targetRole, Vector targetUsers) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException {
		return service.addPrivilegedRoles(loginName, password, targetRole, targetUsers);
	}

	public String addPrivilegedUsers(String loginName, String passwor,
			String targetUser, Vector targetUsers) throws NoSuchUserException,
			NoSuchRealmException {
		return service.addPrivilegedUsers(loginName, passwor, targetUser, targetUsers);
	}

	/**
	 * Unlike the other add methods, this one takes no loginName and password pair; realm,
	 * adminName and directoryIndex go to the delegate in the same order, and NotOwnerException
	 * comes from the java.security.acl package.
	 */
	public String addRealm(String realm, String adminName, int directoryIndex)
			throws NoSuchRealmException, BadRealmException, NoSuchAclException,
			NotOwnerException, NoSuchUserException, InUseException {
		return service.addRealm(realm, adminName, directoryIndex);
	}

	public String addRole(String loginName, String password, String role, String description)
			throws NoSuchRealmException, BadRealmException,
			RoleExistsException {
		return service.addRole(loginName, password, role, description);
	}

	public String addSubGroupIntoGroup(String loginName, String password,
			String group, String subGroup) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException {
		return service.addSubGroupIntoGroup(loginName, password, group, subGroup);
	}

	public String addSubRoleToRole(String loginName, String password,
			String role, String subRole) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException {
		return service.addSubRoleToRole(loginName, password, role, subRole);
	}

	public String addSubUserToRole(String loginName, String password,
			String role, String subUser) throws NoSuchRoleException,
			NoSuchUserException, NoSuchRealmException, BadRealmException {
		return service.addSubUserToRole(loginName, password, role, subUser);
	}

	/**
	 * The twelve arguments are forwarded by position, and several share a type (three booleans,
	 * two ints and seven Strings), so any reordering here or in the delegate's signature would
	 * still compile but would silently change which setting each value reaches.
	 */
	public String addUser(String loginName, String password, String userName,
			String fullName, String description, String email, String phone,
			boolean auditOp, int auditLevel, boolean user1, int user2,
			boolean user3) throws NoSuchRealmException, UserExistsException {
		// Argument order matches the parameter list exactly, for example auditOp, auditLevel, then
		// user1, user2, user3.
		return service.addUser(loginName, password, userName, fullName, description, email, phone, auditOp, auditLevel, user1, user2, user3);            
	}

	public String addUserIntoGroup(String loginName, String password,
			String group, String userName) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, NoSuchUserException {
		return service.addUserIntoGroup(loginName, password, group, userName);
	}

	public String addUserIntoRole(String loginName, String password,
			String userName, String role) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, NoSuchRoleException {
		return service.addUserIntoRole(loginName, password, userName, role);
	}

	/**
	 * Both the caller's own loginName and the separate adminName are forwarded; which of them the
	 * delegate uses for authorization is decided there.
	 */
	public String changePassword(String loginName, String password,
			String adminName, String userName, String newPassword)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.changePassword(loginName, password, adminName, userName, newPassword);
	}

	public String editLDAPUser(String loginName, String password,
			String userName, String email, String phone, String fullName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, IOException {
		return service.editLDAPUser(loginName, password, userName, email, phone, fullName);
	}

	/**
	 * newUserName is the last of eleven positional arguments; as with addUser, same-typed
	 * neighbours such as user1 and user3 can swap without any compiler error.
	 */
	public String editUser(String loginName, String password,
			String userName, String fullName, String description,
			boolean auditOp, int auditLevel, boolean user1, int user2,
			boolean user3, String newUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, IOException {
		return service.editUser(loginName, password, userName, fullName, description, auditOp, auditLevel, user1, user2, user3, newUserName);
	}

	/**
	 * Returns the delegate's value directly; this object caches nothing, so repeated calls reflect
	 * whatever the delegate reports at that moment.
	 */
	public String getActiveRealm() {
		return service.getActiveRealm();
	}

	/**
	 * Converts the delegate's Enumeration into a Vector so the result can be serialized back to
	 * the client.
	 */
	public Vector getAllGroupNames(String realm) throws NoSuchRealmException,
			BadRealmException {
		// The delegate must return a non-null Enumeration; a null would throw NullPointerException
		// at hasMoreElements below.
		Enumeration items = service.getAllGroupNames(realm);
		// A fresh Vector per call, so no two clients ever share the returned list on the server
		// side.
		Vector vector = new Vector();
		// Drains the Enumeration exactly once in its own order; an empty Enumeration yields an
		// empty Vector rather than null, and elements go in as raw Objects without any type check.
		while (items.hasMoreElements()) {
			vector.add(items.nextElement());
		}
		// For example, an Enumeration over three group names returns a Vector of size 3 in the
		// same order.
		return vector;
	}

	public JGroup[] getAllJGroups(String realm, String parent)
			throws NoSuchRealmException, BadRealmException {
		return service.getAllJGroups(realm, parent);
	}

	public JRole[] getAllJRoles(String realm, String parent)
			throws NoSuchRealmException, BadRealmException {
		return service.getAllJRoles(realm, parent);
	}

	public JUser[] getAllJUser(String realm, String groupName)
			throws NoSuchRealmException, BadRealmException {
		return service.getAllJUser(realm, groupName);
	}

	/**
	 * Same drain-into-Vector conversion as getAllGroupNames; no realm argument and no checked
	 * exceptions besides RemoteException from the interface.
	 */
	public Vector getAllRealmNames() {
		Enumeration items = service.getAllRealmNames();
		Vector vector = new Vector();
		while (items.hasMoreElements()) {
			vector.add(items.nextElement());
		}
		return vector;
	}

	/**
	 * No conversion here, unlike the neighbouring name listings, because the delegate already
	 * returns a Vector, which is passed back as it is.
	 */
	public Vector getAllRoleNames(String realm, String group)
			throws NoSuchRealmException, BadRealmException {
		return service.getAllRoleNames(realm, group);
	}

	/**
	 * Same one-pass copy of an Enumeration into a new Vector; an empty realm listing gives an
	 * empty Vector.
	 */
	public Vector getAllUserNames(String realm) throws NoSuchRealmException,
			BadRealmException {
		Enumeration items = service.getAllUserNames(realm);
		Vector vector = new Vector();
		while (items.hasMoreElements()) {
			vector.add(items.nextElement());
		}
		return vector;
	}

	/**
	 * fontName is forwarded unchanged as the delegate's second argument; the Enumeration result is
	 * copied into a Vector like the other listings.
	 */
	public Vector getAllUserNamesByRole(String realm, String fontName,
			String roleName) throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException {
		Enumeration items = service.getAllUserNamesByRole(realm, fontName, roleName);
		Vector vector = new Vector();
		while (items.hasMoreElements()) {
			vector.add(items.nextElement());
		}
		return vector;
	}

	/**
	 * Any current-realm state lives in the delegate; this object holds none between calls, so the
	 * value may have been changed by setCurRealm from any client.
	 */
	public String getCurRealm() {
		return service.getCurRealm();
	}

	/**
	 * The count is the delegate's int, returned unchanged; this class does no counting of its own.
	 */
	public int getGroupMemberCount(String realm, String allGroupName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException {
		return service.getGroupMemberCount(realm, allGroupName);
	}

	public Vector getGroupPrivileges(String realm, String levelID,
			String pageID) throws NoSuchGroupException, NoSuchRealmException,
			BadRealmException {
		return service.getGroupPrivileges(realm, levelID, pageID);
	}

	/**
	 * Both realm and curRealm are passed in this order; the delegate decides how the two realm
	 * values are combined.
	 */
	public JGroup getJGroupByName(String realm, String curRealm, String group)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException {
		return service.getJGroupByName(realm, curRealm, group);
	}

	public JGroup[] getJGroupsByJRole(String realm, String levelID, String role)
			throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException {
		return service.getJGroupsByJRole(realm, levelID, role);
	}

	public JGroup[] getJGroupsByJUser(String realm, String levelID, String userName)
			throws NoSuchUserException, NoSuchRealmException {
		return service.getJGroupsByJUser(realm, levelID, userName);
	}

	/**
	 * realm1 and realm2 are forwarded positionally; their meaning is set by the delegate's
	 * signature.
	 */
	public JRole getJRole(String realm1, String realm2, String role)
			throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException {
		return service.getJRole(realm1, realm2, role);
	}

	public JRole[] getJRolesByJGroup(String realm, String levelID, String groupName)
			throws NoSuchGroupException, NoSuchRealmException,
			BadRealmException {
		return service.getJRolesByJGroup(realm, levelID, groupName);
	}

	/**
	 * The third argument is named groupName here but is passed as the third parameter of the
	 * delegate's getJUser, whatever that parameter means there.
	 */
	public JUser getJUser(String realm1, String realm2, String groupName)
			throws NoSuchUserException, NoSuchRealmException {
		return service.getJUser(realm1, realm2, groupName);
	}

	public JUser[] getJUsersByJGroup(String realm, String levelID, String groupName)
			throws NoSuchGroupException, NoSuchRealmException,
			BadRealmException {
		return service.getJUsersByJGroup(realm, levelID, groupName);
	}

	public JRole[] getParentJRolesByJUser(String realm, String realm2, String userName)
			throws NoSuchUserException, NoSuchRealmException {
		return service.getParentJRolesByJUser(realm, realm2, userName);
	}

	public Vector getPrivilegedGroups(String realm, String only,
			String targetRole) throws NoSuchRealmException {
		return service.getPrivilegedGroups(realm, only, targetRole);
	}

	public Vector getPrivilegedRoles(String realm, String only, String targetRole)
			throws NoSuchRealmException {
		return service.getPrivilegedRoles(realm, only, targetRole);
	}

	public Vector getPrivilegedUsers(String realm, String only, String targetUser)
			throws NoSuchRealmException {
		return service.getPrivilegedUsers(realm, only, targetUser);
	}

	/**
	 * Returns the delegate's Hashtable array as is; RMI serializes each Hashtable with its
	 * entries, so the entries must be Serializable for the reply to reach the client.
	 */
	public Hashtable[] getPrivileges(String realm1, String realm2)
			throws NoSuchGroupException, NoSuchRealmException,
			BadRealmException {
		return service.getPrivileges(realm1, realm2);
	}

	/**
	 * The int result travels over RMI by value; NoSuchRoleException signals an unknown roleName
	 * from the delegate.
	 */
	public int getRoleMemberCount(String realm, String roleName)
			throws NoSuchRealmException, BadRealmException, NoSuchRoleException {
		return service.getRoleMemberCount(realm, roleName);
	}

	public Vector getRolePrivileges(String realm1, String realm2,
			String pageID) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException {
		return service.getRolePrivileges(realm1, realm2, pageID);
	}

	public JGroup[] getSubJGroupsByJGroup(String realm, String only,
			String targetGroup) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException {
		return service.getSubJGroupsByJGroup(realm, only, targetGroup);
	}

	public JRole[] getSubJRolesByJRole(String realm, String only, String targetRole)
			throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException {
		return service.getSubJRolesByJRole(realm, only, targetRole);
	}

	public JUser[] getSubJUsersByJRole(String realm1, String realm2,
			String roleName) throws NoSuchRoleException, NoSuchRealmException,
			BadRealmException {
		return service.getSubJUsersByJRole(realm1, realm2, roleName);
	}

	public String getUserDescription(String realm, String targetUser)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.getUserDescription(realm, targetUser);
	}

	public String getUserEmail(String realm1, String realm2)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.getUserEmail(realm1, realm2);
	}

	public String getUserFullname(String realm1, String realm2)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.getUserFullname(realm1, realm2);
	}

	/**
	 * Like the other getUser* queries, realm1 and realm2 go to the delegate in order and the int
	 * result is returned unchanged.
	 */
	public int getUserParentGroupsCount(String realm1, String realm2)
			throws NoSuchRealmException, NoSuchUserException {
		return service.getUserParentGroupsCount(realm1, realm2);
	}

	/**
	 * Declares only NoSuchUserException beyond the interface's RemoteException, matching what the
	 * delegate call can throw.
	 */
	public int getUserParentRolesCount(String realm1, String realm2)
			throws NoSuchUserException {
		return service.getUserParentRolesCount(realm1, realm2);
	}

	public int getUserPasswordExpireTime(String realm1, String realm2)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.getUserPasswordExpireTime(realm1, realm2);
	}

	public int getUserPasswordMinLength(String realm, String userName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.getUserPasswordMinLength(realm, userName);
	}

	public Vector getUserPrivileges(String realm, String parent,
			String userName) throws NoSuchUserException, NoSuchRealmException {
		return service.getUserPrivileges(realm, parent, userName);
	}

	/**
	 * Takes no realm argument; the delegate alone decides which realm the check applies to.
	 */
	public boolean isAdminUser(String userName) {
		return service.isAdminUser(userName);
	}

	public boolean isAuditFileAccessFail(String realm, String userName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.isAuditFileAccessFail(realm, userName);
	}

	public boolean isAuditFileAccessSuccess(String realm, String UserName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.isAuditFileAccessSuccess(realm, UserName);
	}

	public boolean isAuditManageFail(String realm, String userName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.isAuditManageFail(realm, userName);
	}

	public boolean isAuditManageSuccess(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.isAuditManageSuccess(realmName, userName);
	}

	/**
	 * userFlag is an int passed through as is; its accepted values are defined by the delegate.
	 */
	public boolean isEditing(String realmName, int userFlag)
			throws NoSuchRealmException {
		return service.isEditing(realmName, userFlag);
	}

	public boolean isNoAudit(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.isNoAudit(realmName, userName);
	}

	public boolean isUserAccountDisable(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.isUserAccountDisable(realmName, userName);
	}

	public boolean isUserPasswordNeverExpire(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.isUserPasswordNeverExpire(realmName, userName);
	}

	public boolean isUserPasswordPermitBlank(String realmName, String userName)
			throws NoSuchRealmException, BadRealmException, NoSuchUserException {
		return service.isUserPasswordPermitBlank(realmName, userName);
	}

	/**
	 * Any InUseException from the delegate propagates as is, so a group the delegate reports as in
	 * use is not removed by this call.
	 */
	public String removeGroup(String loginName, String password, String group)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException, InUseException {
		return service.removeGroup(loginName, password, group);
	}

	public String removeGroupFromRole(String loginName, String password,
			String group, String role) throws NoSuchRealmException,
			BadRealmException, NoSuchGroupException, NoSuchRoleException {
		return service.removeGroupFromRole(loginName, password, group, role);
	}

	public String removeParentRolesFromUser(String loginName, String password,
			String userName, String parentRoles) throws NoSuchUserException,
			NoSuchRoleException, NoSuchRealmException {
		return service.removeParentRolesFromUser(loginName, password, userName, parentRoles);
	}

	/**
	 * The Vector is named targetGroups here while the delegate receives it as its fourth argument,
	 * in the same position as in the other privileged-list methods.
	 */
	public String removePrivilegedGroups(String loginName, String password,
			String targetRole, Vector targetGroups) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException {
		return service.removePrivilegedGroups(loginName, password, targetRole, targetGroups);
	}

	public String removePrivilegedRoles(String loginName, String password,
			String targetRole, Vector targetUsers) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException {
		return service.removePrivilegedRoles(loginName, password, targetRole, targetUsers);
	}

	public String removePrivilegedUsers(String loginName, String password,
			String targetUser, Vector targetUsers) throws NoSuchUserException,
			NoSuchRealmException {
		return service.removePrivilegedUsers(loginName, password, targetUser, targetUsers);
	}

	/**
	 * Only loginName and password are forwarded; the delegate reports the outcome through the
	 * returned String, since no checked exception beyond RemoteException is declared.
	 */
	public String removeRealm(String loginName, String password) {
		return service.removeRealm(loginName, password);
	}

	public String removeRole(String loginName, String password, String role)
			throws NoSuchRealmException, BadRealmException,
			NoSuchRoleException {
		return service.removeRole(loginName, password, role);
	}

	public String removeRoleFromParentRole(String loginName, String password,
			String parentRole, String subRole) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException {
		return service.removeRoleFromParentRole(loginName, password, parentRole, subRole);
	}

	/**
	 * subGroup comes before positionGroup in both this signature and the forwarded call; swapping
	 * them would still compile.
	 */
	public String removeSubGroupFromGroup(String loginName, String password,
			String subGroup, String positionGroup)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException {
		return service.removeSubGroupFromGroup(loginName, password, subGroup, positionGroup);
	}

	/**
	 * Forwards the three arguments in order; an InUseException from the delegate reaches the
	 * client unchanged.
	 */
	public String removeUser(String loginName, String password, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException {
		return service.removeUser(loginName, password, userName);
	}

	/**
	 * Unlike the other remove methods, the four Strings are realmName, groupName, roleName and
	 * userName rather than a login pair, and they are passed in that order.
	 */
	public String removeUserFromGroup(String realmName, String groupName, String roleName, String userName)
			throws NoSuchRealmException, BadRealmException,
			NoSuchGroupException, NoSuchUserException {
		return service.removeUserFromGroup(realmName, groupName, roleName, userName);
	}

	public String removeUserFromParentRole(String loginName, String password,
			String parentRole, String subUser) throws NoSuchRoleException,
			NoSuchUserException, NoSuchRealmException, BadRealmException {
		return service.removeUserFromParentRole(loginName, password, parentRole, subUser);
	}

	/**
	 * The boolean and userPassword are forwarded unchanged; the same shape is used by the three
	 * audit setters that follow.
	 */
	public String setAuditFileAccessFail(String realmName, String userName,
			boolean isFlase, String userPassword) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, IOException {
		return service.setAuditFileAccessFail(realmName, userName, isFlase, userPassword);
	}

	public String setAuditFileAccessSuccess(String realmName, String userName,
			boolean isFlase, String userPassword) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, IOException {
		return service.setAuditFileAccessSuccess(realmName, userName, isFlase, userPassword);
	}

	public String setAuditManageFail(String realmName, String userName,
			boolean isFlase, String userPassword) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, IOException {
		return service.setAuditManageFail(realmName, userName, isFlase, userPassword);
	}

	/**
	 * Parameter names differ from the other audit setters, but the four values still go to the
	 * delegate in the same positions.
	 */
	public String setAuditManageSuccess(String loginName, String password,
			boolean noAdmin, String administratorPassword)
			throws NoSuchRealmException, BadRealmException,
			NoSuchUserException, IOException {
		return service.setAuditManageSuccess(loginName, password, noAdmin, administratorPassword);
	}

	/**
	 * The only void setter besides setPrivileges; it returns nothing, so the client learns of an
	 * outcome only through a thrown exception.
	 */
	public void setCurRealm(String realm) {
		service.setCurRealm(realm);
	}

	/**
	 * levelID is a Vector passed as the delegate's fourth argument; over RMI it is the server-side
	 * copy of the client's list.
	 */
	public String setGroupPrivileges(String realm, String groupName,
			String grp, Vector levelID) throws NoSuchGroupException,
			NoSuchRealmException, BadRealmException {
		return service.setGroupPrivileges(realm, groupName, grp, levelID);
	}

	public String setNoAudit(String loginName, String password, boolean noAdmin,
			String administratorPassword) throws NoSuchRealmException,
			BadRealmException, NoSuchUserException, IOException {
		return service.setNoAudit(loginName, password, noAdmin, administratorPassword);
	}

	/**
	 * Each Hashtable in newPrivileges arrives deserialized; the array is handed to the delegate in
	 * the received order and nothing is returned.
	 */
	public void setPrivileges(String realm, String fontName,
			Hashtable[] newPrivileges) throws NoSuchUserException,
			NoSuchRealmException {
		service.setPrivileges(realm, fontName, newPrivileges);
	}

	/**
	 * Role and user privilege setters share the same shape: realm, fontName, a target name and a
	 * Vector, all forwarded in order.
	 */
	public String setRolePrivileges(String realm, String fontName,
			String role, Vector writable) throws NoSuchRoleException,
			NoSuchRealmException, BadRealmException {
		return service.setRolePrivileges(realm, fontName, role, writable);
	}

	public String setUserPrivileges(String realm, String fontName,
			String userName, Vector writable) throws NoSuchUserException,
			NoSuchRealmException {
		return service.setUserPrivileges(realm, fontName, userName, writable);
	}

	/**
	 * The membership checks below all take a realm, two names and subFileName, pass them in order
	 * and return the delegate's boolean unchanged.
	 */
	public boolean isJUserInJRole(String realm, String userName, String groupPatten, String subFileName) throws NoSuchUserException, NoSuchRoleException, NoSuchRealmException, NoSuchGroupException, BadRealmException {
		return service.isJUserInJRole(realm, userName, groupPatten, subFileName);
	}

	/**
	 * Declares NoSuchRoleException as well as NoSuchGroupException, so the client must handle both
	 * even though the check concerns a group.
	 */
	public boolean isJUserInJGroup(String realm, String userName, String group, String subFileName) throws NoSuchUserException, NoSuchGroupException, NoSuchRealmException, NoSuchRoleException, BadRealmException {
		return service.isJUserInJGroup(realm, userName, group, subFileName);
	}

	public boolean isJGroupInJRole(String realm, String subGroup, String group, String subFileName) throws NoSuchRoleException, NoSuchGroupException, NoSuchRealmException, BadRealmException {
		return service.isJGroupInJRole(realm, subGroup, group, subFileName);
	}

	/**
	 * For example, realm, subGroup, group and subFileName reach the delegate as its first through
	 * fourth arguments, with no reordering.
	 */
	public boolean isJGroupInJGroup(String realm, String subGroup, String group, String subFileName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException {
		return service.isJGroupInJGroup(realm, subGroup, group, subFileName);
	}

	/**
	 * The third parameter is named group but is forwarded as the delegate's third argument
	 * alongside subRole.
	 */
	public boolean isJRoleInJRole(String realm, String subRole, String group, String subFileName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException {
		return service.isJRoleInJRole(realm, subRole, group, subFileName);
	}	
}
