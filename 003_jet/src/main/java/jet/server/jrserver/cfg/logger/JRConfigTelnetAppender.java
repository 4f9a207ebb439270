/*
 * Telnet appender settings: on top of the inherited layout settings there is only the port, kept
 * as text under this appender's Port key in the logger configuration file.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigTelnetAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The log destination that serves the log events to telnet clients; its settings are the appender
 * options of the log configuration file.
 */
public class JRConfigTelnetAppender extends JRConfigLayoutAppender implements ConfigTelnetAppender
{
	public JRConfigTelnetAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public int getPort()
	{
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".Port"));
		try
		{
			// An unset or unparsable port reads as 23 after trimming: 2323 stays 2323, while x
			// reads as 23.
			return value == null ? 23 : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 23;
		}
	}

	public void setPort(int value)
	{
		// Stored as decimal text, which getPort parses back.
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".Port"), String.valueOf(value));
	}
}
