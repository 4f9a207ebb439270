/*
 * Remote configuration root that wraps a local ConfigService. Its constructor builds a remote
 * wrapper for each of thirteen configuration areas, each taken from the matching getter of that
 * service. The getters return those same cached instances on every call. isLocalRequest is the
 * only method that calls the local service each time. Every wrapper is created eagerly, so a
 * RemoteException from any one of them aborts the constructor.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.rmi.admin.RemoteConfigService;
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
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationAdhocUpload;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationAdvanced;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationCache;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationCluster;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationFax;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationLDAP;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationLDAPServer;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationLog;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationMail;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationPerformance;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationPrecisionMapping;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationRMI;
import jet.server.jrserver.rmi.admin.cfg.JRRemoteConfigurationService;

public class JRRemoteConfigService extends UnicastRemoteObject implements RemoteConfigService {

	private static final long serialVersionUID = 4526724406105785585L;
	/**
	 * The local service the wrappers are built from. It is kept because isLocalRequest still calls
	 * it.
	 */
	private ConfigService configService;
	/**
	 * Each field holds the single wrapper for its area. They are filled in the constructor and
	 * never reassigned.
	 */
	private RemoteConfigurationService configurationService;
	private RemoteConfigurationMail configurationMail;
	private RemoteConfigurationCache configurationCache;
	private RemoteConfigurationPerformance configurationPerformance;
	private RemoteConfigurationAdvanced configurationAdvanced;
	private RemoteConfigurationLog configurationLog;
	private RemoteConfigurationCluster configurationCluster;
	private RemoteConfigurationFax configurationFax;
	private RemoteConfigurationRMI configurationRMI;
	/**
	 * The null initializers on this field and the next three run before the constructor body. The
	 * body then always replaces them with wrappers, so the initializers have no effect on a
	 * constructed object.
	 */
	private RemoteConfigurationLDAPServer configurationLDAPServer = null;
	private RemoteConfigurationLDAP configurationLDAP = null;
	private RemoteConfigurationPrecisionMapping configurationPrecisionMapping = null;
	private RemoteConfigurationAdhocUpload configurationAdhocUpload = null;

	public JRRemoteConfigService(ConfigService configService) throws RemoteException {
		// Exported on the configured fixed RMI port, or on any free port when that value is 0.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.configService = configService;
		// Each wrapper holds the object its local getter returned at construction time. If a
		// getter later returns a different object, this class does not see it.
		configurationService = new JRRemoteConfigurationService(this.configService.getConfigurationService());
		configurationMail = new JRRemoteConfigurationMail(this.configService.getConfigurationMail());
	    configurationCache = new JRRemoteConfigurationCache(this.configService.getConfigurationCache());
		configurationPerformance = new JRRemoteConfigurationPerformance(this.configService.getConfigurationPerformance());
		configurationAdvanced = new JRRemoteConfigurationAdvanced(this.configService.getConfigurationAdvanced());
		configurationLog = new JRRemoteConfigurationLog(this.configService.getConfigurationLog());
		configurationCluster = new JRRemoteConfigurationCluster(this.configService.getConfigurationCluster());
		configurationFax = new JRRemoteConfigurationFax(this.configService.getConfigurationFax());
		// The LDAP, precision mapping and ad hoc upload wrappers below follow the same pattern:
		// one local getter call, wrapped once.
		configurationRMI = new JRRemoteConfigurationRMI(this.configService.getConfigurationRMI());
		configurationLDAPServer = new JRRemoteConfigurationLDAPServer(this.configService.getConfigurationLDAPServer());
		configurationLDAP = new JRRemoteConfigurationLDAP(this.configService.getConfigurationLDAP());
		configurationPrecisionMapping = new JRRemoteConfigurationPrecisionMapping(this.configService.getConfigurationPrecisionMapping());
		configurationAdhocUpload = new JRRemoteConfigurationAdhocUpload(this.configService.getConfigurationAdhocUpload());
	}

	/**
	 * The getters return the wrapper cached in the constructor. They never create a new one.
	 */
	public RemoteConfigurationAdvanced getConfigurationAdvanced() {
		return configurationAdvanced;
	}

	public RemoteConfigurationCache getConfigurationCache() {
		return configurationCache;
	}

	public RemoteConfigurationCluster getConfigurationCluster() {
		return configurationCluster;
	}

	public RemoteConfigurationFax getConfigurationFax() {
		return configurationFax;
	}

	public RemoteConfigurationLDAP getConfigurationLDAP() {
		return configurationLDAP;
	}

	public RemoteConfigurationLDAPServer getConfigurationLDAPServer() {
		return configurationLDAPServer;
	}

	public RemoteConfigurationLog getConfigurationLog() {
		return configurationLog;
	}

	public RemoteConfigurationMail getConfigurationMail() {
		return configurationMail;
	}

	public RemoteConfigurationPerformance getConfigurationPerformance() {
		return configurationPerformance;
	}

	public RemoteConfigurationRMI getConfigurationRMI() {
		return configurationRMI;
	}
	
	public RemoteConfigurationService getConfigurationService() {
		return configurationService;
	}
	
	/**
	 * Asks the local service on every call whether manageHost counts as local. The answer is not
	 * cached.
	 */
	public boolean isLocalRequest(String manageHost) {
		return configService.isLocalRequest(manageHost);
	}

	/**
	 * Declares RemoteException even though it only returns the cached wrapper.
	 */
	public RemoteConfigurationPrecisionMapping getConfigurationPrecisionMapping() throws RemoteException {
		return configurationPrecisionMapping;
	}

	public RemoteConfigurationAdhocUpload getConfigurationAdhocUpload() {
		return configurationAdhocUpload;
	}
}
