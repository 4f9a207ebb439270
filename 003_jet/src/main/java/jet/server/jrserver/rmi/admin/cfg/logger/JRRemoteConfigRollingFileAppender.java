/*
 * Adds the backup count and maximum size of a rolling log file on top of the file wrapper. The
 * file name, buffer and layout calls are inherited from JRRemoteConfigFileAppender.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigRollingFileAppender;

/**
 * Serves the settings of the log destination that writes to a file rolled over by size over RMI.
 */
public class JRRemoteConfigRollingFileAppender extends JRRemoteConfigFileAppender implements RemoteConfigRollingFileAppender
{
	/**
	 * Refers to the same object the file wrapper holds, typed so the rolling settings can be
	 * reached.
	 */
	private ConfigRollingFileAppender appender;

	public JRRemoteConfigRollingFileAppender(ConfigRollingFileAppender appender) throws RemoteException
	{
		super(appender);
		this.appender = appender;
	}

	public int getMaxBackupIndex()
	{
		return appender.getMaxBackupIndex();
	}

	public void setMaxBackupIndex(int maxBackupIndex)
	{
		appender.setMaxBackupIndex(maxBackupIndex);
	}

	public long getMaxFileSize()
	{
		return appender.getMaxFileSize();
	}

	/**
	 * The size is a long and is passed on unchanged; any limit on its range is up to the appender.
	 */
	public void setMaxFileSize(long maxFileSize)
	{
		appender.setMaxFileSize(maxFileSize);
	}
}
