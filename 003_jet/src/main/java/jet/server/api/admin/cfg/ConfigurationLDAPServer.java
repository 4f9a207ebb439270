/*
 * Connection and mapping settings for an LDAP server: URL, port, root, manager account and
 * encryption, plus the attribute names and filters used to find users and groups. isConnection
 * tests a connection either with the current settings or with a Hashtable of properties, and
 * queryUsers and queryGroups take the same kind of table. Role maps pair a role name with a group
 * name. createRoleMap declares RoleMapExistException, while removeRoleMap and editRoleMap declare
 * NoSuchRoleMapException.
 */
package jet.server.api.admin.cfg;

import java.util.Hashtable;
import java.util.Vector;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

/**
 * Contract of the server's ConfigurationLDAPServer, as its implementations (JRConfigurationLDAPServer) hold it and its callers use it.
 */
public interface ConfigurationLDAPServer
{
	public void setLdapEnable(boolean _bEnable);

	public boolean isLdapEnable();

	public String getLDAPVersion();

	public void setLDAPVersion(String _sVersion);

	public void setImportUserUponAuthentication(boolean _bEnable);

	public boolean isImportUserUponAuthentication();

	public void setLDAPURL(String _sURL);

	public String getLDAPURL();

	public void setLADPServerPort(int _iPort);

	public int getLADPServerPort();

	/**
	 * The encrypted port can be set as an int here, or as a String through the overload further
	 * down.
	 */
	public void setEncryptedPort(int _iPort);

	public void setRoot(String _sValue);

	public String getRoot();

	public void setDirectoryManagerDN(String _sValue);

	public String getDirectoryManagerDN();

	public void setPassword(String _sValue);

	public String getPassword();

	public void setEncryptionInLayer(boolean _bEnable);

	public boolean isEncryptionInLayer();

	public void setImportGroupType(String _sGType);

	public String getImportGroupType();

	public String[] getUseServerList();

	public boolean isConnection();

	/**
	 * Lets a caller test connection properties held in a Hashtable before they become the stored
	 * settings.
	 */
	public boolean isConnection(Hashtable _properties);

	public Vector getRootUsers();

	public void setGroupCommonName(String _sValue);

	public String getGroupCommonName();

	public void setGroupMemberType(String _sValue);

	public String getGroupMemberType();

	public void setGroupDistinguishName(String _sValue);

	public String getGroupDistinguishName();

	public void setGroupFilter(String _sValue);

	public String getGroupFilter();

	public void setAdminGroup(String _sValue);

	public String getAdminGroup();

	public Vector getGroupNames();

	public Vector queryGroups(Hashtable _properties);

	public String getGroupDescriptions(String _sGName);

	public void setUserAttributeName(String _sUName);

	public String getUserAttributeName();

	public void setUserCommonName(String _sValue);

	public String getUserCommonName();

	public void setUserPassword(String _sValue);

	public String getUserPassword();

	public void setUserDistinguishName(String _sValue);

	public String getUserDistinguishName();

	public void setUserFilter(String _sFilter);

	public String getUserFilter();

	public Vector getUserNames();

	public Vector queryUsers(Hashtable _properties);

	public String getUserFullNames(String _sUName);

	/**
	 * Takes a server type string and returns nothing, so whatever it sets up shows only through
	 * the other getters or side effects.
	 */
	public void getDefauleSettingValue(String _sServerType);

	public Hashtable getProperties();

	public void saveProperties();

	public void runAtServerRestart();

	/**
	 * Returns a String, while removeRoleMap and editRoleMap return a boolean.
	 */
	public String createRoleMap(String roleName, String groupName) throws RoleMapExistException;

	public boolean removeRoleMap(String roleName) throws NoSuchRoleMapException;

	public boolean editRoleMap(String roleName, String newRoleName, String newGroupName) throws NoSuchRoleMapException;

	public Vector getAllRoleMaps();

	public boolean isEnableNoneImportedLDAPSupport();

	public void setEncryptedPort(String _sValue);

	public void setEnableLDAPProviders(boolean _bEnable);
}
