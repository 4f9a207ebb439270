/*
 * Adds the console settings (layout, pattern conversion and target) to the base appender adapter
 * and forwards each one to the remote console appender. When the remote call fails, getters return
 * null and setters return without effect; the failure is only passed to ServiceLogger.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigConsoleAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigConsoleAppender extends JRConfigAppender implements
		ConfigConsoleAppender {
	/**
	 * Holds the same reference handed to the superclass, kept here with the console type so the
	 * extra remote methods can be called without a cast.
	 */
	private RemoteConfigConsoleAppender remote;

	public JRConfigConsoleAppender(RemoteConfigConsoleAppender remote)
			throws Exception {
		super(remote);
		this.remote = remote;
	}

	public String getLayout() {
		try {
			return remote.getLayout();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String getPatternConversion() {
		try {
			return remote.getPatternConversion();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String getTarget() {
		try {
			return remote.getTarget();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setLayout(String value) {
		try {
			remote.setLayout(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setPatternConversion(String value) {
		try {
			remote.setPatternConversion(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setTarget(String value) {
		try {
			remote.setTarget(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
