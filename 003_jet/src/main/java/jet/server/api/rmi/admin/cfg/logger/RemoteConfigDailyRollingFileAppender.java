/*
 * Adds to the file appender settings the date pattern, a String, so the format is checked, if at
 * all, by the implementation.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

/**
 * Remote view of the settings of the log destination that writes to a file rolled over by date.
 */
public interface RemoteConfigDailyRollingFileAppender extends RemoteConfigFileAppender
{
	public String getDatePattern() throws RemoteException;

	public void setDatePattern(String datePattern) throws RemoteException;
}
