/*
 * Builds one instance of each admin sub-service for a report server and hands them out through
 * getters. The constructor creates every service up front, so each getter returns the same object
 * on every call. The cluster admin service exists only when the server reports a cluster service.
 * The connection info provider is null if creating it threw a RemoteException. clearMem unexports
 * that provider and drops the reference, after which its getter returns null.
 */
package jet.server.jrc.admin;

import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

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
import jet.server.jrc.JRClusterService;
import jet.server.jrc.JRConnectionInfoProviderService;
import jet.server.jrserver.JRRptServer;
import jet.server.jrserver.cfg.JRConfigService;
import jet.server.log.ServiceLogger;

/**
 * This class implements the <code>AdminService</code> interface in accessing all Admin Services.
 * 
 * @see jet.server.jrc.admin.JRCatalogInfoManager 
 * @see jet.server.jrc.admin.JRClusterAdminService 
 * @see jet.server.jrc.admin.JRConnectionInformation 
 * @see jet.server.jrc.admin.JRDataManager 
 * @see jet.server.jrc.admin.JRResourceAdminService 
 * @see jet.server.jrc.admin.JRResourceAliasManager 
 * @see jet.server.jrc.admin.JRSecurityAdminService
 * 
 * @see jet.server.api.admin.AdminService
 */
 
public class JRAdminService implements AdminService {

    /**
     * Security Admin service.
     */
	private JRSecurityAdminService securityAdminService = null;
	
	/**
	 * Cluster Admin service.
	 */
	private JRClusterAdminService clusterAdminService = null;
	
	/**
	 * Resource Admin service.
	 */
	private JRResourceAdminService resourceAdminService = null;
	
	/**
	 * Config service.
	 */
	private JRConfigService configService = null;
	
	/**
	 * Connection pool manager.
	 */
	private ConnectionPoolManager connectionPoolManager = null;
	
	/**
	 * Data Manager.
	 */
	private DataManager dataManager = null;
	
	/**
	 * Resource Alias Manager.
	 */
	private ResourceAliasManager resourceAliasManager = null;
	
	/**
	 * Connection Info Provider Service.
	 */
	private ConnectionInfoProviderService connectionInfoProviderService = null;

	/**
	 * Catalog Info Manager.
	 */
	private CatalogInfoManager catalogInfoManager = null;
	
/**
 * Construct a <code>JRAdminService</code> for the specified report server.
 * 
 * @param facade The specified report server.
 */
	public JRAdminService(JRRptServer facade) {
		super();
		securityAdminService = new JRSecurityAdminService();
		// The config service must exist before the cluster admin service below, because that
		// constructor reads the configuration, advanced and mail services out of it.
		configService = new JRConfigService(facade);
		resourceAdminService = new JRResourceAdminService();
		connectionPoolManager = new JRConnectionPoolManager();
			//CLUSTER SERVICE
			JRClusterService clusterService = (JRClusterService)facade.getClusterService();
			if(clusterService != null) {
				clusterAdminService = new JRClusterAdminService(clusterService, configService);
			}
			
			//DATAMANAGER
			dataManager = new JRDataManager();
			resourceAliasManager = new JRResourceAliasManager();
			
			// A RemoteException here is only logged and the field stays null, so the remaining
			// admin services are still built.
			try {
				connectionInfoProviderService = new JRConnectionInfoProviderService();
			} catch (RemoteException e) {
				ServiceLogger.logError(e);
			}
			
			catalogInfoManager = new JRCatalogInfoManager();
		}
	
	/**
	 * Cluster Admin service.
	 * @return cluster admin service, or null if there is no cluster service.
	 */
	public ClusterAdminService getClusterAdminService() {
		return clusterAdminService;
	}

	/**
	 * Resource Admin service.
	 * @return resource admin service.
	 */
	public ResourceAdminService getResourceAdminService() {
		return resourceAdminService;
	}

	/**
	 * Security Admin service.
	 * @return security admin service.
	 */
	public SecurityAdminService getSecurityAdminService() {
		return securityAdminService;
	}

	/**
	 * Servers for accessing and changing configuration.
	 * @return  config service.
	 */
	public ConfigService getConfigService() {
		return configService;
	}

	/**
	 * Connection pool manager.
	 * @return  connection pool manager
	 */
	public ConnectionPoolManager getConnectionPoolManager() {
		return connectionPoolManager;
	}

	/**
	 * Data Manager.
	 * @return  data manager
	 */
	public DataManager getDataManager() {
		return dataManager;
	}

	/**
	 * Resource Alias manager.
	 * @return Resource Alias manager.
	 */
	public ResourceAliasManager getResourceAliasManager() {
		return resourceAliasManager;
	}

	/**
	 * Connection Info Provider Service.
	 * @return Connection Info Provider Service.
	 */
	public ConnectionInfoProviderService getConnectionInfoProviderService() {
		// Returns null if creation failed in the constructor or once clearMem has run.
		return connectionInfoProviderService;
	}

	/**
	 * 
	 * Catalog info Manager.
	 * @return Catalog info manager.
	 * @see jet.server.jrc.admin.JRCatalogInfoManager
	 */
	public CatalogInfoManager getCatalogInfoManager() {
		return catalogInfoManager;
	}

	/**
	 * Clean the memory.
	 */
	public void clearMem() {
		try {
			// Passing true forces the unexport even when remote calls are pending or in progress;
			// a NoSuchObjectException, meaning the object is not currently exported, is only
			// logged.
			UnicastRemoteObject.unexportObject(
				(JRConnectionInfoProviderService)connectionInfoProviderService, true);
		} catch (NoSuchObjectException e) {
			ServiceLogger.logError(e);
		}
		// Nothing in this class recreates the provider, so getConnectionInfoProviderService
		// returns null from here on.
		connectionInfoProviderService = null;
		}
	}
