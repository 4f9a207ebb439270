/*
 * Adapts a remote socket appender configuration to ConfigSocketAppender, forwarding host, port,
 * reconnection delay and the location-info flag over RMI on top of the inherited base calls. When
 * a remote call fails, the exception is logged and getters return null, 0 or false. Setters give
 * no sign that the value was not applied.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSocketAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigSocketAppender extends JRConfigAppender implements
		ConfigSocketAppender {
	private RemoteConfigSocketAppender remote;

	public JRConfigSocketAppender(RemoteConfigSocketAppender remote)
			throws Exception {
		super(remote);
		this.remote = remote;
	}

	public String getHost() {
		try {
			return remote.getHost();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * Returns 0 on RemoteException, which the caller cannot tell apart from a remote port of 0.
	 */
	public int getPort() {
		try {
			return remote.getPort();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getReconnectionDelay() {
		try {
			return remote.getReconnectionDelay();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public boolean isPrintLocationInfo() {
		try {
			return remote.isPrintLocationInfo();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	/**
	 * A failure is only logged, so the caller cannot learn whether the host reached the remote
	 * side.
	 */
	public void setHost(String value) {
		try {
			remote.setHost(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setPort(int value) {
		try {
			remote.setPort(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setPrintLocationInfo(boolean value) {
		try {
			remote.setPrintLocationInfo(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setReconnectionDelay(int value) {
		try {
			remote.setReconnectionDelay(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
