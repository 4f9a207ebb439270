/*
 * Forwards cube authorization updates to a remote catalog manager. A RemoteException becomes a
 * logged error and a false result, so false covers both a refused update and a call that never
 * completed.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;

import jet.server.api.admin.CatalogInfoManager;
import jet.server.api.rmi.admin.RemoteCatalogInfoManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRCatalogInfoManager implements CatalogInfoManager {
    private RemoteCatalogInfoManager remote;

    protected JRCatalogInfoManager(final RemoteCatalogInfoManager remote)
            throws RemoteException {
        super();
        this.remote = remote;
    }

    public boolean updateCubeAuthorization(final String cubeName) {
        boolean success = false;
        try {
            success = remote.updateCubeAuthorization(cubeName);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return success;
    }
}
