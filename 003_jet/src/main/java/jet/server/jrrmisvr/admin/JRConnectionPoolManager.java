/*
 * Bridges the local pool manager interface to a remote one. getConnections wraps each remote
 * connection record in a JRConnectionInformation, and disconnect expects one of those wrappers
 * back and sends it to the remote side inside a JRRemoteConnectionInformation. RemoteExceptions
 * are logged, after which disconnect returns normally and getConnections returns null.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;

import jet.server.api.admin.ConnectionInformation;
import jet.server.api.admin.ConnectionPoolManager;
import jet.server.api.rmi.admin.RemoteConnectionInformation;
import jet.server.api.rmi.admin.RemoteConnectionPoolManager;
import jet.server.jrrmisvr.ServiceLogger;
import jet.server.jrserver.rmi.admin.JRRemoteConnectionInformation;

public class JRConnectionPoolManager implements ConnectionPoolManager {
    private RemoteConnectionPoolManager remote;

    public JRConnectionPoolManager(final RemoteConnectionPoolManager remote)
            throws RemoteException {
        super();
        this.remote = remote;
    }

    public void disconnect(final ConnectionInformation con) {
        // The cast throws ClassCastException for any ConnectionInformation that is not a
        // JRConnectionInformation, so callers should pass back an element that getConnections
        // returned.
        JRConnectionInformation remoteck = (JRConnectionInformation) con;

        try {
            remote.disconnect(new JRRemoteConnectionInformation(remoteck));
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public ConnectionInformation[] getConnections() {
        ConnectionInformation[] cks = null;
        try {
            RemoteConnectionInformation[] rcks = remote.getConnections();
            cks = new ConnectionInformation[rcks.length];

            for (int i = 0; i < rcks.length; i++) {
                cks[i] = new JRConnectionInformation(rcks[i]);
            }
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
            cks = null;
        }
        return cks;
    }
}
