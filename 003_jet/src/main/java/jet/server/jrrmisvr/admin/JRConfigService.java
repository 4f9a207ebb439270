/*
 * Adapts a remote configuration service to the local ConfigService by wrapping each of its
 * thirteen remote configuration sections in a matching local adapter during construction. Every
 * section getter returns the adapter created then, so repeated calls share one instance and make
 * no remote call. isLocalRequest is the one method that calls the remote side on each invocation;
 * it logs a RemoteException and answers false. Because the constructor wraps the sections one
 * after another, a failure on any of them propagates out and no partially built service is
 * returned.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.admin.cfg.ConfigurationAdvanced;
import jet.server.api.admin.cfg.ConfigurationCache;
import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.api.admin.cfg.ConfigurationLDAP;
import jet.server.api.admin.cfg.ConfigurationLDAPServer;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.ConfigurationMail;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.admin.cfg.ConfigurationRMI;
import jet.server.api.admin.cfg.ConfigurationService;
import jet.server.api.rmi.admin.RemoteConfigService;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationAdhocUpload;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationAdvanced;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationCache;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationCluster;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationFax;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationLDAP;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationLDAPServer;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationLog;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationMail;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationPerformance;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationPrecisionMapping;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationRMI;
import jet.server.jrrmisvr.admin.cfg.JRConfigurationService;

public class JRConfigService implements ConfigService {
	/**
	 * After construction, only isLocalRequest uses this reference; each section adapter holds its
	 * own remote section object.
	 */
	private RemoteConfigService remote;
	private ConfigurationService configurationService;
	private ConfigurationMail configurationMail;
	private ConfigurationCache configurationCache;
	private ConfigurationPerformance configurationPerformance;
	private ConfigurationAdvanced configurationAdvanced;
	private ConfigurationLog configurationLog;
	private ConfigurationCluster configurationCluster;
	private ConfigurationFax configurationFax;
	private ConfigurationRMI configurationRMI;
	/**
	 * These last four start as null by initializer but are assigned in the constructor. Once
	 * construction succeeds, their getters never return that initial null.
	 */
	private ConfigurationLDAPServer configurationLDAPServer = null;
	private ConfigurationLDAP configurationLDAP = null;
	private ConfigurationPrecisionMapping configurationPrecisionMapping = null;
	private ConfigurationAdhocUpload configurationAdhocUpload = null;

	/**
	 * Fetches and wraps the sections in a fixed order. The declared Exception covers a
	 * RemoteException from any remote getter and anything a section adapter's constructor throws,
	 * so an exception at any step leaves no instance.
	 */
	public JRConfigService(final RemoteConfigService remote) throws Exception {
		super();
		this.remote = remote;
		configurationService = new JRConfigurationService(remote
				.getConfigurationService());
		configurationMail = new JRConfigurationMail(remote
				.getConfigurationMail());
		configurationCache = new JRConfigurationCache(remote
				.getConfigurationCache());
		configurationPerformance = new JRConfigurationPerformance(remote
				.getConfigurationPerformance());
		configurationAdvanced = new JRConfigurationAdvanced(remote
				.getConfigurationAdvanced());
		configurationLog = new JRConfigurationLog(remote.getConfigurationLog());
		configurationCluster = new JRConfigurationCluster(remote
				.getConfigurationCluster());
		configurationFax = new JRConfigurationFax(remote.getConfigurationFax());
		configurationRMI = new JRConfigurationRMI(remote.getConfigurationRMI());
		configurationLDAPServer = new JRConfigurationLDAPServer(remote
				.getConfigurationLDAPServer());
		configurationLDAP = new JRConfigurationLDAP(remote
				.getConfigurationLDAP());
		configurationPrecisionMapping = new JRConfigurationPrecisionMapping(
				remote.getConfigurationPrecisionMapping());
		configurationAdhocUpload = new JRConfigurationAdhocUpload(remote
				.getConfigurationAdhocUpload());

	}

	/**
	 * Returns the adapter built in the constructor; no remote call is made here.
	 */
	public ConfigurationAdvanced getConfigurationAdvanced() {
		return configurationAdvanced;
	}

	public ConfigurationCache getConfigurationCache() {
		return configurationCache;
	}

	public ConfigurationCluster getConfigurationCluster() {
		return configurationCluster;
	}

	public ConfigurationFax getConfigurationFax() {
		return configurationFax;
	}

	public ConfigurationLDAP getConfigurationLDAP() {
		return configurationLDAP;
	}

	public ConfigurationLDAPServer getConfigurationLDAPServer() {
		return configurationLDAPServer;
	}

	public ConfigurationLog getConfigurationLog() {
		return configurationLog;
	}

	public ConfigurationMail getConfigurationMail() {
		return configurationMail;
	}

	public ConfigurationPerformance getConfigurationPerformance() {
		return configurationPerformance;
	}

	public ConfigurationRMI getConfigurationRMI() {
		return configurationRMI;
	}

	public ConfigurationService getConfigurationService() {
		return configurationService;
	}

	/**
	 * A false result means either that the remote side judged the host non-local or that the call
	 * failed and was logged. Callers therefore get the non-local answer on any RemoteException.
	 */
	public boolean isLocalRequest(final String host) {
		boolean result = false;
		try {
			result = remote.isLocalRequest(host);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}

	public ConfigurationPrecisionMapping getConfigurationPrecisionMapping() {
		return configurationPrecisionMapping;
	}

	public ConfigurationAdhocUpload getConfigurationAdhocUpload() {
		return configurationAdhocUpload;
	}
}
