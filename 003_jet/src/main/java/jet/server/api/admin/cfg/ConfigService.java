/*
 * Single entry point for the server's administrative settings: each getter hands back the object
 * for one settings area, so callers reach mail, cache, LDAP, log, cluster and the other areas
 * through one ConfigService instance.
 */
package jet.server.api.admin.cfg;

/**
 * Contract of the server's ConfigService, as its implementations (JRConfigService) hold it and its callers use it.
 */
public interface ConfigService
{
	/**
	 * Takes a host as a String and answers with a boolean; it is the only member here that is not
	 * a settings getter.
	 */
	public boolean isLocalRequest(String host);

	public ConfigurationService getConfigurationService();

	public ConfigurationMail getConfigurationMail();

	public ConfigurationCache getConfigurationCache();

	public ConfigurationPerformance getConfigurationPerformance();

	public ConfigurationAdvanced getConfigurationAdvanced();

	public ConfigurationLog getConfigurationLog();

	public ConfigurationLDAPServer getConfigurationLDAPServer();

	public ConfigurationLDAP getConfigurationLDAP();

	public ConfigurationCluster getConfigurationCluster();

	public ConfigurationFax getConfigurationFax();

	public ConfigurationRMI getConfigurationRMI();

	public ConfigurationPrecisionMapping getConfigurationPrecisionMapping();

	public ConfigurationAdhocUpload getConfigurationAdhocUpload();
}
