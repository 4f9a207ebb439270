/*
 * Socket appender settings, kept as this appender's keys in the logger configuration file: the
 * remote host, port, reconnection delay and location-info flag. Numbers and flags are stored as
 * text and parsed on read, with fixed fallbacks.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The log destination that sends the log events to a socket server; its settings are the appender
 * options of the log configuration file.
 */
public class JRConfigSocketAppender extends JRConfigAppender implements ConfigSocketAppender
{
	public JRConfigSocketAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public String getHost()
	{
		return JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".RemoteHost"));
	}

	public void setHost(String value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".RemoteHost"), value);
	}

	public int getPort()
	{
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".Port"));
		try
		{
			// A missing or non-numeric value falls back to 4560. The text is trimmed first, so "
			// 4561 " reads as 4561 and "abc" reads as 4560.
			return value == null ? 4560 : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 4560;
		}
	}

	public void setPort(int value)
	{
		// Stored as decimal text, which getPort parses back.
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".Port"), String.valueOf(value));
	}

	public int getReconnectionDelay()
	{
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".ReconnectionDelay"));
		try
		{
			// Follows the same pattern as the port with a fallback of 30000, so an unset delay
			// reads as 30000 rather than 0.
			return value == null ? 30000 : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 30000;
		}
	}

	public void setReconnectionDelay(int value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".ReconnectionDelay"), String.valueOf(value));
	}

	public boolean isPrintLocationInfo()
	{
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".LocationInfo"));
		// Only the word true, in any case and with spaces trimmed, counts as true; a missing or
		// different value is false.
		return value == null ? false : "true".equalsIgnoreCase(value.trim());
	}

	public void setPrintLocationInfo(boolean value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".LocationInfo"), String.valueOf(value));
	}
}
