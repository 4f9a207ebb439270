/*
 * Single entry point to the admin subsystems. Each getter returns one service or manager: cluster,
 * resource, security, configuration, connection pool, data, alias, connection info or catalog. A
 * caller holds one AdminService and reaches every other admin interface through it.
 */
package jet.server.api.admin;

import jet.server.api.admin.cfg.ConfigService;

/**
 * Contract of the server's AdminService, as its implementations (JRAdminService) hold it and its callers use it.
 */
public interface AdminService
{
	public ClusterAdminService getClusterAdminService();

	public ResourceAdminService getResourceAdminService();

	public SecurityAdminService getSecurityAdminService();

	public ConfigService getConfigService();

	public ConnectionPoolManager getConnectionPoolManager();

	public DataManager getDataManager();

	public ResourceAliasManager getResourceAliasManager();

	public ConnectionInfoProviderService getConnectionInfoProviderService();

	public CatalogInfoManager getCatalogInfoManager();
}
