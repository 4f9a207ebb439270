/*
 * Lets remote administration clients drive LDAP integration over Java RMI by exporting itself and
 * forwarding each call to a wrapped ConfigurationLDAP. The calls cover checking users and filters,
 * importing LDAP users and groups, listing what already exists, and managing a synchronization
 * schedule and its results. Every method is a direct pass-through except getUserNames, which
 * copies an Enumeration into a Vector.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.SynchronizationResult;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;

public class JRRemoteConfigurationLDAP extends UnicastRemoteObject implements RemoteConfigurationLDAP {

	private static final long serialVersionUID = -3779316712173027880L;
	/**
	 * Assigned once in the constructor and shared by every method.
	 */
	private ConfigurationLDAP ldap;

	public JRRemoteConfigurationLDAP(ConfigurationLDAP ldap) throws RemoteException{
		// The export port comes from the server's fixed RMI port setting, passed through
		// CSUtil.parseInt with 0 as its second argument; port 0 lets the RMI runtime pick a free
		// port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.ldap = ldap;
	}

	public String autoImportLDAPUser(String baseDN, String userName) {
		return ldap.autoImportLDAPUser(baseDN, userName);
	}

	public boolean confirmFilter(String filter, String dn) {
		return ldap.confirmFilter(filter, dn);
	}

	public boolean deleteSynSchedule() {
		return ldap.deleteSynSchedule();
	}

	public boolean disableSynSchedule() {
		return ldap.disableSynSchedule();
	}

	public boolean enableSynSchedule() {
		return ldap.enableSynSchedule();
	}

	/**
	 * The SynchronizationResult argument is deserialized from the client before it is passed on,
	 * so the wrapped object writes from a copy.
	 */
	public boolean exportSynResultToXMLFile(String fileName, SynchronizationResult synthetize) {
		return ldap.exportSynResultToXMLFile(fileName, synthetize);
	}

	public SynchronizationResult getLastLDAPSynchronizeScheduleResult() {
		return ldap.getLastLDAPSynchronizeScheduleResult();
	}

	public Vector getLDAPGroups() {
		return ldap.getLDAPGroups();
	}

	public Vector getLDAPUsers() {
		return ldap.getLDAPUsers();
	}

	public Properties getSynchronizeSchedule() {

		return ldap.getSynchronizeSchedule();
	}

	/**
	 * The wrapped object returns an Enumeration, and the Enumeration interface is not
	 * Serializable. Copying it into a Vector, which is Serializable, gives the RMI client a list
	 * it can receive.
	 */
	public Vector getUserNames() {
		Enumeration enumNames = ldap.getUserNames();
        Vector vecNames = new Vector();
        // The loop drains the enumeration in its own order, so the names keep that order. An empty
        // enumeration yields an empty Vector, never null.
        while(enumNames.hasMoreElements()) {
            vecNames.add(enumNames.nextElement());
        }
		return vecNames;
	}

	public boolean importAllLDAPUsersAndGroups(boolean refresh) {
		return ldap.importAllLDAPUsersAndGroups(refresh);
	}

	public boolean importLDAPGroups(boolean refresh) {
		return ldap.importLDAPGroups(refresh);
	}

	public boolean importLDAPUsers(boolean refresh) {
		return ldap.importLDAPUsers(refresh);
	}

	public boolean importSpecifyLDAPGroups(Vector dns, boolean refresh) {
		return ldap.importSpecifyLDAPGroups(dns, refresh);
	}

	public boolean importSpecifyLDAPUsers(Vector dns, boolean refresh) {
		return ldap.importSpecifyLDAPUsers(dns, refresh);
	}

	public boolean isLDAPScheduleEnable() {
		return ldap.isLDAPScheduleEnable();
	}


	public boolean isValidLDAPUser(String password, String userName) {
		return ldap.isValidLDAPUser(password, userName);
	}

	public boolean isValidLDAPUserByDN(String password, String dn, String userName) {
		return ldap.isValidLDAPUserByDN(password, dn, userName);
	}

	public Vector listExistedGroups() {
		return ldap.listExistedGroups();
	}

	public Vector listExistedUsers() {
		return ldap.listExistedUsers();
	}

	/**
	 * The Properties and the DN reach the wrapped object as given, and the boolean it returns is
	 * passed back unchanged.
	 */
	public boolean submitSynchronizeSchedule(Properties prop, String dn) {
		return ldap.submitSynchronizeSchedule(prop, dn);
	}

	public SynchronizationResult synchronize() {
		return ldap.synchronize();
	}

	public String testRoleMap(String dn, String entry) {
		return ldap.testRoleMap(dn, entry);
	}

}
