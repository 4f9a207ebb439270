/*
 * Forwards requests to list and delete invalid dynamic nodes for a manager and user to a remote
 * data manager. A RemoteException is logged and swallowed, so a deletion can silently fail and the
 * listing comes back as null. A NoPrivilegeException from the remote side is not caught and
 * reaches the caller.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.DataManager;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.rmi.admin.RemoteDataManager;
import jet.server.jrrmisvr.ServiceLogger;

public class JRDataManager implements DataManager {
    private RemoteDataManager remote;

    public JRDataManager(final RemoteDataManager remote) {
        super();
        this.remote = remote;
    }

    public void deleteInvalidDynamicNodes(final String managerId,
            final Vector keys, final String userId) throws NoPrivilegeException {
        try {
            remote.deleteInvalidDynamicNodes(managerId, keys, userId);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public Vector getAllInvalidDynamicNodes(final String managerId,
            final String userId) throws NoPrivilegeException {
        Vector result = null;
        try {
            result = remote.getAllInvalidDynamicNodes(managerId,
                    userId);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }
}
