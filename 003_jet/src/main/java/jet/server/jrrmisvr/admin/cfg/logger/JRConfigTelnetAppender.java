/*
 * Adapts a remote telnet appender configuration to ConfigTelnetAppender, forwarding layout,
 * pattern conversion and port over RMI in addition to the inherited base calls. Remote failures
 * are logged through ServiceLogger and replaced by null, 0 or a silent return.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigTelnetAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigTelnetAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigTelnetAppender extends JRConfigAppender implements
		ConfigTelnetAppender {
	/**
	 * Same reference as the superclass field, kept with the telnet type for the calls below.
	 */
	private RemoteConfigTelnetAppender remote;

	public JRConfigTelnetAppender(RemoteConfigTelnetAppender remote)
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

	public int getPort() {
		try {
			return remote.getPort();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			// Zero is also the failure result, so on its own it does not show a real port value.
			return 0;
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

	public void setPort(int value) {
		try {
			remote.setPort(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
