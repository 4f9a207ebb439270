/*
 * Acts as a hub for server configuration over RMI. Each getter returns a Remote interface from the
 * cfg package for one area: advanced, cache, cluster, fax, LDAP, LDAP server, log, mail,
 * performance, RMI, service, precision mapping or ad hoc upload. Each area is therefore read and
 * changed through its own object instead of through this one.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdvanced;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCache;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationFax;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAP;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLDAPServer;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationMail;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationRMI;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationService;

/**
 * Remote (RMI) view of the server's RemoteConfigService, as its implementations (JRRemoteConfigService) hold it and its callers use it.
 */
public interface RemoteConfigService extends Remote
{
	public RemoteConfigurationAdvanced getConfigurationAdvanced() throws RemoteException;

	public RemoteConfigurationCache getConfigurationCache() throws RemoteException;

	public RemoteConfigurationCluster getConfigurationCluster() throws RemoteException;

	public RemoteConfigurationFax getConfigurationFax() throws RemoteException;

	public RemoteConfigurationLDAP getConfigurationLDAP() throws RemoteException;

	public RemoteConfigurationLDAPServer getConfigurationLDAPServer() throws RemoteException;

	public RemoteConfigurationLog getConfigurationLog() throws RemoteException;

	public RemoteConfigurationMail getConfigurationMail() throws RemoteException;

	public RemoteConfigurationPerformance getConfigurationPerformance() throws RemoteException;

	public RemoteConfigurationRMI getConfigurationRMI() throws RemoteException;

	public RemoteConfigurationService getConfigurationService() throws RemoteException;

	/**
	 * Takes the manage host as a String and answers with a boolean. It is the only method here
	 * whose result is not another configuration object.
	 */
	public boolean isLocalRequest(String manageHost) throws RemoteException;

	/**
	 * The precision-mapping and ad hoc upload getters follow the same pattern as the others,
	 * returning Remote objects that the caller keeps using for further calls.
	 */
	public RemoteConfigurationPrecisionMapping getConfigurationPrecisionMapping() throws RemoteException;

	public RemoteConfigurationAdhocUpload getConfigurationAdhocUpload() throws RemoteException;
}
