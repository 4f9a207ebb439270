/*
 * Adapts a remote syslog appender configuration to ConfigSysLogAppender, adding facility, host,
 * layout, pattern conversion and the print-facility flag to the base appender calls. Each getter
 * and setter makes one RMI call; on a RemoteException the error goes to ServiceLogger and getters
 * return null or false.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigSysLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSysLogAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigSysLogAppender extends JRConfigAppender implements
		ConfigSysLogAppender {
	/**
	 * The same object the superclass holds, typed so the syslog remote methods are reachable.
	 */
	private RemoteConfigSysLogAppender remote;

	public JRConfigSysLogAppender(RemoteConfigSysLogAppender remote)
			throws Exception {
		super(remote);
		this.remote = remote;
	}

	public String getFacility() {
		try {
			return remote.getFacility();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String getHost() {
		try {
			return remote.getHost();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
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

	/**
	 * False here may mean either a remote false or a failed call; the two are not distinguished.
	 */
	public boolean isPrintFacility() {
		try {
			return remote.isPrintFacility();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public void setFacility(String value) {
		try {
			remote.setFacility(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setHost(String value) {
		try {
			remote.setHost(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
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

	/**
	 * Returns normally even when the remote call fails; only the log entry records it.
	 */
	public void setPrintFacility(boolean value) {
		try {
			remote.setPrintFacility(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
