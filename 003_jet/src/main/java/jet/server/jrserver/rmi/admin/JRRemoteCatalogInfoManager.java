/*
 * Exposes a catalog info manager over RMI with one call, updateCubeAuthorization. It forwards the
 * catalog name and returns the local manager's result unchanged.
 */
package jet.server.jrserver.rmi.admin;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.CatalogInfoManager;
import jet.server.api.rmi.admin.RemoteCatalogInfoManager;

public class JRRemoteCatalogInfoManager extends UnicastRemoteObject implements RemoteCatalogInfoManager {

	private static final long serialVersionUID = -6146516604226655068L;
	private CatalogInfoManager catalogInfoManager;
	
	/**
	 * Protected, so only classes in this package, such as the admin service, or subclasses can
	 * create it.
	 */
	protected JRRemoteCatalogInfoManager(CatalogInfoManager catalogInfoManager) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.catalogInfoManager = catalogInfoManager;
	}

	public boolean updateCubeAuthorization(String catalogName) {
		return catalogInfoManager.updateCubeAuthorization(catalogName);
	}
}
