/*
 * Syslog appender settings, stored under this appender's keys in the logger configuration file
 * next to the inherited layout settings. They cover the syslog host, the facility, and whether the
 * facility is printed. The host and facility are kept exactly as given.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigSysLogAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The log destination that sends the log events to a syslog daemon; its settings are the appender
 * options of the log configuration file.
 */
public class JRConfigSysLogAppender extends JRConfigLayoutAppender implements ConfigSysLogAppender
{
	public JRConfigSysLogAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public String getHost()
	{
		return JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".SyslogHost"));
	}

	public void setHost(String value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".SyslogHost"), value);
	}

	public String getFacility()
	{
		return JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".Facility"));
	}

	public void setFacility(String value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".Facility"), value);
	}

	public boolean isPrintFacility()
	{
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".FacilityPrinting"));
		// A missing value reads as false; only true, ignoring case and surrounding spaces, reads
		// as true, so TRUE reads true and yes reads false.
		return value == null ? false : "true".equalsIgnoreCase(value.trim());
	}

	public void setPrintFacility(boolean value)
	{
		// Written as true or false, which isPrintFacility reads back.
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".FacilityPrinting"), String.valueOf(value));
	}
}
