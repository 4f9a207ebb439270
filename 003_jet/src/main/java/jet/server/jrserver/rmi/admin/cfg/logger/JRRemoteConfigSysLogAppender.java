/*
 * Exposes the settings of a syslog destination to RMI callers: layout, pattern, host, facility,
 * and whether the facility is printed. Each call forwards to the appender without keeping any
 * state of its own.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigSysLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSysLogAppender;

/**
 * Serves the settings of the log destination that writes to a syslog daemon over RMI.
 */
public class JRRemoteConfigSysLogAppender extends JRRemoteConfigAppender implements RemoteConfigSysLogAppender
{
	/**
	 * The same object passed to super, typed so the syslog calls need no cast.
	 */
	private ConfigSysLogAppender appender;

	public JRRemoteConfigSysLogAppender(ConfigSysLogAppender appender) throws RemoteException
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

	public String getHost()
	{
		return appender.getHost();
	}

	public void setHost(String host)
	{
		appender.setHost(host);
	}

	public String getFacility()
	{
		return appender.getFacility();
	}

	/**
	 * Passed on unchanged; any check on the facility name is done by the appender.
	 */
	public void setFacility(String facility)
	{
		appender.setFacility(facility);
	}

	public boolean isPrintFacility()
	{
		return appender.isPrintFacility();
	}

	public void setPrintFacility(boolean print)
	{
		appender.setPrintFacility(print);
	}
}
