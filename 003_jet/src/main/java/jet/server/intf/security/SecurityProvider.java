/*
 * Declares the full administration surface of the security realm: users, roles and groups with
 * their memberships, resource permissions, named privileges held by principals, and the import of
 * LDAP users and groups. Most mutators take names, return a String describing the outcome, and
 * throw the NoSuch or Exists exceptions when a name is missing or already taken. Lookups return
 * untyped Vectors of objects or of names, so callers cast their elements. getSecurityData hands
 * out the ExSecurityData view.
 */
package jet.server.intf.security;

import java.security.Principal;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.exception.GroupExistsException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.RoleExistsException;
import jet.server.api.exception.UserExistsException;
import jet.server.intf.resource.Node;
import jet.server.jrc.security.ldap.intf.LDAPGroup;
import jet.server.jrc.security.ldap.intf.LDAPUser;

/**
 * Contract of the server's SecurityProvider, as its implementations (SecurityServiceImpl) hold it and its callers use it.
 */
public interface SecurityProvider
{
	public boolean isAdminUser(String userName);

	/**
	 * getIntegrityUser is a second user lookup with the same parameter and exception as getUser.
	 */
	public User getUser(String userName) throws NoSuchUserException;

	public User getIntegrityUser(String userName) throws NoSuchUserException;

	public Vector getAllUsers();

	public Role getRole(String name) throws NoSuchRoleException;

	public Vector getAllRoles();

	public Group getGroup(String name) throws NoSuchGroupException;

	public Vector getAllGroups();

	public Vector getGroupsByUser(String userName) throws NoSuchUserException;

	public Vector getUsersByGroup(String groupName) throws NoSuchGroupException;

	public Vector getRolesByGroup(String groupName) throws NoSuchGroupException;

	public Vector getGroupsByRole(String roleName) throws NoSuchRoleException;

	/**
	 * Returns an int and declares NoSuchAclException; the permissions arrive as an array of
	 * Hashtables.
	 */
	public int setPermissions(Node node, String perPerson, Hashtable[] perm) throws NoSuchAclException;

	public String changePassword(boolean isAdmin, String username, String password, String authname, String newpasswd) throws NoSuchUserException;

	/**
	 * Account attributes go in as one long parameter list, with expireTime and minPSLength as ints
	 * and the times as java.util.Date values.
	 */
	public String updateAttributes(String name, String full_name, String description, String email, boolean neverExpire, int expireTime, java.util.Date lastModifyTime, boolean enablePS, int minPSLength, boolean enableNullPS) throws NoSuchUserException;

	/**
	 * operatorUser is passed separately from the new account's name, and a duplicate name declares
	 * UserExistsException.
	 */
	public String addNewUser(String operatorUser, String name, String full_name, String description, String email, java.util.Date createTime, String password, boolean neverExpire, int expireTime, java.util.Date lastModifyTime, boolean enabled, int minPSLength, boolean enableNullPS) throws UserExistsException;

	/**
	 * Sets the four audit event switches for one user, and enableNullPS is passed here as well.
	 */
	public String updataEvent(String name, boolean accessEventSuc, boolean accessEventFail, boolean managementEventSuc, boolean managementEventFail, boolean enableNullPS) throws NoSuchUserException;

	public int getUserParentRolesCount(String name) throws NoSuchUserException;

	/**
	 * Role membership has paired add and remove calls, for users and for sub roles, each by name.
	 */
	public String addUserToParentRole(String userName, String parentRoleName) throws NoSuchRoleException, NoSuchUserException;

	public int getRoleSubMembersCount(String name) throws NoSuchRoleException;

	public Vector getSubRolesByRole(String name) throws NoSuchRoleException;

	public Vector getSubUsersByRole(String roleName) throws NoSuchRoleException;

	public Vector getSubUsersNameByRole(String RoleName) throws NoSuchRoleException;

	public Vector getAllUsersName();

	public String addSubUserToRole(String userName, String parentRoleName) throws NoSuchRoleException, NoSuchUserException;

	public String addSubRoleToRole(String roleName, String parentRoleName) throws NoSuchRoleException;

	public String addNewRole(String name, String description) throws RoleExistsException;

	public String removeRoleFromParentRole(String userName, String parentRoleName) throws NoSuchRoleException;

	public String removeUserFromParentRole(String userName, String parentRoleName) throws NoSuchRoleException, NoSuchUserException;

	public String removeUser(String userName, String pwwd) throws NoSuchUserException, InUseException;

	public String removeRole(String roleName) throws NoSuchRoleException, InUseException;

	public Vector getAllRolesName();

	public Vector getAllGroupsName();

	public Vector getParentRolesByUser(String name) throws NoSuchUserException;

	public boolean isEditing(int userFolderId);

	public Vector getReferUsers(String userName) throws NoSuchUserException;

	public Vector getReferRoles(String userName) throws NoSuchUserException;

	public Vector getImportedLDAPUsers();

	public Vector getImportedLDAPUserNames();

	public Vector getImportedLDAPRoles();

	public Vector getImportedLDAPRoleNames();

	public Vector getImportedLDAPGroups();

	public Vector getImportedLDAPGroupNames();

	/**
	 * The LDAP import takes the LDAPUser object and a forceReplace switch, and returns a String.
	 */
	public String addLDAPUser(LDAPUser u, boolean forceReplace);

	/**
	 * Takes an asrole switch along with the LDAPGroup and returns a String.
	 */
	public String addLDAPGroup(LDAPGroup g, boolean asrole);

	public ExSecurityData getSecurityData();

	/**
	 * Each inheritance removal takes one name and reports the outcome as a boolean instead of
	 * throwing.
	 */
	public boolean removeUserInherRelation(String userName);

	public boolean removeRoleInherRelation(String roleName);

	public boolean removeGroupInherRelation(String groupName);

	/**
	 * Privileges are held per Principal, and the byte principalType selects which kind of
	 * principal the privilege-name calls address.
	 */
	public void setPrincipalPrivileges(Principal principal, Vector perm);

	public Vector getPrincipalPrivileges(Principal user);

	public Vector getPrivilegedPrincipals(byte principalType, String privilegeName);

	public void addPrivilegedPrincipal(String privilegeName, Vector principals, byte principalType);

	public String removePrivilegedPrincipals(String privilegeName, Vector principals, byte principalType);

	/**
	 * The group calls mirror the role ones: they add and remove sub groups, users and
	 * group-to-role links by name, each declaring the lookup exceptions for the names involved.
	 */
	public String addNewGroup(String name, String comment) throws GroupExistsException;

	public String removeGroup(String groupName) throws InUseException, NoSuchGroupException;

	public String addSubGroupToGroup(String subGroupName, String parentGroupName) throws NoSuchGroupException;

	public String addUserToGroup(String userName, String groupName) throws NoSuchGroupException, NoSuchUserException;

	public String addGroupToRole(String groupName, String roleName) throws NoSuchGroupException, NoSuchRoleException;

	public String removeSubGroupFromGroup(String subGroup, String parentGroup) throws NoSuchGroupException;

	public String removeUserFromGroup(String userName, String groupName) throws NoSuchGroupException, NoSuchUserException;

	public String removeGroupFromRole(String groupName, String roleName) throws NoSuchGroupException, NoSuchRoleException;

	public Vector getSubGroupsByGroup(String groupName) throws NoSuchGroupException;
}
