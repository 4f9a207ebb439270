/*
 * Adapts a RemoteConfigurationCluster stub to the local ConfigurationCluster interface, forwarding
 * reads and writes of the cluster admin host and port, role flags and shared directory paths to
 * the remote object given at construction. On RemoteException the getters return null or false and
 * the setters do nothing more. Only getClusterAdminHost logs through ServiceLogger; the other
 * methods print the stack trace to standard error. The server RMI port and the shared DSO
 * directory are not forwarded, and their getters and setters throw UnsupportedOperationException.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationCluster;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationCluster;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationCluster implements ConfigurationCluster {
	/**
	 * Held for the whole life of the object; a null stub fails with NullPointerException, not with
	 * the caught RemoteException.
	 */
	private RemoteConfigurationCluster remoteCluster;
	
	public JRConfigurationCluster(RemoteConfigurationCluster cluster) throws Exception {
		remoteCluster = cluster;
	}
	
	public String getClusterAdminHost() {
		try {
			return remoteCluster.getClusterAdminHost();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * The port travels as a String in both directions and is not parsed or range-checked here.
	 */
	public String getClusterAdminRMIPort() {
		try {
			return remoteCluster.getClusterAdminRMIPort();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getClusterResourceRoot() {
		try {
			return remoteCluster.getClusterResourceRoot();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Always throws, and the exception is unchecked, so it propagates to any caller that uses this
	 * adapter through the interface; the same applies to getShareDsoDirectory, setServerRMIPort
	 * and setShareDsoDirectory.
	 */
	public String getServerRMIPort() {
		throw new UnsupportedOperationException();
	}

	public String getShareHistoryDirectory() {
		try {
			return remoteCluster.getShareHistoryDirectory();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getShareDsoDirectory() {
		throw new UnsupportedOperationException();
	}

	public String getSharePropertyDirectory() {
		try {
			return remoteCluster.getSharePropertyDirectory();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getShareRealmDirectory() {
		try {
			return remoteCluster.getShareRealmDirectory();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getShareTempDirectory() {
		try {
			return remoteCluster.getShareTempDirectory();
		} catch (RemoteException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns false after a failed call, so an unreachable server reads as neither admin nor
	 * backup, because isClusterBackupServer does the same.
	 */
	public boolean isClusterAdminServer() {
		try {
			return remoteCluster.isClusterAdminServer();
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean isClusterBackupServer() {
		try {
			return remoteCluster.isClusterBackupServer();
		} catch (RemoteException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The reload happens on the remote side; a failure only prints a trace, and the caller gets no
	 * indication of it.
	 */
	public void loadProperties() {
		try {
			remoteCluster.loadProperties();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setClusterAdminHost(String value) {
		try {
			remoteCluster.setClusterAdminHost(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setClusterAdminRMIPort(String value) {
		try {
			remoteCluster.setClusterAdminRMIPort(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The role flags are set independently, and nothing here stops a server from being marked as
	 * both admin and backup.
	 */
	public void setClusterAdminServer(boolean flag) {
		try {
			remoteCluster.setClusterAdminServer(flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setClusterBackupServer(boolean flag) {
		try {
			remoteCluster.setClusterBackupServer(flag);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setClusterResourceRoot(String value) {
		try {
			remoteCluster.setClusterResourceRoot(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setServerRMIPort(String value) {
		throw new UnsupportedOperationException();
	}

	public void setShareDsoDirectory(String value) {
		throw new UnsupportedOperationException();
	}

	public void setShareHistoryDirectory(String value) {
		try {
			remoteCluster.setShareHistoryDirectory(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setSharePropertyDirectory(String value) {
		try {
			remoteCluster.setSharePropertyDirectory(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setShareRealmDirectory(String value) {
		try {
			remoteCluster.setShareRealmDirectory(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void setShareTempDirectory(String value) {
		try {
			remoteCluster.setShareTempDirectory(value);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
