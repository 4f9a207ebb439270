/*
 * Root remote admin object that wraps a local AdminService. Its constructor builds one remote
 * wrapper for each of nine sub-services, each taken from the matching getter of that service. The
 * getters return those same instances on every call, so all clients share one exported object per
 * sub-service for the life of this object. Every wrapper is created eagerly, so a RemoteException
 * from any of them makes the whole constructor fail.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.AdminService;
import jet.server.api.rmi.admin.RemoteAdminService;
import jet.server.api.rmi.admin.RemoteCatalogInfoManager;
import jet.server.api.rmi.admin.RemoteClusterAdminService;
import jet.server.api.rmi.admin.RemoteConfigService;
import jet.server.api.rmi.admin.RemoteConnectionInfoProviderService;
import jet.server.api.rmi.admin.RemoteConnectionPoolManager;
import jet.server.api.rmi.admin.RemoteDataManager;
import jet.server.api.rmi.admin.RemoteResourceAdminService;
import jet.server.api.rmi.admin.RemoteResourceAliasManager;
import jet.server.api.rmi.admin.RemoteSecurityAdminService;

public class JRRemoteAdminService extends UnicastRemoteObject implements RemoteAdminService {

	/**
	 * Fixed value so that serialized forms of this class stay compatible.
	 */
	private static final long serialVersionUID = 1948893121209247715L;
	/**
	 * The local service that all nine sub-services are taken from. getService returns it without a
	 * remote wrapper.
	 */
	private AdminService adminService;
	private RemoteSecurityAdminService securityAdminService = null;
	private RemoteConfigService configService = null;
	private RemoteConnectionPoolManager connectionPoolManager = null;
	private RemoteDataManager dataManager = null;
	private RemoteResourceAliasManager resourceAliasManager = null;
	private RemoteConnectionInfoProviderService connectionInfoProviderService = null;
	private RemoteCatalogInfoManager catalogInfoManager = null;
	private RemoteClusterAdminService clusterAdminService = null;
	private RemoteResourceAdminService resourceAdminService = null;
	
	public JRRemoteAdminService(AdminService adminService) throws RemoteException {
		// super() exports this object before any of the wrappers below exist. Each wrapper then
		// exports itself on the same configured port, and a port of 0 lets RMI choose one.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.adminService = adminService;
		// The order of these lines only decides which wrapper is built first. No wrapper reads
		// another.
		securityAdminService = new JRRemoteSecurityAdminService(this.adminService.getSecurityAdminService());
		configService = new JRRemoteConfigService(this.adminService.getConfigService());
		connectionPoolManager = new JRRemoteConnectionPoolManager(this.adminService.getConnectionPoolManager());
		dataManager = new JRRemoteDataManager(this.adminService.getDataManager());
		resourceAliasManager = new JRRemoteResourceAliasManager(this.adminService.getResourceAliasManager());
		connectionInfoProviderService = new JRRemoteConnectionInfoProviderService(this.adminService.getConnectionInfoProviderService());
		catalogInfoManager = new JRRemoteCatalogInfoManager(this.adminService.getCatalogInfoManager());
		clusterAdminService = new JRRemoteClusterAdminService(this.adminService.getClusterAdminService());
		resourceAdminService = new JRRemoteResourceAdminService(this.adminService.getResourceAdminService());
	}

	/**
	 * Each getter returns the wrapper cached in the constructor and never builds a new one.
	 */
	public RemoteCatalogInfoManager getCatalogInfoManager() {
		return catalogInfoManager;
	}

	public RemoteClusterAdminService getClusterAdminService() {
		return clusterAdminService;
	}

	public RemoteConfigService getConfigService() {
		return configService;
	}

	public RemoteConnectionInfoProviderService getConnectionInfoProviderService() {
		return connectionInfoProviderService;
	}

	public RemoteConnectionPoolManager getConnectionPoolManager() {
		return connectionPoolManager;
	}

	public RemoteDataManager getDataManager() {
		return dataManager;
	}

	public RemoteResourceAdminService getResourceAdminService() {
		return resourceAdminService;
	}

	public RemoteResourceAliasManager getResourceAliasManager() {
		return resourceAliasManager;
	}

	public RemoteSecurityAdminService getSecurityAdminService() {
		return securityAdminService;
	}
	
	/**
	 * Returns the local service object itself, not a remote wrapper.
	 */
	public AdminService getService(){
		return adminService;
	}
}
