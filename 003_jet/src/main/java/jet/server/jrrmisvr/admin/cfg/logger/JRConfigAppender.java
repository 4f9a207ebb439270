/*
 * Makes a remote appender configuration usable through the local ConfigAppender interface by
 * forwarding each call over RMI. A RemoteException is logged, and the method then returns null or
 * false.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigAppender implements ConfigAppender {
	
	/**
	 * The subclasses keep this same object under narrower remote types; the methods in this class
	 * reach it only through this field.
	 */
	private RemoteConfigAppender remote;
	
	public JRConfigAppender(RemoteConfigAppender remote) throws Exception {
		this.remote = remote;
	}
	
	public String getName() {
		try {
			return remote.getName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// A caller cannot tell this null apart from a remote name that really is null.
			return null;
		}
	}

	public String getThreshold() {
		try {
			return remote.getThreshold();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public boolean isSelected() {
		try {
			return remote.isSelected();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public void setSelected(boolean selected) {
		try {
			remote.setSelected(selected);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setThreshold(String value) {
		try {
			remote.setThreshold(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
