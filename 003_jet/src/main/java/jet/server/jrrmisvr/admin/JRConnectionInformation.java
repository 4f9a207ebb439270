/*
 * Exposes one pooled connection's details by asking the wrapped remote connection object for each
 * value on every call, with nothing cached locally. A RemoteException is logged and replaced by 0
 * for the numeric getters or null for the URL and user, so a failure looks like a real value, such
 * as an idle time of 0. Values read one after another come from separate remote calls and can
 * reflect different moments of the connection's state. JRConnectionPoolManager builds these around
 * the remote records it receives and expects them back when disconnecting.
 */
package jet.server.jrrmisvr.admin;

import java.rmi.RemoteException;

import jet.server.api.admin.ConnectionInformation;
import jet.server.api.rmi.admin.RemoteConnectionInformation;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConnectionInformation implements ConnectionInformation {
    /**
     * Every getter queries this object afresh, so each call is a separate remote round trip.
     */
    private RemoteConnectionInformation remote;

    public JRConnectionInformation(final RemoteConnectionInformation remote)
            throws RemoteException {
        super();
        this.remote = remote;
    }

    public int getAttempt() {
        // 0 is also what a caller sees after a logged RemoteException, so a count of 0 cannot be
        // told apart from a failed call.
        int result = 0;
        try {
            result = remote.getAttempt();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getExpire() {
        int result = 0;
        try {
            result = remote.getExpire();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getIdleExpire() {
        int result = 0;
        try {
            result = remote.getIdleExpire();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getIdleTime() {
        int result = 0;
        try {
            result = remote.getIdleTime();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getInterval() {
        int result = 0;
        try {
            result = remote.getInterval();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getLockNumber() {
        int result = 0;
        try {
            result = remote.getLockNumber();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getMaxCount() {
        int result = 0;
        try {
            result = remote.getMaxCount();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getShare() {
        int result = 0;
        try {
            result = remote.getShare();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getStartTime() {
        int result = 0;
        try {
            result = remote.getStartTime();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public String getUrl() {
        // For the two string getters, null rather than 0 is the failure value.
        String result = null;
        try {
            result = remote.getUrl();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public String getUser() {
        String result = null;
        try {
            result = remote.getUser();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }
}
