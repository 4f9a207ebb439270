/*
 * Adapts a remote admin service to the local AdminService interface by wrapping each remote
 * sub-service in its matching local adapter, once, at construction. The constructor asks the
 * remote object for each of the nine sub-services in turn and stores the wrapped result in a
 * field. Every getter then returns that stored instance without contacting the remote side again.
 * Because all wrapping happens up front, a failure while fetching or wrapping any sub-service
 * escapes the constructor and no instance is produced.
 */
package jet.server.jrrmisvr.admin;

import jet.server.api.admin.AdminService;
import jet.server.api.admin.CatalogInfoManager;
import jet.server.api.admin.ClusterAdminService;
import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.api.admin.DataManager;
import jet.server.api.admin.ResourceAdminService;
import jet.server.api.admin.ResourceAliasManager;
import jet.server.api.admin.SecurityAdminService;
import jet.server.api.admin.cfg.ConfigService;
import jet.server.api.rmi.admin.RemoteAdminService;

public class JRAdminService implements AdminService {
    /**
     * Kept as given; each wrapper below holds the remote sub-service object it was built from.
     */
    private RemoteAdminService remote;
    private SecurityAdminService securityAdminService = null;
    private ConfigService configService = null;
    private ConnectionPoolManager connectionPoolManager = null;
    private DataManager dataManager = null;
    private ResourceAliasManager resourceAliasManager = null;
    private ConnectionInfoProviderService connectionInfoProviderService = null;
    private CatalogInfoManager catalogInfoManager = null;
    private ClusterAdminService clusterAdminService = null;
    private ResourceAdminService resourceAdminService = null;

    /**
     * Calls the remote getters in a fixed order. An exception from any of them, or from a wrapper
     * constructor, propagates as the declared Exception, so a caller never receives an object with
     * some sub-services left null.
     */
    public JRAdminService(final RemoteAdminService remote) throws Exception {
        this.remote = remote;
        securityAdminService = new JRSecurityAdminService(
                remote.getSecurityAdminService());
        configService = new JRConfigService(remote.getConfigService());
        connectionPoolManager = new JRConnectionPoolManager(
                remote.getConnectionPoolManager());
        dataManager = new JRDataManager(remote.getDataManager());
        resourceAliasManager = new JRResourceAliasManager(
                remote.getResourceAliasManager());
        connectionInfoProviderService = new JRConnectionInfoProviderService(
                remote.getConnectionInfoProviderService());
        catalogInfoManager = new JRCatalogInfoManager(
                remote.getCatalogInfoManager());
        clusterAdminService = new JRClusterAdminService(
                remote.getClusterAdminService());
        resourceAdminService = new JRResourceAdminService(
                remote.getResourceAdminService());
    }

	/**
	 * Returns the adapter built in the constructor, so repeated calls hand back the same instance.
	 */
	public CatalogInfoManager getCatalogInfoManager() {
		return catalogInfoManager;
	}

	public ClusterAdminService getClusterAdminService() {
		return clusterAdminService;
	}

	public ConfigService getConfigService() {
		return configService;
	}

	public ConnectionInfoProviderService getConnectionInfoProviderService() {
		return connectionInfoProviderService;
	}

	public ConnectionPoolManager getConnectionPoolManager() {
		return connectionPoolManager;
	}

	public DataManager getDataManager() {
		return dataManager;
	}

	public ResourceAdminService getResourceAdminService() {
		return resourceAdminService;
	}

	public ResourceAliasManager getResourceAliasManager() {
		return resourceAliasManager;
	}

	public SecurityAdminService getSecurityAdminService() {
		return securityAdminService;
	}    
}
