/*
 * Exposes the host, port, reconnection delay and location info settings of a socket log
 * destination to RMI callers. Each call reads or writes the appender directly.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSocketAppender;

/**
 * Serves the settings of the log destination that writes to a socket server over RMI.
 */
public class JRRemoteConfigSocketAppender extends JRRemoteConfigAppender implements RemoteConfigSocketAppender
{
	/**
	 * The same object passed to super, kept with its own type for the socket calls.
	 */
	private ConfigSocketAppender appender;

	public JRRemoteConfigSocketAppender(ConfigSocketAppender appender) throws RemoteException
	{
		super(appender);
		this.appender = appender;
	}

	public String getHost()
	{
		return appender.getHost();
	}

	public void setHost(String host)
	{
		appender.setHost(host);
	}

	public int getPort()
	{
		return appender.getPort();
	}

	public void setPort(int port)
	{
		appender.setPort(port);
	}

	public int getReconnectionDelay()
	{
		return appender.getReconnectionDelay();
	}

	/**
	 * Passed on unchanged; the unit and range of the delay are up to the appender.
	 */
	public void setReconnectionDelay(int delay)
	{
		appender.setReconnectionDelay(delay);
	}

	public boolean isPrintLocationInfo()
	{
		return appender.isPrintLocationInfo();
	}

	public void setPrintLocationInfo(boolean print)
	{
		appender.setPrintLocationInfo(print);
	}
}
