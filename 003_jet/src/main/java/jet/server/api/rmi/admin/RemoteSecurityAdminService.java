/*
 * Exposes security administration over RMI: realms, users, groups and roles, the links between
 * them, privileges, and per-user audit and password flags. Write calls mostly take the acting
 * loginName and password first and return a String result. Read calls start with a realm name and
 * return names in Vectors, principals as JUser, JGroup or JRole values, counts as ints or flags as
 * booleans.
 */
package jet.server.api.rmi.admin;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.acl.NotOwnerException;
import java.util.Hashtable;
import java.util.Vector;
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

/**
 * Remote (RMI) view of the server's RemoteSecurityAdminService, as its implementations (JRRemoteSecurityAdminService) hold it and its callers use it.
 */
public interface RemoteSecurityAdminService extends Remote
{
	/**
	 * Declares IOException rather than RemoteException, which RMI permits because RemoteException
	 * extends IOException. A caller must therefore catch IOException, and InUseException is a
	 * further failure specific to this call.
	 */
	public String addGroup(String loginName, String password, String group, String desc) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException, IOException;

	public String addGroupIntoRole(String loginName, String password, String group, String role) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException, RemoteException;

	/**
	 * parentRoles travels as one String here and in removeParentRolesFromUser, unlike the
	 * privileged calls below, which take a Vector of names.
	 */
	public String addNewParentRolesToUser(String loginName, String password, String userName, String parentRoles) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, RemoteException;

	/**
	 * The addPrivileged* calls pair one target group, role or user with a Vector of names. They
	 * are matched by removePrivileged* calls with the same argument shape, and getPrivileged* read
	 * the result per realm.
	 */
	public String addPrivilegedGroups(String loginName, String password, String targetGroup, Vector targetUsers) throws NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public String addPrivilegedRoles(String loginName, String password, String targetRole, Vector targetUsers) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;

	public String addPrivilegedUsers(String loginName, String passwor, String targetUser, Vector targetUsers) throws NoSuchUserException, NoSuchRealmException, RemoteException;

	/**
	 * addRealm differs from the other write calls: it takes the realm name, an admin name and an
	 * int directoryIndex instead of login credentials. Besides realm and user errors, it can throw
	 * NoSuchAclException and the java.security.acl NotOwnerException.
	 */
	public String addRealm(String realm, String adminName, int directoryIndex) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, NoSuchUserException, InUseException, RemoteException;

	public String addRole(String loginName, String password, String role, String description) throws NoSuchRealmException, BadRealmException, RoleExistsException, RemoteException;

	/**
	 * addSubGroupIntoGroup, addSubRoleToRole, addSubUserToRole, addGroupIntoRole, addUserIntoGroup
	 * and addUserIntoRole each link two principals named by String and return a String. Most have
	 * a remove* counterpart that also takes the credentials first.
	 */
	public String addSubGroupIntoGroup(String loginName, String password, String group, String subGroup) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, RemoteException;

	public String addSubRoleToRole(String loginName, String password, String role, String subRole) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;

	public String addSubUserToRole(String loginName, String password, String role, String subUser) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException, RemoteException;

	/**
	 * addUser takes profile fields and audit settings in one call: auditOp and auditLevel, then
	 * user1, user2 and user3, in a fixed positional order. Several neighbours share a type
	 * (boolean, int, boolean), so swapping two of them compiles without error.
	 */
	public String addUser(String loginName, String password, String userName, String fullName, String description, String email, String phone, boolean auditOp, int auditLevel, boolean user1, int user2, boolean user3) throws NoSuchRealmException, UserExistsException, RemoteException;

