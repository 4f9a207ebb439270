/*
 * Administers security realms and their principals: realms, users, groups, roles, ACLs with
 * members and permissions, resource protections, per-user audit flags and privilege lists. Queries
 * come in layers: name-based forms returning Enumeration or Vector, J-prefixed forms returning
 * JUser, JGroup and JRole arrays for an acting admin, and forms that take a trailing segment
 * string. Most mutators return a String rather than void. Missing realms, principals and ACLs are
 * signalled through the checked NoSuch* and BadRealmException types. Since nearly every argument
 * is a String and parameter order varies between methods, argument order must be checked against
 * each signature.
 */
package jet.server.api.admin;

import java.io.IOException;
import java.security.acl.Acl;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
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
import jet.server.intf.security.Group;
import jet.server.intf.security.Role;
import jet.server.intf.security.User;

/**
 * Contract of the server's SecurityAdminService, as its implementations (JRSecurityAdminService) hold it and its callers use it.
 */
public interface SecurityAdminService
{
	/**
	 * Setter paired with getCurRealm. Every realm-scoped method below still takes its realm name
	 * as an argument, so callers pass the realm explicitly rather than relying on this value.
	 * getActiveRealm is a separate query.
	 */
	public void setCurRealm(String theRealm);

	public String getCurRealm();

	public String getActiveRealm();

	public Enumeration getAllRealmNames();

	/**
	 * Creating a realm needs an admin user name and an int readerNo. Besides the realm, user and
	 * in-use exceptions, it declares NotOwnerException from java.security.acl.
	 */
	public String addRealm(String realmName, String adminUserName, int readerNo) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, NoSuchUserException, InUseException;

	/**
	 * Unlike addRealm, removeRealm declares no checked exceptions, so a failure can reach the
	 * caller only through the returned String or an unchecked exception.
	 */
	public String removeRealm(String realmName, String adminUserName);

