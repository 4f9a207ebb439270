/*
 * Extends the file appender adapter with the date pattern setting. Reads and writes go to the
 * remote daily rolling file appender, and any RemoteException is logged rather than thrown to the
 * caller.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigDailyRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigDailyRollingFileAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigDailyRollingFileAppender extends JRConfigFileAppender
		implements ConfigDailyRollingFileAppender {
	/**
	 * Same object passed to super, stored with this type so getDatePattern and setDatePattern can
	 * reach it.
	 */
	private RemoteConfigDailyRollingFileAppender remote;

	public JRConfigDailyRollingFileAppender(
			RemoteConfigDailyRollingFileAppender remote) throws Exception {
		super(remote);
		this.remote = remote;
	}

	public String getDatePattern() {
		try {
			return remote.getDatePattern();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setDatePattern(String value) {
		try {
			remote.setDatePattern(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
