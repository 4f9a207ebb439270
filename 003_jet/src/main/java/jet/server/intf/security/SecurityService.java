/*
 * Declares the security service that the resource tree queries: credential checks, user, role and
 * group lookups, permission checks on tree Nodes, named privileges and audit state. A node's
 * permissions come and go as an array of Hashtables: getPermissions reads them, setPermissions
 * writes them and clearPermissions drops them. Listeners registered with addUserFolderListener are
 * of type UserFolderListener.
 */
package jet.server.intf.security;

import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.intf.resource.Node;
import jet.server.jrc.security.AclExistException;

/**
 * Contract of the server's SecurityService, as its implementations (SecurityServiceImpl2, SecurityServiceImpl, SecurityServiceImpl3…) hold it and its callers use it.
 */
public interface SecurityService
{
	public boolean isValidUser(String userName, String password);

	public boolean isAdminUser(String userName);

	public User getUser(String userName) throws NoSuchUserException;

	public User getIntegrityUser(String name) throws NoSuchUserException;

	public Vector getAllUsers();

	public Role getRole(String roleName) throws NoSuchRoleException;

	public Vector getAllRoles();

	/**
	 * Takes an admin flag, the admin's name and password, then the target user and the new
	 * password, and returns a String.
	 */
	public String changePassword(boolean adminFlag, String adminName, String password, String userName, String newPassword) throws NoSuchUserException;

	public boolean getAuditState(String userName, int eventType, boolean eventResult) throws NoSuchUserException;

	public Vector getAllUsersName();

	public Vector getAllRolesName();

	public void addUserFolderListener(UserFolderListener listener);

	public Vector getReferUsers(String userName) throws NoSuchUserException;

	public Vector getReferRoles(String userName) throws NoSuchUserException;

	/**
	 * Unlike checkPermission on ResourceTreeManager, this one declares no exceptions and takes the
	 * user by name.
	 */
	public boolean checkPermission(Node node, String username, Permission permission);

	public boolean checkPrivilege(String principal, String privilegeName);

	public void clearPermissions(Node node);

	public Hashtable[] getPermissions(Node node);

	/**
	 * Setting permissions can fail in three declared ways: a missing ACL, a caller that is not the
	 * owner, or an ACL that already exists.
	 */
	public int setPermissions(Node node, String perPerson, Hashtable[] perm) throws NoSuchAclException, NotOwnerException, AclExistException;

	public int getDefaultAclID();

	public ExSecurityData getSecurityData();

	public Vector getUsersNameByRole(String roleName) throws NoSuchRoleException;

	public Vector getRolesNameByUser(String userName) throws NoSuchUserException;

	public Group getGroup(String name) throws NoSuchGroupException;

	public Vector getAllGroups();

	public Vector getGroupsNameByUser(String userName) throws NoSuchUserException;

	public Vector getUsersNameByGroup(String name) throws NoSuchGroupException;

	public Vector getAllGroupsName();

	public String getPassword(String userName) throws NoSuchUserException;

	public boolean isExpired(String userName);

	/**
	 * isEditing takes an int here, as does the same-named call on SecurityWebUIController.
	 */
	public boolean isEditing(int type);

	public Vector getAllUserNamesByReferedRole(String roleName) throws NoSuchRoleException, NoSuchGroupException;

	public Vector getAllContainedUserNamesByGroup(String groupName) throws NoSuchGroupException;

	public Vector getReferGroups(String name) throws NoSuchUserException;
}
