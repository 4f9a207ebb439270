/*
 * Forwards a reload request to a remote connection info provider. A RemoteException is logged and
 * reported as false, so false covers both a reload the server refused and a call that never
 * completed.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;

import jet.server.api.admin.ConnectionInfoProviderService;
import jet.server.api.rmi.admin.RemoteConnectionInfoProviderService;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConnectionInfoProviderService implements
        ConnectionInfoProviderService {
    private RemoteConnectionInfoProviderService remote;

    public JRConnectionInfoProviderService(
            final RemoteConnectionInfoProviderService remote)
            throws RemoteException {
        super();
        this.remote = remote;
    }

    public boolean reloadFile() {
        boolean result = false;
        try {
            result = remote.reloadFile();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }
}
