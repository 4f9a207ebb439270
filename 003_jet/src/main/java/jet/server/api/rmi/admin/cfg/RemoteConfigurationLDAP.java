/*
 * Lets an administration client drive LDAP work on the server over RMI: importing users and
 * groups, all or by a list of DNs, checking credentials and filters, and running or scheduling
 * synchronization. Each result comes back as a SynchronizationResult. Results and listings come
 * back as raw Vectors or Properties, and success is mostly reported as a boolean, not as an
 * exception.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.admin.cfg.SynchronizationResult;

/**
 * Remote (RMI) view of the server's RemoteConfigurationLDAP, as its implementations (JRRemoteConfigurationLDAP) hold it and its callers use it.
 */
public interface RemoteConfigurationLDAP extends Remote
{
	public String autoImportLDAPUser(String baseDN, String userName) throws RemoteException;

	public boolean confirmFilter(String filter, String dn) throws RemoteException;

	public boolean deleteSynSchedule() throws RemoteException;

	public boolean disableSynSchedule() throws RemoteException;

	public boolean enableSynSchedule() throws RemoteException;

	/**
	 * RMI passes arguments by value, so the SynchronizationResult given here must be serializable;
	 * the server then works on its own copy.
	 */
	public boolean exportSynResultToXMLFile(String fileName, SynchronizationResult synthetize) throws RemoteException;

	public SynchronizationResult getLastLDAPSynchronizeScheduleResult() throws RemoteException;

	/**
	 * The raw Vector gives no element type, so callers must cast each entry; the same holds for
	 * every Vector in this interface.
	 */
	public Vector getLDAPGroups() throws RemoteException;

	public Vector getLDAPUsers() throws RemoteException;

	/**
	 * Returns the schedule as Properties, the same type that submitSynchronizeSchedule accepts.
	 */
	public Properties getSynchronizeSchedule() throws RemoteException;

	public Vector getUserNames() throws RemoteException;

	/**
	 * Success is only a boolean, so the reason for a failed import stays on the server.
	 */
	public boolean importAllLDAPUsersAndGroups(boolean refresh) throws RemoteException;

	public boolean importLDAPGroups(boolean refresh) throws RemoteException;

	public boolean importLDAPUsers(boolean refresh) throws RemoteException;

	/**
	 * The DN list is a raw Vector; whatever it holds must be serializable to cross RMI.
	 */
	public boolean importSpecifyLDAPGroups(Vector dns, boolean refresh) throws RemoteException;

	public boolean importSpecifyLDAPUsers(Vector dns, boolean refresh) throws RemoteException;

	public boolean isLDAPScheduleEnable() throws RemoteException;

	/**
	 * The password comes before the user name. Both are Strings, so swapping them still compiles
	 * but asks the wrong question.
	 */
	public boolean isValidLDAPUser(String password, String userName) throws RemoteException;

	/**
	 * The DN sits between password and user name; the same warning about argument order holds.
	 */
	public boolean isValidLDAPUserByDN(String password, String dn, String userName) throws RemoteException;

	public Vector listExistedGroups() throws RemoteException;

	public Vector listExistedUsers() throws RemoteException;

	public boolean submitSynchronizeSchedule(Properties prop, String dn) throws RemoteException;

	public SynchronizationResult synchronize() throws RemoteException;

	public String testRoleMap(String dn, String entry) throws RemoteException;
}
