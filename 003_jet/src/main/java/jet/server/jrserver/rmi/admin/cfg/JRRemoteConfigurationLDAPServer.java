/*
 * Exposes an LDAP configuration object to remote administration clients over Java RMI by
 * forwarding every call, unchanged, to a ConfigurationLDAPServer supplied at construction. The
 * class keeps no state of its own besides that delegate, so reads and writes from remote callers
 * act directly on the same configuration object that local server code holds. Results and checked
 * exceptions from the delegate pass straight back to the caller, and no argument is checked here.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer;
import jet.server.jrc.security.ldap.NoSuchRoleMapException;
import jet.server.jrc.security.ldap.RoleMapExistException;

public class JRRemoteConfigurationLDAPServer extends UnicastRemoteObject
		implements RemoteConfigurationLDAPServer {

	private static final long serialVersionUID = 4590539969337904250L;

	/**
	 * Target of every forwarded call; it is set once in the constructor and never reassigned, so
	 * passing null there makes every method throw NullPointerException.
	 */
	private ConfigurationLDAPServer delegate = null;

	public JRRemoteConfigurationLDAPServer(ConfigurationLDAPServer p_delegate)
			throws RemoteException {
		// Constructing the object also exports it: the superclass constructor makes it reachable
		// by RMI on the port CSUtil.parseInt yields from ServerEnv.getRMIServerFixedPort(), and
		// RMI treats port 0 as any free port. A failure to export surfaces as the RemoteException
		// declared here.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		delegate = p_delegate;
	}
	
	/**
	 * RoleMapExistException from the delegate is not caught, so a remote caller receives it as a
	 * declared checked exception rather than wrapped in a RemoteException.
	 */
	public String createRoleMap(String p_mapname, String p_role) throws RoleMapExistException {
		return delegate.createRoleMap(p_mapname, p_role);
	}

	/**
	 * NoSuchRoleMapException also propagates unchanged; the boolean result is exactly what the
	 * delegate reports.
	 */
	public boolean editRoleMap(String p_mapname, String p_role,
			String p_memberof) throws NoSuchRoleMapException {
		return delegate.editRoleMap(p_mapname, p_role, p_memberof);
	}

	public String getAdminGroup() {
		return delegate.getAdminGroup();
	}

	/**
	 * Over RMI the returned Vector is serialized, so a remote caller works on a copy and changing
	 * it does not alter the delegate's role maps.
	 */
	public Vector getAllRoleMaps() {
		return delegate.getAllRoleMaps();
	}

	public void getDefauleSettingValue(String param) {
		delegate.getDefauleSettingValue(param);
	}

	public String getDirectoryManagerDN() {
		return delegate.getDirectoryManagerDN();
	}

	public String getGroupCommonName() {
		return delegate.getGroupCommonName();
	}

	public String getGroupDescriptions(String group) {
		return delegate.getGroupDescriptions(group);
	}

	public String getGroupDistinguishName() {
		return delegate.getGroupDistinguishName();
	}

	public String getGroupFilter() {
		return delegate.getGroupFilter();
	}

	public String getGroupMemberType() {
		return delegate.getGroupMemberType();
	}

	public Vector getGroupNames() {
		return delegate.getGroupNames();
	}

	public String getImportGroupType() {
		return delegate.getImportGroupType();
	}

	/**
	 * Only this getter and setter pair declares RemoteException; the forwarding itself is the same
	 * as in every other method.
	 */
	public String getLDAPVersion() throws RemoteException {
		return delegate.getLDAPVersion();
	}

	public void setLDAPVersion(String version) throws RemoteException {
		delegate.setLDAPVersion(version);
	}

	public int getLADPServerPort() {
		return delegate.getLADPServerPort();
	}

	public String getLDAPURL() {
		return delegate.getLDAPURL();
	}

	public String getPassword() {
		return delegate.getPassword();
	}

	/**
	 * Like the Vector results, the Hashtable reaches a remote caller by serialization, so edits
	 * the client makes to it are not seen by the delegate.
	 */
	public Hashtable getProperties() {
		return delegate.getProperties();
	}

	public String getRoot() {
		return delegate.getRoot();
	}

	public Vector getRootUsers() {
		return delegate.getRootUsers();
	}

	public String getUserAttributeName() {
		return delegate.getUserAttributeName();
	}

	public String getUserCommonName() {
		return delegate.getUserCommonName();
	}

	public String getUserDistinguishName() {
		return delegate.getUserDistinguishName();
	}

	public String getUserFilter() {
		return delegate.getUserFilter();
	}

	public String getUserFullNames(String name) {
		return delegate.getUserFullNames(name);
	}

	public Vector getUserNames() {
		return delegate.getUserNames();
	}

	public String getUserPassword() {
		return delegate.getUserPassword();
	}

	public String[] getUseServerList() {
		return delegate.getUseServerList();
	}

	/**
	 * The no-argument form and the overload taking a Hashtable both return the delegate's answer
	 * unchanged; what each one checks is decided by the delegate.
	 */
	public boolean isConnection() {
		return delegate.isConnection();
	}

	public boolean isConnection(Hashtable p) {
		return delegate.isConnection(p);
	}

	public boolean isEnableNoneImportedLDAPSupport() {
		return delegate.isEnableNoneImportedLDAPSupport();
	}

	public boolean isEncryptionInLayer() {
		return delegate.isEncryptionInLayer();
	}

	public boolean isImportUserUponAuthentication() {
		return delegate.isImportUserUponAuthentication();
	}

	public boolean isLdapEnable() {
		return delegate.isLdapEnable();
	}

	public Vector queryGroups(Hashtable p) {
		return delegate.queryGroups(p);
	}

	public Vector queryUsers(Hashtable p) {
		return delegate.queryUsers(p);
	}

	public boolean removeRoleMap(String p_mapname) throws NoSuchRoleMapException {
		return delegate.removeRoleMap(p_mapname);
	}

	/**
	 * Forwarded like the setters, with nothing done here before or after, so any required order
	 * between setting values and saving is governed by the delegate.
	 */
	public void saveProperties() {
		delegate.saveProperties();
	}

	public void setAdminGroup(String group) {
		delegate.setAdminGroup(group);
	}

	public void setDirectoryManagerDN(String dirDN) {
		delegate.setDirectoryManagerDN(dirDN);
	}

	public void setEnableLDAPProviders(boolean en) {
		delegate.setEnableLDAPProviders(en);
	}

	public void setEncryptedPort(String encryptedPort) {
		delegate.setEncryptedPort(encryptedPort);
	}

	public void setEncryptionInLayer(boolean useLayer) {
		delegate.setEncryptionInLayer(useLayer);
	}

	public void setGroupCommonName(String cn) {
		delegate.setGroupCommonName(cn);
	}

	public void setGroupDistinguishName(String dn) {
		delegate.setGroupDistinguishName(dn);
	}

	public void setGroupFilter(String filter) {
		delegate.setGroupFilter(filter);
	}

	public void setGroupMemberType(String type) {
		delegate.setGroupMemberType(type);
	}

	public void setImportGroupType(String type) {
		delegate.setImportGroupType(type);
	}

	public void setImportUserUponAuthentication(boolean importUser) {
		delegate.setImportUserUponAuthentication(importUser);
	}

	public void setLADPServerPort(int port) {
		delegate.setLADPServerPort(port);
	}

	public void setLdapEnable(boolean enable) {
		delegate.setLdapEnable(enable);
	}

	public void setLDAPURL(String url) {
		delegate.setLDAPURL(url);
	}

	public void setPassword(String password) {
		delegate.setPassword(password);
	}

	public void setRoot(String root) {
		delegate.setRoot(root);
	}

	public void setUserAttributeName(String user) {
		delegate.setUserAttributeName(user);
	}

	public void setUserCommonName(String name) {
		delegate.setUserCommonName(name);
	}

	public void setUserDistinguishName(String name) {
		delegate.setUserDistinguishName(name);
	}

	public void setUserFilter(String filter) {
		delegate.setUserFilter(filter);
	}

	public void setUserPassword(String password) {
		delegate.setUserPassword(password);
	}
}