	/**
	 * addGroup and removeGroup take the admin user last, while the membership mutators that follow
	 * take it second, right after the realm.
	 */
	public String addGroup(String realmName, String groupName, String groupDesc, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException, IOException;

	public String removeGroup(String realmName, String groupName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, InUseException;

	/**
	 * The one-argument getAllGroups returns an Enumeration and the admin-taking overload returns a
	 * Vector, so callers cannot rely on one collection type.
	 */
	public Enumeration getAllGroups(String realmName) throws NoSuchRealmException, BadRealmException;

	public Vector getAllGroups(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException;

	/**
	 * The J-prefixed queries return typed arrays scoped to an acting admin, in place of the
	 * untyped Enumeration or Vector of the plain forms.
	 */
	public JGroup[] getAllJGroups(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException;

	public Enumeration getAllGroupNames(String realmName) throws NoSuchRealmException, BadRealmException;

	public int getGroupMemberCount(String realmName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;

	/**
	 * Written fully qualified because the imported Group is jet.server.intf.security.Group, which
	 * getGroupByName returns. The two are unrelated types, so results of getGroup and
	 * getGroupByName cannot be used interchangeably.
	 */
	public java.security.acl.Group getGroup(String realmName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;

	public Group getGroupByName(String realmName, String adminUserName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;

	public JGroup getJGroupByName(String realmName, String adminUserName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;

	/**
	 * Membership edits name the member before the container: user then group, subgroup then group,
	 * group then role. Each declares NoSuch* exceptions for the kinds of principal involved.
	 */
	public String addUserIntoGroup(String realmName, String adminUserName, String userName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException;

	public String addSubGroupIntoGroup(String realmName, String adminUserName, String subGroupName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;

	public String addGroupIntoRole(String realmName, String adminUserName, String groupName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException;

	public String removeUserFromGroup(String realmName, String adminUserName, String userName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException;

	public String removeSubGroupFromGroup(String realmName, String adminUserName, String subGroupName, String groupName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;

	public String removeGroupFromRole(String realmName, String adminUserName, String groupName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchRoleException;

	public JGroup[] getSubJGroupsByJGroup(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public JUser[] getJUsersByJGroup(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public JRole[] getJRolesByJGroup(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	/**
	 * Returns the same relation as getJGroupsByJRole, but as an untyped Vector instead of JGroup
	 * objects.
	 */
	public Vector getGroupsByRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public JGroup[] getJGroupsByJRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	/**
	 * User and role lookups by name (getUser, getJUser, getRole, getJRole) take the admin user
	 * first and the realm second, the opposite of the realm-first methods around them.
	 */
	public User getUser(String adminUserName, String realmName, String userName) throws NoSuchUserException, NoSuchRealmException;

	public JUser getJUser(String adminUserName, String realmName, String userName) throws NoSuchUserException, NoSuchRealmException;

	public JRole[] getParentJRolesByJUser(String realmName, String adminUserName, String userName) throws NoSuchUserException, NoSuchRealmException;

	public JGroup[] getJGroupsByJUser(String realmName, String adminUserName, String userName) throws NoSuchUserException, NoSuchRealmException;

	/**
	 * The two addUser overloads differ in where the admin name goes. This one takes it last and
	 * declares NoSuchUserException, InUseException and IOException; the next takes it second,
	 * right after the realm, and declares UserExistsException. The argument layout of a call
	 * therefore decides which checked exceptions it must handle. Between password and admin come
	 * full name, description, a never-expire flag, an int expire time, a blank-password flag, an
	 * int minimum length and a disable flag.
	 */
	public String addUser(String realmName, String userName, String email, String password, String fullName, String description, boolean neverExpire, int expireTime, boolean enableNullPS, int minPSLength, boolean accountDisable, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, IOException;

	public String addUser(String realmName, String adminUserName, String userName, String email, String password, String fullName, String description, boolean neverExpire, int expireTime, boolean enableNullPS, int minPSLength, boolean accountDisable) throws NoSuchRealmException, UserExistsException;

	public String removeUser(String realmName, String userName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException;

	/**
	 * Each of these getters reads one user attribute by realm and user name. Unlike addUser and
	 * editUser, they declare no IOException.
	 */
	public String getUserFullname(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public String getUserDescription(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public String getUserEmail(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public boolean isUserAccountDisable(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public boolean isUserPasswordNeverExpire(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public int getUserPasswordExpireTime(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public boolean isUserPasswordPermitBlank(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public int getUserPasswordMinLength(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public String addNewParentRolesToUser(String realmName, String adminUserName, String userName, String roleName) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException;

	/**
	 * Takes the old and the new password as separate arguments, plus loginUserName, which is
	 * distinct from userName, the account whose password is changed.
	 */
	public String changePassword(String realmName, String userName, String oldPW, String newPW, String loginUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	/**
	 * editUser mirrors the first addUser overload without its description parameter, so a
	 * description cannot be changed through this call.
	 */
	public String editUser(String realmName, String userName, String email, String password, String fullName, boolean neverExpire, int expireTime, boolean enableNullPS, int minPSLength, boolean accountDisable, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, IOException;

	/**
	 * The LDAP variant edits only email, password and full name; its signature has no expiry,
	 * blank-password, minimum-length or disable flags.
	 */
	public String editLDAPUser(String realmName, String userName, String email, String password, String fullName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, InUseException, IOException;

	public Enumeration getAllUserNames(String realmName) throws NoSuchRealmException, BadRealmException;

	public JUser[] getAllJUser(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException;

	/**
	 * Overload that narrows getAllUserNames to a group ID; only this form declares
	 * NoSuchGroupException.
	 */
	public Enumeration getAllUserNames(String realmName, String groupId) throws NoSuchRealmException, BadRealmException, NoSuchGroupException;

	/**
	 * Takes the admin user first and the realm second, like getUser.
	 */
	public Enumeration getAllUserNamesByRole(String adminUserName, String realmName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException;

	public String addUserIntoRole(String realmName, String userName, String roleName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, NoSuchRoleException;

	/**
	 * getUserParentRolesCount declares only NoSuchUserException, while getUserParentGroupsCount
	 * also declares NoSuchRealmException.
	 */
	public int getUserParentRolesCount(String realmName, String userName) throws NoSuchUserException;

	public int getUserParentGroupsCount(String realmName, String userName) throws NoSuchRealmException, NoSuchUserException;

	public String removeParentRolesFromUser(String realmName, String adminUserName, String userName, String roleName) throws NoSuchUserException, NoSuchRoleException, NoSuchRealmException;

	/**
	 * An ACL is created by name with a description and removed by name with an admin user. getAcl
	 * returns a java.security.acl.Acl, whose members are edited further down through
	 * addMemberIntoAcl, removeMemberFromAcl and setMemberPermissions.
	 */
	public String addAcl(String realmName, String aclName, String aclDesc) throws NoSuchRealmException, BadRealmException, IOException;

	public String removeAcl(String realmName, String aclName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchAclException;

	public Enumeration getAcls(String realmName) throws NoSuchRealmException, BadRealmException;

	public Enumeration getAclNames(String realmName) throws NoSuchRealmException, BadRealmException;

	public Acl getAcl(String realmName, String aclName) throws NoSuchRealmException, BadRealmException, NoSuchAclException;

	/**
	 * Protections tie a resource to an ACL. They are listed here and edited through addProtection,
	 * editProtection and removeProtection below.
	 */
	public Enumeration getProtections(String realmName) throws NoSuchRealmException, BadRealmException;

	/**
	 * Five audit flags per user each have a setter here and an is-getter below: no-audit,
	 * file-access success and failure, and manage success and failure. The setters take the admin
	 * name last and declare IOException; the getters do not.
	 */
	public String setNoAudit(String realmName, String userName, boolean isNoAudit, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public String setAuditFileAccessSuccess(String realmName, String userName, boolean flag, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public String setAuditFileAccessFail(String realmName, String userName, boolean flag, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public String setAuditManageSuccess(String realmName, String userName, boolean flag, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public String setAuditManageFail(String realmName, String userName, boolean flag, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchUserException, IOException;

	public boolean isNoAudit(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public boolean isAuditFileAccessSuccess(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public boolean isAuditFileAccessFail(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public boolean isAuditManageSuccess(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	public boolean isAuditManageFail(String realmName, String userName) throws NoSuchRealmException, BadRealmException, NoSuchUserException;

	/**
	 * addRole comes with and without a parent role name, and both overloads declare
	 * RoleExistsException.
	 */
	public String addRole(String realmName, String roleName, String roleDesc, String parentRoleName, String adminUserName) throws NoSuchRealmException, RoleExistsException, BadRealmException;

	public String addRole(String realmName, String roleName, String roleDesc, String adminUserName) throws NoSuchRealmException, RoleExistsException, BadRealmException;

	public String removeRole(String realmName, String roleName, String adminUserName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException;

	public Vector getAllRoles(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException;

	public JRole[] getAllJRoles(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException;

	public Vector getAllRoleNames(String realmName, String adminUserName) throws NoSuchRealmException, BadRealmException;

	public Role getRole(String adminUserName, String realmName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException;

	public JRole getJRole(String adminUserName, String realmName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException;

	public int getRoleMemberCount(String realmName, String roleName) throws NoSuchRealmException, BadRealmException, NoSuchRoleException;

	public JRole[] getSubJRolesByJRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public JUser[] getSubJUsersByJRole(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	/**
	 * removeRoleFromParentRole and removeUserFromParentRole take the admin name first and the
	 * realm second, while addSubUserToRole and addSubRoleToRole take the realm first.
	 */
	public String removeRoleFromParentRole(String adminUserName, String realmName, String roleName, String parentRoleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public String removeUserFromParentRole(String adminUserName, String realmName, String userName, String roleName) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException;

	/**
	 * Names the role before the user, the reverse of addUserIntoRole, which takes the user and
	 * then the role.
	 */
	public String addSubUserToRole(String realmName, String adminUserName, String roleName, String userName) throws NoSuchRoleException, NoSuchUserException, NoSuchRealmException, BadRealmException;

	public String addSubRoleToRole(String realmName, String adminUserName, String roleName, String parentRoleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public Vector getReferUsers(String realmName, String userName) throws NoSuchUserException, NoSuchRealmException;

	public Vector getReferRoles(String realmName, String roleName) throws NoSuchUserException, NoSuchRealmException;

	/**
	 * Takes only a login name, with no realm, and declares no exceptions.
	 */
	public boolean isAdminUser(String loginUserName);

	/**
	 * Privileges come in three forms. Short setters and getters take a user or role name with no
	 * realm or admin and declare no checked exceptions. Realm-and-admin forms declare NoSuch*
	 * exceptions. getPrivileges and setPrivileges exchange a whole Hashtable array. levelRoles is
	 * an untyped Vector in every setter.
	 */
	public void setUserPrivileges(String userName, Vector levelRoles);

	public String setUserPrivileges(String realmName, String loginUserName, String userName, Vector levelRoles) throws NoSuchUserException, NoSuchRealmException;

	public void setRolePrivileges(String roleName, Vector levelRoles);

	public String setRolePrivileges(String realmName, String adminUserName, String roleName, Vector levelRoles) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public String setGroupPrivileges(String realmName, String adminUserName, String groupName, Vector levelRoles) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public Vector getUserPrivileges(String userName);

	public Vector getUserPrivileges(String realmName, String adminUserName, String userName) throws NoSuchUserException, NoSuchRealmException;

	public Vector getRolePrivileges(String roleName);

	public Vector getRolePrivileges(String realmName, String adminUserName, String roleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public Vector getGroupPrivileges(String realmName, String adminUserName, String groupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	/**
	 * getPrivileges returns a Hashtable array of the same type setPrivileges accepts.
	 * getPrivileges declares NoSuchGroupException, while setPrivileges declares
	 * NoSuchUserException.
	 */
	public Hashtable[] getPrivileges(String realmName, String adminUserName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public void setPrivileges(String realmName, String adminUserName, Hashtable[] allRoles) throws NoSuchUserException, NoSuchRealmException;

	/**
	 * Privileged users, roles and groups follow the same short and long pattern. The short add
	 * forms return void while the short remove forms return String, so among the short forms only
	 * removal reports a result.
	 */
	public Vector getPrivilegedUsers(String realmName);

	public Vector getPrivilegedUsers(String realmName, String adminUserName, String name) throws NoSuchRealmException;

	public Vector getPrivilegedRoles(String realmName);

	public Vector getPrivilegedRoles(String realmName, String adminUserName, String name) throws NoSuchRealmException;

	public Vector getPrivilegedGroups(String realmName, String adminUserName, String name) throws NoSuchRealmException;

	public void addPrivilegedUsers(String realmName, Vector userNames);

	public String addPrivilegedUsers(String realmName, String loginUserName, String targetName, Vector userNames) throws NoSuchUserException, NoSuchRealmException;

	public void addPrivilegedRoles(String realmName, Vector roleNames);

	public String addPrivilegedRoles(String realmName, String loginUserName, String targetName, Vector roleNames) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public String addPrivilegedGroups(String realmName, String loginUserName, String targetName, Vector groupNames) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public String removePrivilegedUsers(String realmName, Vector userNames);

	public String removePrivilegedUsers(String realmName, String loginUserName, String targetName, Vector userNames) throws NoSuchUserException, NoSuchRealmException;

	public String removePrivilegedRoles(String realmName, Vector roleNames);

	public String removePrivilegedRoles(String realmName, String loginUserName, String targetName, Vector roleNames) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public String removePrivilegedGroups(String realmName, String loginUserName, String targetName, Vector groupNames) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	/**
	 * entityType is a plain int, and this interface defines no named constants for it.
	 */
	public boolean isEditing(String realmName, int entityType) throws NoSuchRealmException;

	/**
	 * Membership tests take the member first and the container second: user then role, user then
	 * group, group then role, group then parent group, role then parent role. isJUserInJGroup also
	 * declares NoSuchRoleException.
	 */
	public boolean isJUserInJRole(String realmName, String adminUserName, String userName, String roleName) throws NoSuchUserException, NoSuchRoleException, NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public boolean isJUserInJGroup(String realmName, String adminUserName, String userName, String groupName) throws NoSuchUserException, NoSuchGroupException, NoSuchRealmException, NoSuchRoleException, BadRealmException;

	public boolean isJGroupInJRole(String realmName, String adminUserName, String groupName, String roleName) throws NoSuchRoleException, NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public boolean isJGroupInJGroup(String realmName, String adminUserName, String groupName, String parentGroupName) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public boolean isJRoleInJRole(String realmName, String adminUserName, String roleName, String parentRoleName) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	/**
	 * From here to the end each method takes a trailing segment String. The ACL member edits
	 * declare NotOwnerException and IOException.
	 */
	public String addMemberIntoAcl(String realmName, String aclName, String memberName, String segment) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, IOException;

	public String addMemberIntoGroup(String realmName, String groupName, String memberName, String segment) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException, IOException;

	public String addProtection(String realmName, String resource, String aclName, String segment) throws NoSuchRealmException, BadRealmException, IOException;

	public String editProtection(String realmName, String resource, String aclName, String segment) throws NoSuchRealmException, BadRealmException, NoSuchAclException;

	public Vector getAllUser(String segment, String realmName) throws NoSuchRealmException, BadRealmException;

	public String getCombinedAclName(String realmName, String resource) throws NoSuchRealmException, BadRealmException;

	/**
	 * The By-principal lookups in this section take the principal name first, the realm second and
	 * the segment last, unlike the realm-first methods above.
	 */
	public Vector getGroupsByUser(String userName, String realmName, String segment) throws NoSuchUserException, NoSuchRealmException;

	public Vector getParentRolesByUser(String userName, String realmName, String segment) throws NoSuchUserException, NoSuchRealmException;

	public Vector getRolesByGroup(String groupName, String realmName, String segment) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public Vector getSubGroupsByGroup(String groupName, String realmName, String segment) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public Vector getSubRolesByRole(String roleName, String realmName, String segment) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	/**
	 * Takes the realm first, then a name and an oldRole argument, unlike getSubUsersNameByRole,
	 * which takes the role first, the realm second and a segment.
	 */
	public Vector getSubUsersByRole(String realm, String name, String oldRole) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public Vector getSubUsersNameByRole(String roleName, String realmName, String segment) throws NoSuchRoleException, NoSuchRealmException, BadRealmException;

	public Vector getUsersByGroup(String groupName, String realmName, String segment) throws NoSuchGroupException, NoSuchRealmException, BadRealmException;

	public String removeMemberFromAcl(String realmName, String aclName, String memberName, String segment) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, IOException;

	public String removeMemberFromGroup(String realmName, String groupName, String memberName, String segment) throws NoSuchRealmException, BadRealmException, NoSuchGroupException, NoSuchUserException, IOException;

	public String removeProtection(String realmName, String resource, String segment) throws NoSuchRealmException, BadRealmException, IOException;

	public String removeUserFromRole(String realmName, String roleName, String userName, String segment) throws NoSuchRealmException, BadRealmException, NoSuchRoleException, NoSuchUserException;

	/**
	 * The permissions arrive as an untyped Vector together with a negative flag. negative is named
	 * after the negative-entry notion of java.security.acl entries.
	 */
	public String setMemberPermissions(String realmName, String aclName, String memberName, Vector permissions, boolean negative, String segment) throws NoSuchRealmException, BadRealmException, NoSuchAclException, NotOwnerException, IOException;
}
