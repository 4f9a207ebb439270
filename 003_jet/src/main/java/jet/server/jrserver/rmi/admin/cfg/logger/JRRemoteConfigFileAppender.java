/*
 * Exposes the settings of a file log destination to RMI callers, reading and writing them straight
 * through to the appender. The settings shared by all destinations are served by
 * JRRemoteConfigAppender.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigFileAppender;

/**
 * Serves the settings of the log destination that writes to a file over RMI.
 */
public class JRRemoteConfigFileAppender extends JRRemoteConfigAppender implements RemoteConfigFileAppender
{
	/**
	 * Points to the same object handed to super, typed so that the file-specific methods can be
	 * called without a cast.
	 */
	private ConfigFileAppender appender;

	public JRRemoteConfigFileAppender(ConfigFileAppender appender) throws RemoteException
	{
		super(appender);
		this.appender = appender;
	}

	public String getFileName()
	{
		return appender.getFileName();
	}

	/**
	 * Changes the setting on the shared appender object at once; this wrapper keeps no copy.
	 */
	public void setFileName(String fileName)
	{
		appender.setFileName(fileName);
	}

	public int getBufferSize()
	{
		return appender.getBufferSize();
	}

	public void setBufferSize(int bufferSize)
	{
		appender.setBufferSize(bufferSize);
	}

	public String getLayout()
	{
		return appender.getLayout();
	}

	public void setLayout(String layout)
	{
		appender.setLayout(layout);
	}

	public String getPatternConversion()
	{
		return appender.getPatternConversion();
	}

	public void setPatternConversion(String conversion)
	{
		appender.setPatternConversion(conversion);
	}
}
