/*
 * Exposes security checks and lookups over RMI, so every method declares RemoteException. Most
 * calls take a session id first and then user or object names, returning booleans for checks and
 * Vectors for name lists. getRole, getUser and getGroup take no session id and return the jacl
 * base types rather than this package's User, Role and Group.
 */
package jet.server.intf.security;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;
import jet.cs.jacl.BaseGroup;
import jet.cs.jacl.BaseRole;
import jet.cs.jacl.BaseUser;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRoleException;

/**
 * Remote (RMI) view of the server's SecurityAdapter, as its implementations (SecurityAdapterRemoteImpl, SecurityAdapterImpl) hold it and its callers use it.
 */
public interface SecurityAdapter extends Remote
{
	/**
	 * The password change returns a String, and its days argument is passed as text.
	 */
	public String changePassword(String SessionId, String username, String oldPwd, String newPwd, String days) throws RemoteException;

	/**
	 * The permission to test arrives as a string together with an int type, not as a Permission
	 * object.
	 */
	public boolean isPermissionOk(String SessionId, String username, String metaname, int type, String permis) throws RemoteException;

	public boolean checkPrivilege(String SessionId, String username, String objectName) throws RemoteException;

	public boolean isValidUser(String SessionId, String username, String pwd) throws RemoteException;

	public boolean isValidAdminUser(String SessionId, String username, String pwd) throws RemoteException;

	public boolean isAdminUser(String SessionId, String userName) throws RemoteException;

	public Vector getUserNames(String SessionId) throws RemoteException;

	public String getPassword(String SessionId, String userName) throws RemoteException;

	public boolean checkExpire(String SessionId, String userName) throws RemoteException;

	public boolean getAuditState(String SessionId, String username, int days, boolean warning) throws RemoteException;

	public BaseRole getRole(String name) throws RemoteException;

	public BaseUser getUser(String name) throws RemoteException;

	public BaseGroup getGroup(String name) throws RemoteException;

	public Vector getAllUsers(String SessionId) throws RemoteException;

	public Vector getAllRoles(String SessionId) throws RemoteException;

	public Vector getAllGroups(String SessionId) throws RemoteException;

	/**
	 * The group and role lookups add NoSuchGroupException or NoSuchRoleException to
	 * RemoteException.
	 */
	public Vector getUserNamesByGroup(String SessionId, String groupName) throws NoSuchGroupException, RemoteException;

	public Vector getAllUserNamesByReferedRole(String SessionId, String groupName) throws NoSuchRoleException, NoSuchGroupException, RemoteException;

	public Vector getAllContainedUserNamesByGroup(String SessionId, String groupName) throws NoSuchGroupException, RemoteException;

	public Vector getUserNamesByRole(String SessionId, String roleName) throws NoSuchRoleException, RemoteException;
}
