/*
 * Manages aliases that link resources, identified by path and key, to groups, roles and users.
 * Every operation exists in three matching forms, one per principal kind, so a change to one form
 * usually has to be mirrored in the other two. Most calls pick the principal with the name1 and
 * name2 pair. The allAssigned* reads and getAllResource take a single name instead.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote (RMI) view of the server's RemoteResourceAliasManager, as its implementations (JRRemoteResourceAliasManager) hold it and its callers use it.
 */
public interface RemoteResourceAliasManager extends Remote
{
	/**
	 * allAssigned* return a Vector of assignments for one name and key, one call per principal
	 * kind.
	 */
	public Vector allAssignedGroups(String name, String key) throws RemoteException;

	public Vector allAssignedRoles(String name, String key) throws RemoteException;

	public Vector allAssignedUsers(String name, String key) throws RemoteException;

	/**
	 * The deleteAliasOf* calls name the alias by principal, path and key, and return nothing, so
	 * failure shows only as an exception.
	 */
	public void deleteAliasOfGroup(String name1, String name2, String path, String key) throws RemoteException;

	public void deleteAliasOfRole(String name1, String name2, String path, String key) throws RemoteException;

	public void deleteAliasOfUser(String name1, String name2, String path, String key) throws RemoteException;

	/**
	 * getAliasesOf* return a Vector for a principal and key, without a path argument.
	 */
	public Vector getAliasesOfGroup(String name1, String name2, String key) throws RemoteException;

	public Vector getAliasesOfRole(String name1, String name2, String key) throws RemoteException;

	public Vector getAliasesOfUser(String name1, String name2, String key) throws RemoteException;

	public String getAllResource(String name, String key) throws RemoteException;

	/**
	 * hasAliasOf* check by principal and path alone, without a key.
	 */
	public boolean hasAliasOfGroup(String name1, String name2, String path) throws RemoteException;

	public boolean hasAliasOfRole(String name1, String name2, String path) throws RemoteException;

	public boolean hasAliasOfUser(String name1, String name2, String path) throws RemoteException;

	/**
	 * hiddenSubalias* take the same four arguments as the deleteAliasOf* calls but return a
	 * boolean.
	 */
	public boolean hiddenSubaliasGroup(String name1, String name2, String path, String key) throws RemoteException;

	public boolean hiddenSubaliasRole(String name1, String name2, String path, String key) throws RemoteException;

	public boolean hiddenSubaliasUser(String name1, String name2, String path, String key) throws RemoteException;

	/**
	 * refreshAliasOf* return a String for a principal and key.
	 */
	public String refreshAliasOfGroup(String name1, String name2, String key) throws RemoteException;

	public String refreshAliasOfRole(String name1, String name2, String key) throws RemoteException;

	public String refreshAliasOfUser(String name1, String name2, String key) throws RemoteException;

	/**
	 * setAliasFor* take the principal pair, the key, the alias name and path, and a hidden flag,
	 * then return a String. The boolean is last, so it cannot be confused with the String
	 * arguments.
	 */
	public String setAliasForGroup(String name1, String name2, String key, String name, String path, boolean hidden) throws RemoteException;

	public String setAliasForRole(String name1, String name2, String key, String name, String path, boolean hidden) throws RemoteException;

	public String setAliasForUser(String name1, String name2, String key, String name, String path, boolean hidden) throws RemoteException;
}
