/*
 * Adapts a remote NT event log appender configuration to ConfigNTLogAppender, adding layout,
 * pattern conversion and source to the inherited name, threshold and selection calls. Each call
 * goes over RMI; on a RemoteException the error is logged, and getters return null while setters
 * return without effect.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigNTLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigNTLogAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigNTLogAppender extends JRConfigAppender implements
		ConfigNTLogAppender {
	
	/**
	 * Set from the constructor argument after super has stored the same object, so both fields
	 * refer to one remote appender.
	 */
	private RemoteConfigNTLogAppender remote;
	
	public JRConfigNTLogAppender(RemoteConfigNTLogAppender appender) throws Exception {
		super(appender);
		remote = appender;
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

	public String getSource() {
		try {
			return remote.getSource();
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

	public void setSource(String value) {
		try {
			remote.setSource(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}


}
