/*
 * Exposes the settings of the Windows event log destination to RMI callers. It adds the source
 * name and the layout settings to those of JRRemoteConfigAppender.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigNTLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigNTLogAppender;

/**
 * Serves the settings of the log destination that writes to the Windows event log over RMI.
 */
public class JRRemoteConfigNTLogAppender extends JRRemoteConfigAppender implements RemoteConfigNTLogAppender
{
	/**
	 * The same object that goes to super, kept with its own type so the event log calls need no
	 * cast.
	 */
	private ConfigNTLogAppender appender;

	public JRRemoteConfigNTLogAppender(ConfigNTLogAppender appender) throws RemoteException
	{
		super(appender);
		this.appender = appender;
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

	public String getSource()
	{
		return appender.getSource();
	}

	/**
	 * Written through to the appender at once; this wrapper keeps no value of its own.
	 */
	public void setSource(String source)
	{
		appender.setSource(source);
	}
}