	public String addUserIntoGroup(String loginName, String password, String group, String userName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException, RemoteException;

	public String addUserIntoRole(String loginName, String password, String userName, String role) throws NoSuchRealmException, BadRealmException, NoSuchUserException, NoSuchRoleException, RemoteException;

	/**
	 * changePassword carries the login credentials and an adminName as well as the target userName
	 * and newPassword. The account being changed is therefore named separately from the caller.
	 */
	public String changePassword(String loginName, String password, String adminName, String userName, String newPassword) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	/**
	 * editLDAPUser carries only email, phone and fullName, a narrower set than editUser. Like
	 * editUser, it reports failure through IOException as well as the realm and user exceptions.
	 */
	public String editLDAPUser(String loginName, String password, String userName, String email, String phone, String fullName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, IOException;

	/**
	 * editUser repeats addUser's positional audit arguments in the same order and ends with
	 * newUserName beside the current userName.
	 */
	public String editUser(String loginName, String password, String userName, String fullName, String description, boolean auditOp, int auditLevel, boolean user1, int user2, boolean user3, String newUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, IOException;

	/**
	 * getActiveRealm and getAllRealmNames need no realm argument, so they can be called before any
	 * realm name is known.
	 */
	public String getActiveRealm() throws RemoteException;

	public Vector getAllGroupNames(String realm) throws NoSuchRealmException, BadRealmException, RemoteException;

	/**
	 * The getAll* reads return names as Vectors or principals as JGroup, JRole or JUser arrays.
	 * Their second argument, where present, is a parent or group name.
	 */
	public JGroup[] getAllJGroups(String realm, String parent) throws NoSuchRealmException, BadRealmException, RemoteException;

	public JRole[] getAllJRoles(String realm, String parent) throws NoSuchRealmException, BadRealmException, RemoteException;

	public JUser[] getAllJUser(String realm, String groupName) throws NoSuchRealmException, BadRealmException, RemoteException;

	public Vector getAllRealmNames() throws RemoteException;

	public Vector getAllRoleNames(String realm, String group) throws NoSuchRealmException, BadRealmException, RemoteException;

	public Vector getAllUserNames(String realm) throws NoSuchRealmException, BadRealmException, RemoteException;

	public Vector getAllUserNamesByRole(String realm, String fontName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException, RemoteException;

	/**
	 * getCurRealm and setCurRealm read and write one realm value. They are separate in signature
	 * from getActiveRealm.
	 */
	public String getCurRealm() throws RemoteException;

	/**
	 * The *MemberCount and getUserParent*Count calls return only an int, so no principal objects
	 * come back with them.
	 */
	public int getGroupMemberCount(String realm, String allGroupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, RemoteException;

	/**
	 * getGroupPrivileges, getRolePrivileges and getUserPrivileges each return a Vector for one
	 * principal. The set*Privileges calls write such a Vector back and return a String.
	 */
	public Vector getGroupPrivileges(String realm, String levelID, String pageID) throws NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public JGroup getJGroupByName(String realm, String curRealm, String group) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, RemoteException;

	public JGroup[] getJGroupsByJRole(String realm, String levelID, String role) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;

	public JGroup[] getJGroupsByJUser(String realm, String levelID, String userName) throws NoSuchUserException, NoSuchRealmException, RemoteException;

	public JRole getJRole(String realm1, String realm2, String role) throws NoSuchRealmException, BadRealmException, NoSuchRoleException, RemoteException;

	public JRole[] getJRolesByJGroup(String realm, String levelID, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public JUser getJUser(String realm1, String realm2, String groupName) throws NoSuchUserException, NoSuchRealmException, RemoteException;

	public JUser[] getJUsersByJGroup(String realm, String levelID, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public JRole[] getParentJRolesByJUser(String realm, String realm2, String userName) throws NoSuchUserException, NoSuchRealmException, RemoteException;

	public Vector getPrivilegedGroups(String realm, String only, String targetRole) throws NoSuchRealmException, RemoteException;

	public Vector getPrivilegedRoles(String realm, String only, String targetRole) throws NoSuchRealmException, RemoteException;

	public Vector getPrivilegedUsers(String realm, String only, String targetUser) throws NoSuchRealmException, RemoteException;

	/**
	 * getPrivileges and setPrivileges exchange an array of Hashtable. setPrivileges returns
	 * nothing, so a caller learns of failure only through its exceptions.
	 */
	public Hashtable[] getPrivileges(String realm1, String realm2) throws NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public int getRoleMemberCount(String realm, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException, RemoteException;

	public Vector getRolePrivileges(String realm1, String realm2, String pageID) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;

	public JGroup[] getSubJGroupsByJGroup(String realm, String only, String targetGroup) throws NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public JRole[] getSubJRolesByJRole(String realm, String only, String targetRole) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;

	public JUser[] getSubJUsersByJRole(String realm1, String realm2, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;

	public String getUserDescription(String realm, String targetUser) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public String getUserEmail(String realm1, String realm2) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public String getUserFullname(String realm1, String realm2) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public int getUserParentGroupsCount(String realm1, String realm2) throws NoSuchRealmException, NoSuchUserException, RemoteException;

	/**
	 * Declares only NoSuchUserException beside RemoteException, while getUserParentGroupsCount
	 * also declares NoSuchRealmException.
	 */
	public int getUserParentRolesCount(String realm1, String realm2) throws NoSuchUserException, RemoteException;

	/**
	 * Password expiry time and minimum length both come back as plain ints for one user.
	 */
	public int getUserPasswordExpireTime(String realm1, String realm2) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public int getUserPasswordMinLength(String realm, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public Vector getUserPrivileges(String realm, String parent, String userName) throws NoSuchUserException, NoSuchRealmException, RemoteException;

	/**
	 * isAdminUser takes only a user name, with no realm argument.
	 */
	public boolean isAdminUser(String userName) throws RemoteException;

	/**
	 * The isAudit* reads and isNoAudit each return one boolean flag for a user in a realm, and the
	 * matching set* calls change one flag per call. Reading a user's whole audit state therefore
	 * takes five round trips.
	 */
	public boolean isAuditFileAccessFail(String realm, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public boolean isAuditFileAccessSuccess(String realm, String UserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public boolean isAuditManageFail(String realm, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public boolean isAuditManageSuccess(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	/**
	 * isEditing takes an int userFlag instead of a user name and declares only the realm failure.
	 */
	public boolean isEditing(String realmName, int userFlag) throws NoSuchRealmException, RemoteException;

	public boolean isNoAudit(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	/**
	 * Account-disabled, password-never-expire and permit-blank are read as separate boolean calls,
	 * each with realmName and userName.
	 */
	public boolean isUserAccountDisable(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public boolean isUserPasswordNeverExpire(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	public boolean isUserPasswordPermitBlank(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, RemoteException;

	/**
	 * removeGroup and removeUser can throw InUseException, a failure that removeRole and the
	 * link-removal calls do not declare.
	 */
	public String removeGroup(String loginName, String password, String group) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException, RemoteException;

	public String removeGroupFromRole(String loginName, String password, String group, String role) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException, RemoteException;

	public String removeParentRolesFromUser(String loginName, String password, String userName, String parentRoles) throws NoSuchUserException, NoSuchRoleException, NoSuchRealmException, RemoteException;

	public String removePrivilegedGroups(String loginName, String password, String targetRole, Vector targetGroups) throws NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public String removePrivilegedRoles(String loginName, String password, String targetRole, Vector targetUsers) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;

	public String removePrivilegedUsers(String loginName, String password, String targetUser, Vector targetUsers) throws NoSuchUserException, NoSuchRealmException, RemoteException;

	/**
	 * removeRealm takes only loginName and password and declares only RemoteException, unlike
	 * addRealm's longer list of exceptions.
	 */
	public String removeRealm(String loginName, String password) throws RemoteException;

	public String removeRole(String loginName, String password, String role) throws NoSuchRealmException, BadRealmException, NoSuchRoleException, RemoteException;

	public String removeRoleFromParentRole(String loginName, String password, String parentRole, String subRole) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;

	public String removeSubGroupFromGroup(String loginName, String password, String subGroup, String positionGroup) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, RemoteException;

	public String removeUser(String loginName, String password, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, RemoteException;

	/**
	 * removeUserFromGroup starts with realmName, groupName and roleName instead of the loginName
	 * and password pair the other remove* calls use. Arguments must be placed by this signature,
	 * not by analogy.
	 */
	public String removeUserFromGroup(String realmName, String groupName, String roleName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException, RemoteException;

	public String removeUserFromParentRole(String loginName, String password, String parentRole, String subUser) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException, RemoteException;

	/**
	 * setAuditFileAccessFail, setAuditFileAccessSuccess and setAuditManageFail take realmName,
	 * userName, the boolean isFlase and userPassword. setAuditManageSuccess and setNoAudit instead
	 * take loginName, password, noAdmin and administratorPassword. All five declare IOException
	 * and return a String.
	 */
	public String setAuditFileAccessFail(String realmName, String userName, boolean isFlase, String userPassword) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public String setAuditFileAccessSuccess(String realmName, String userName, boolean isFlase, String userPassword) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public String setAuditManageFail(String realmName, String userName, boolean isFlase, String userPassword) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public String setAuditManageSuccess(String loginName, String password, boolean noAdmin, String administratorPassword) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public void setCurRealm(String realm) throws RemoteException;

	public String setGroupPrivileges(String realm, String groupName, String grp, Vector levelID) throws NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public String setNoAudit(String loginName, String password, boolean noAdmin, String administratorPassword) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public void setPrivileges(String realm, String fontName, Hashtable[] newPrivileges) throws NoSuchUserException, NoSuchRealmException, RemoteException;

	public String setRolePrivileges(String realm, String fontName, String role, Vector writable) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;

	public String setUserPrivileges(String realm, String fontName, String userName, Vector writable) throws NoSuchUserException, NoSuchRealmException, RemoteException;

	/**
	 * The five is*In* checks take a realm, a member name, a container name and subFileName, and
	 * answer with a boolean. Their parameter names vary (groupPatten, group, subGroup), but each
	 * argument keeps the same position across all five.
	 */
	public boolean isJUserInJRole(String realm, String userName, String groupPatten, String subFileName) throws NoSuchUserException, NoSuchRoleException, NoSuchRealmException, NoSuchGroupException, BadRealmException, RemoteException;

	public boolean isJUserInJGroup(String realm, String userName, String group, String subFileName) throws NoSuchUserException, NoSuchGroupException, NoSuchRealmException, NoSuchRoleException, BadRealmException, RemoteException;

	public boolean isJGroupInJRole(String realm, String subGroup, String group, String subFileName) throws NoSuchRoleException, NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public boolean isJGroupInJGroup(String realm, String subGroup, String group, String subFileName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException, RemoteException;

	public boolean isJRoleInJRole(String realm, String subRole, String group, String subFileName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException, RemoteException;
}
