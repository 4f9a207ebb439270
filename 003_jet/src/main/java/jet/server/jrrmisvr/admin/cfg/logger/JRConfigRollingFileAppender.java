/*
 * Extends the file appender adapter with size-based rollover settings, forwarding the maximum
 * backup index and maximum file size to the remote rolling file appender.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigRollingFileAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigRollingFileAppender extends JRConfigFileAppender implements
		ConfigRollingFileAppender {
	/**
	 * Narrow-typed copy of the reference given to super.
	 */
	private RemoteConfigRollingFileAppender remote;

	public JRConfigRollingFileAppender(RemoteConfigRollingFileAppender remote)
			throws Exception {
		super(remote);
		this.remote = remote;
	}

	public int getMaxBackupIndex() {
		try {
			return remote.getMaxBackupIndex();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// A failed call also yields zero, so a caller cannot tell a lost connection from a
			// remote value of 0.
			return 0;
		}
	}

	public long getMaxFileSize() {
		try {
			return remote.getMaxFileSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public void setMaxBackupIndex(int value) {
		try {
			remote.setMaxBackupIndex(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setMaxFileSize(long value) {
		try {
			remote.setMaxFileSize(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
