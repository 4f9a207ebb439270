/*
 * Exposes LDAP server settings and role mappings held behind a RemoteConfigurationLDAPServer stub
 * as the local ConfigurationLDAPServer interface. Getters, setters, queries and role-map calls
 * forward their arguments unchanged to the stub and return its answer directly. A RemoteException
 * is caught, logged through ServiceLogger and replaced by a default: null for objects and arrays,
 * false for booleans, 0 for the port, and no effect for void methods. The role-map exceptions
 * declared on some methods are not caught, so they reach the caller. A final group of interface
 * methods has no remote counterpart and throws UnsupportedOperationException.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * The adapter holds no copy of any setting; each getter asks the remote side again, so values
 * reflect the server at call time.
 */
public class JRConfigurationLDAPServer implements ConfigurationLDAPServer {

	/**
	 * Assigned in the constructor and shared by every forwarding method.
	 */
	private RemoteConfigurationLDAPServer remote;

	public JRConfigurationLDAPServer(RemoteConfigurationLDAPServer remote)
			throws Exception {
		super();
		this.remote = remote;
	}

	/**
	 * Only RemoteException is caught. A RoleMapExistException thrown through the stub propagates
	 * to the caller instead of being logged, while a communication failure is logged and returns
	 * null.
	 */
	public String createRoleMap(String roleName, String ldapGroup)
			throws RoleMapExistException {
		try {
			return remote.createRoleMap(roleName, ldapGroup);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * NoSuchRoleMapException passes through uncaught. False means either the remote side reported
	 * no change or the RMI call failed.
	 */
	public boolean editRoleMap(String role, String name, String ldapGroups)
			throws NoSuchRoleMapException {
		try {
			return remote.editRoleMap(role, name, ldapGroups);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Each string getter below follows the same pattern: the remote value on success, null after a
	 * logged RemoteException. Callers that treat null as "not configured" cannot tell it from a
	 * lost connection.
	 */
	public String getAdminGroup() {
		try {
			return remote.getAdminGroup();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getAllRoleMaps() {
		try {
			return remote.getAllRoleMaps();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The method is void, so nothing from the remote call comes back to the caller.
	 */
	public void getDefauleSettingValue(String key) {
		try {
			remote.getDefauleSettingValue(key);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String getDirectoryManagerDN() {
		try {
			return remote.getDirectoryManagerDN();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getGroupCommonName() {
		try {
			return remote.getGroupCommonName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getGroupDescriptions(String groupName) {
		try {
			return remote.getGroupDescriptions(groupName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getGroupDistinguishName() {
		try {
			return remote.getGroupDistinguishName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getGroupFilter() {
		try {
			return remote.getGroupFilter();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getGroupMemberType() {
		try {
			return remote.getGroupMemberType();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getGroupNames() {
		try {
			return remote.getGroupNames();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getImportGroupType() {
		try {
			return remote.getImportGroupType();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getLDAPVersion() {
		try {
			return remote.getLDAPVersion();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Void setters give the caller no sign of failure. If the RMI call fails, it is only logged,
	 * and the remote setting keeps its previous value as far as this adapter can see.
	 */
	public void setLDAPVersion(String value) {
		try {
			remote.setLDAPVersion(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	/**
	 * Zero is returned after a logged failure. The caller cannot tell it from a real port value,
	 * so zero should not be treated as configured.
	 */
	public int getLADPServerPort() {
		try {
			return remote.getLADPServerPort();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return 0;
	}

	public String getLDAPURL() {
		try {
			return remote.getLDAPURL();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getPassword() {
		try {
			return remote.getPassword();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * The Hashtable is whatever the stub returned, or null if the call failed.
	 */
	public Hashtable getProperties() {
		try {
			return remote.getProperties();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getRoot() {
		try {
			return remote.getRoot();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getRootUsers() {
		try {
			return remote.getRootUsers();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserAttributeName() {
		try {
			return remote.getUserAttributeName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserCommonName() {
		try {
			return remote.getUserCommonName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserDistinguishName() {
		try {
			return remote.getUserDistinguishName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserFilter() {
		try {
			return remote.getUserFilter();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserFullNames(String user) {
		try {
			return remote.getUserFullNames(user);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector getUserNames() {
		try {
			return remote.getUserNames();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public String getUserPassword() {
		try {
			return remote.getUserPassword();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Returns the remote array as received, or null on failure.
	 */
	public String[] getUseServerList() {
		try {
			return remote.getUseServerList();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * False covers both an unreachable LDAP server reported by the remote side and a failed RMI
	 * call to that side.
	 */
	public boolean isConnection() {
		try {
			return remote.isConnection();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The parameters table is sent as given to the remote side, which tests a connection with
	 * those values; failure handling matches the no-argument form.
	 */
	public boolean isConnection(Hashtable parameters) {
		try {
			return remote.isConnection(parameters);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isEnableNoneImportedLDAPSupport() {
		try {
			return remote.isEnableNoneImportedLDAPSupport();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isEncryptionInLayer() {
		try {
			return remote.isEncryptionInLayer();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isImportUserUponAuthentication() {
		try {
			return remote.isImportUserUponAuthentication();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean isLdapEnable() {
		try {
			return remote.isLdapEnable();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * The criteria table goes to the remote side untouched. A null result means the RMI call
	 * failed, as distinct from any empty Vector the server may return.
	 */
	public Vector queryGroups(Hashtable criteria) {
		try {
			return remote.queryGroups(criteria);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public Vector queryUsers(Hashtable criteria) {
		try {
			return remote.queryUsers(criteria);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * NoSuchRoleMapException propagates uncaught. Only RemoteException is turned into a logged
	 * false.
	 */
	public boolean removeRoleMap(String role) throws NoSuchRoleMapException {
		try {
			return remote.removeRoleMap(role);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Forwarded with no arguments. A failed call is only logged, so the caller gets no sign that
	 * the save did not reach the remote side.
	 */
	public void saveProperties() {
		try {
			remote.saveProperties();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	/**
	 * This and the following setters pass the value straight to the stub without checking it. A
	 * RemoteException is logged and swallowed, so the caller continues as if the value had been
	 * applied.
	 */
	public void setAdminGroup(String value) {
		try {
			remote.setAdminGroup(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setDirectoryManagerDN(String value) {
		try {
			remote.setDirectoryManagerDN(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setEnableLDAPProviders(boolean value) {
		try {
			remote.setEnableLDAPProviders(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setEncryptionInLayer(boolean value) {
		try {
			remote.setEncryptionInLayer(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	public void setGroupCommonName(String value) {
		try {
			remote.setGroupCommonName(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	public void setGroupDistinguishName(String value) {
		try {
			remote.setGroupDistinguishName(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setGroupFilter(String value) {
		try {
			remote.setGroupFilter(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setGroupMemberType(String value) {
		try {
			remote.setGroupMemberType(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setImportGroupType(String value) {
		try {
			remote.setImportGroupType(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setImportUserUponAuthentication(boolean value) {
		try {
			remote.setImportUserUponAuthentication(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setLADPServerPort(int value) {
		try {
			remote.setLADPServerPort(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setLdapEnable(boolean value) {
		try {
			remote.setLdapEnable(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setLDAPURL(String value) {
		try {
			remote.setLDAPURL(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setPassword(String value) {
		try {
			remote.setPassword(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setRoot(String value) {
		try {
			remote.setRoot(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setUserAttributeName(String value) {
		try {
			remote.setUserAttributeName(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setUserCommonName(String value) {
		try {
			remote.setUserCommonName(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setUserDistinguishName(String value) {
		try {
			remote.setUserDistinguishName(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setUserFilter(String value) {
		try {
			remote.setUserFilter(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	public void setUserPassword(String value) {
		try {
			remote.setUserPassword(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}

	}

	/**
	 * From here to the end of the class, methods throw UnsupportedOperationException and never use
	 * the stub. Role maps are created through createRoleMap above.
	 */
	public boolean createNewRoleMap(String roleName, String ldapGroup)
			throws RoleMapExistException {
		throw new UnsupportedOperationException();
	}

	public int getEncryptedPort() {
		throw new UnsupportedOperationException();
	}

	public String getEncryptionType() {
		throw new UnsupportedOperationException();
	}

	public boolean isFirstUseLocal() {
		throw new UnsupportedOperationException();
	}

	public void runAtServerRestart() {
		throw new UnsupportedOperationException();
	}

	public void setEncryptedPort(int port) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Both setEncryptedPort overloads, the int and the String form, throw the same exception.
	 */
	public void setEncryptedPort(String port) {
		throw new UnsupportedOperationException();
	}

	public void setEncryptionType(String type) {
		throw new UnsupportedOperationException();
	}

	public void setFirstUseLocal(boolean value) {
		throw new UnsupportedOperationException();

	}

}
