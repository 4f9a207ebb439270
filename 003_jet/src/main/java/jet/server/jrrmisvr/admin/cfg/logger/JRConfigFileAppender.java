/*
 * A client-side view of a remote server's file log appender settings: each getter and setter
 * forwards to a RemoteConfigFileAppender over RMI. A RemoteException is logged and swallowed. A
 * getter then returns null, or 0 for the buffer size, and a setter leaves the remote value
 * unchanged without telling the caller.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigFileAppender;
import jet.server.jrrmisvr.ServiceLogger;

/**
 * Settings of a file log destination of a remote server; a failed remote call is logged and
 * reads as empty.
 */
public class JRConfigFileAppender extends JRConfigAppender implements ConfigFileAppender {
	private RemoteConfigFileAppender remote;

	public JRConfigFileAppender(RemoteConfigFileAppender remote) throws Exception {
		// The parent handles the common appender settings through the same remote object; the
		// typed reference kept here reaches the file-specific calls.
		super(remote);
		this.remote = remote;
	}

	/**
	 * The getters and setters below come in pairs, one pair for each setting, and each makes a
	 * single remote call.
	 */
	public String getFileName() {
		try {
			return remote.getFileName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setFileName(String fileName) {
		try {
			remote.setFileName(fileName);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public int getBufferSize() {
		try {
			return remote.getBufferSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public void setBufferSize(int bufferSize) {
		try {
			remote.setBufferSize(bufferSize);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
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

	public void setLayout(String layout) {
		try {
			remote.setLayout(layout);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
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

	public void setPatternConversion(String conversion) {
		try {
			remote.setPatternConversion(conversion);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
}
