/*
 * Forwards cluster, mail, notification and server-list settings to a remote cluster admin service,
 * making one remote call per method with nothing cached. Reads other than loadClusterWeights catch
 * RemoteException, log it through ServiceLogger and return a fallback: null for strings, arrays
 * and vectors, false for flags, -1 for mail port and mail format, and 0 for the test report.
 * Writes catch and log the same way and return normally, so a caller cannot tell whether a setting
 * reached the server. ClusterException thrown by the remote side is not caught and reaches the
 * caller.
 */
package jet.server.jrrmisvr.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Properties;
import java.util.Vector;

import jet.server.api.admin.ClusterAdminService;
import jet.server.api.cluster.ClusterException;
import jet.server.api.cluster.Member;
import jet.server.api.rmi.admin.RemoteClusterAdminService;
import jet.server.jrrmisvr.ServiceLogger;

public class JRClusterAdminService implements ClusterAdminService {
    private RemoteClusterAdminService remote;

    public JRClusterAdminService(final RemoteClusterAdminService remote)
            throws RemoteException {
        super();
        this.remote = remote;
    }

    /**
     * This overload identifies the server by host name and port. A RemoteException yields null,
     * which the caller cannot tell apart from a null returned by the server.
     */
    public String addPredefinedServer(final String name, final String hostName,
            final String realName, final int port, final String realm)
            throws ClusterException {
        String result = null;
        try {
            result = remote.addPredefinedServer(name, hostName, realName, port,
                    realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * This overload identifies the server by URL and query string instead of host and port.
     * Failure handling is the same: null after logging.
     */
    public String addPredefinedServer(final String name, final String url,
            final String realName, final String query) throws ClusterException {
        String result = null;
        try {
            result = remote
                    .addPredefinedServer(name, url, realName, query);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public boolean canEditPredefinedServers() {
        boolean result = false;
        try {
            result = remote.canEditPredefinedServers();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public String getActiveRealm() {
        String result = null;
        try {
            result = remote.getActiveRealm();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getDefaultMailFormat() {
        // -1 is what the caller gets when the remote call fails; unlike the connection getters in
        // this package, the fallback here is not 0.
        int result = -1;
        try {
            result = remote.getDefaultMailFormat();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public String getMailBox() {
        String result = null;
        try {
            result = remote.getMailBox();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public Vector getMailFormats() {
        Vector result = null;
        try {
            result = remote.getMailFormats();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public int getMailPort() {
        // Uses the same -1 fallback as the mail format, so a port of -1 means the call failed and
        // was logged.
        int result = -1;
        try {
            result = remote.getMailPort();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public String getMailServer() {
        String result = null;
        try {
            result = remote.getMailServer();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public String getNotifyServerDownAddress() {
        String result = null;
        try {
            result = remote.getNotifyServerDownAddress();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public Member[] getPredefinedServers() {
        // Returns null, not an empty array, on failure, so callers that iterate the result must
        // check for null first.
        Member[] result = null;
        try {
            result = remote.getPredefinedServers();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public boolean isEnableCompress() {
        // False on failure, so a disabled setting and an unreachable server read the same.
        boolean result = false;
        try {
            result = remote.isEnableCompress();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public boolean isEnableJSP() {
        boolean result = false;
        try {
            result = remote.isEnableJSP();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public boolean isEnableNotifyServerDown() {
        boolean result = false;
        try {
            result = remote.isEnableNotifyServerDown();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public boolean isEnablePublishTempToVersion() {
        boolean result = false;
        try {
            result = remote.isEnablePublishTempToVersion();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public boolean isNeedSecurity() {
        // A failed call reports false, meaning security is not needed, the same answer as a server
        // that has it turned off.
        boolean result = false;
        try {
            result = remote.isNeedSecurity();
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * There is no catch here. RemoteException is a subclass of IOException, so a failed remote
     * call reaches the caller through the declared IOException instead of being logged.
     */
    public Properties loadClusterWeights() throws IOException {
        return remote.loadClusterWeights();
    }

    public String removePredefinedServer(final String name, final String realm)
            throws ClusterException {
        // Starts as the passed realm, so when the remote call fails the caller gets its own realm
        // back after the error is logged, rather than null.
        String result = realm;
        try {
            result = remote.removePredefinedServer(name, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public long runTestReport(final String rdDir, final Properties props)
            throws ClusterException {
        // Returns 0 after a logged RemoteException, while a ClusterException from the remote side
        // propagates.
        long result = 0;
        try {
            result = remote.runTestReport(rdDir, props);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    /**
     * As with the other setters, a RemoteException is logged and swallowed. The weights may
     * therefore be unsaved even though the method returns normally.
     */
    public void saveClusterWeights(final Properties weights) {
        try {
            remote.saveClusterWeights(weights);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setActiveRealm(final String activeRealm, final String realm) {
        try {
            remote.setActiveRealm(activeRealm, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setDefaultMailFormat(final int defaultMailFormat,
            final String realm) {
        try {
            remote.setDefaultMailFormat(defaultMailFormat, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setEnableCompress(final boolean enableComp, final String realm) {
        try {
            remote.setEnableCompress(enableComp, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setEnableJSP(final boolean enableJSP, final String realm) {
        try {
            remote.setEnableJSP(enableJSP, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Unlike most setters, this one and setNotifyServerDownAddress take no realm argument and
     * forward only the value.
     */
    public void setEnableNotifyServerDown(final boolean enableNotifyServerDown) {
        try {
            remote
                    .setEnableNotifyServerDown(enableNotifyServerDown);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setEnablePublishTempToVersion(final boolean enablePublish,
            final String realm) {
        try {
            remote.setEnablePublishTempToVersion(enablePublish,
                    realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setMailBox(final String mailBox, final String realm) {
        try {
            remote.setMailBox(mailBox, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setMailPort(final int mailPort, final String realm) {
        try {
            remote.setMailPort(mailPort, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setMailServer(final String mailServer, final String realm) {
        try {
            remote.setMailServer(mailServer, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setNeedSecurity(final boolean needSecurity, final String realm) {
        try {
            remote.setNeedSecurity(needSecurity, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    public void setNotifyServerDownAddress(final String notifyServerDownAddress) {
        try {
            remote
                    .setNotifyServerDownAddress(notifyServerDownAddress);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Returns null after a logged RemoteException; a ClusterException from the remote side reaches
     * the caller.
     */
    public String stopCluster(final String realm) throws ClusterException {
        String result = null;
        try {
            result = remote.stopCluster(realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

    public String stopServer(final String url, final String realm)
            throws ClusterException {
        String result = null;
        try {
            result = remote.stopServer(url, realm);
        } catch (RemoteException e) {
            ServiceLogger.logError(e);
        }
        return result;
    }

	/**
	 * Not forwarded to the remote service. The crash-check interval getter and setter and the
	 * three-argument stopServer all throw UnsupportedOperationException on each call.
	 */
	public int getCheckAdminCrashedInterval() {
		throw new UnsupportedOperationException();
	}

	public void setCheckAdminCrashedInterval(int interval) {
		throw new UnsupportedOperationException();
	}

	public String stopServer(String url, String realm, String option) throws ClusterException {
		throw new UnsupportedOperationException();
	}		
}
