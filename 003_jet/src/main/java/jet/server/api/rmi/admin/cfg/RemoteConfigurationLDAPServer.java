/*
 * Lets an administration client edit, over RMI, the settings that connect the server to an LDAP
 * directory: URL, port, version, root, manager DN and password, user and group names, filters and
 * attributes, encryption and import options. It also manages role maps and runs test queries. Most
 * members are getter/setter pairs on single values. Role-map calls add checked exceptions for a
 * missing or duplicate map. Lists come back as raw Vectors, and settings are passed in as raw
 * Hashtables.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

/**
 * Remote (RMI) view of the server's RemoteConfigurationLDAPServer, as its implementations (JRRemoteConfigurationLDAPServer) hold it and its callers use it.
 */
public interface RemoteConfigurationLDAPServer extends Remote
{
	/**
	 * Besides RemoteException it declares RoleMapExistException, a checked exception the caller
	 * must catch or pass on.
	 */
	public String createRoleMap(String p_mapname, String p_role) throws RoleMapExistException, RemoteException;

	/**
	 * Both editing and removing declare NoSuchRoleMapException, so callers handle that exception
	 * apart from a plain false result.
	 */
	public boolean editRoleMap(String p_mapname, String p_role, String p_memberof) throws NoSuchRoleMapException, RemoteException;

	public String getAdminGroup() throws RemoteException;

	public Vector getAllRoleMaps() throws RemoteException;

	/**
	 * Declared void, so it returns nothing to the caller whatever its name suggests.
	 */
	public void getDefauleSettingValue(String param) throws RemoteException;

	public String getDirectoryManagerDN() throws RemoteException;

	public String getGroupCommonName() throws RemoteException;

	public String getGroupDescriptions(String group) throws RemoteException;

	public String getGroupDistinguishName() throws RemoteException;

	public String getGroupFilter() throws RemoteException;

	public String getGroupMemberType() throws RemoteException;

	public Vector getGroupNames() throws RemoteException;

	public String getImportGroupType() throws RemoteException;

	public String getLDAPVersion() throws RemoteException;

	public void setLDAPVersion(String version) throws RemoteException;

	/**
	 * The port is an int here, while the other remote configurations pass ports as Strings; the
	 * method name is spelled as it stands and must be matched exactly.
	 */
	public int getLADPServerPort() throws RemoteException;

	public String getLDAPURL() throws RemoteException;

	/**
	 * The password crosses RMI as a String in both directions, together with setPassword further
	 * down.
	 */
	public String getPassword() throws RemoteException;

	/**
	 * A raw Hashtable, so keys and values are untyped and must be cast by the caller.
	 */
	public Hashtable getProperties() throws RemoteException;

	public String getRoot() throws RemoteException;

	public Vector getRootUsers() throws RemoteException;

	public String getUserAttributeName() throws RemoteException;

	public String getUserCommonName() throws RemoteException;

	public String getUserDistinguishName() throws RemoteException;

	public String getUserFilter() throws RemoteException;

	public String getUserFullNames(String name) throws RemoteException;

	public Vector getUserNames() throws RemoteException;

	public String getUserPassword() throws RemoteException;

	/**
	 * The only list returned as a String array; the other lists in this interface are raw Vectors.
	 */
	public String[] getUseServerList() throws RemoteException;

	/**
	 * Overloaded: one form takes no argument, the other takes a Hashtable. Both return only a
	 * boolean, so the cause of a failed connection does not reach the caller.
	 */
	public boolean isConnection() throws RemoteException;

	public boolean isConnection(Hashtable p) throws RemoteException;

	/**
	 * Has no matching setter in this interface, so a remote client can read this flag but not
	 * change it.
	 */
	public boolean isEnableNoneImportedLDAPSupport() throws RemoteException;

	public boolean isEncryptionInLayer() throws RemoteException;

	public boolean isImportUserUponAuthentication() throws RemoteException;

	public boolean isLdapEnable() throws RemoteException;

	/**
	 * The query takes a raw Hashtable; what keys it expects is decided by the implementation.
	 */
	public Vector queryGroups(Hashtable p) throws RemoteException;

	public Vector queryUsers(Hashtable p) throws RemoteException;

	public boolean removeRoleMap(String p_mapname) throws NoSuchRoleMapException, RemoteException;

	/**
	 * The method takes no arguments and returns nothing, so a failure reaches the caller only as
	 * RemoteException.
	 */
	public void saveProperties() throws RemoteException;

	public void setAdminGroup(String group) throws RemoteException;

	public void setDirectoryManagerDN(String dirDN) throws RemoteException;

	/**
	 * Takes a boolean and has no getter here; it is separate from setLdapEnable further down.
	 */
	public void setEnableLDAPProviders(boolean en) throws RemoteException;

	public void setEncryptionInLayer(boolean useLayer) throws RemoteException;

	public void setGroupCommonName(String cn) throws RemoteException;

	public void setGroupDistinguishName(String dn) throws RemoteException;

	public void setGroupFilter(String filter) throws RemoteException;

	public void setGroupMemberType(String type) throws RemoteException;

	public void setImportGroupType(String type) throws RemoteException;

	public void setImportUserUponAuthentication(boolean importUser) throws RemoteException;

	/**
	 * Must be called with the same spelling as getLADPServerPort above.
	 */
	public void setLADPServerPort(int port) throws RemoteException;

	public void setLdapEnable(boolean enable) throws RemoteException;

	public void setLDAPURL(String url) throws RemoteException;

	public void setPassword(String password) throws RemoteException;

	public void setRoot(String root) throws RemoteException;

	public void setUserAttributeName(String user) throws RemoteException;

	public void setUserCommonName(String name) throws RemoteException;

	public void setUserDistinguishName(String name) throws RemoteException;

	public void setUserFilter(String filter) throws RemoteException;

	public void setUserPassword(String password) throws RemoteException;
}
