/*
 * Exposes the layout, pattern and port settings of a telnet log destination to RMI callers,
 * reading and writing each one straight through to the appender.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigTelnetAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigTelnetAppender;

/**
 * Serves the settings of the log destination that writes to telnet clients over RMI.
 */
public class JRRemoteConfigTelnetAppender extends JRRemoteConfigAppender implements RemoteConfigTelnetAppender
{
	/**
	 * The same object passed to super, kept with its own type so the telnet calls need no cast.
	 */
	private ConfigTelnetAppender appender;

	public JRRemoteConfigTelnetAppender(ConfigTelnetAppender appender) throws RemoteException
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

	public int getPort()
	{
		return appender.getPort();
	}

	/**
	 * Only changes the appender's setting; this wrapper opens no port itself.
	 */
	public void setPort(int port)
	{
		appender.setPort(port);
	}
}
