/*
 * Console appender settings. Besides the inherited layout, the class handles only this appender's
 * Target key in the logger configuration file held by the JRLoggerConfigService singleton. The
 * value is read and written as plain text, with no check.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigConsoleAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The log destination that writes to the console (System.out or System.err); its settings are the appender
 * options of the log configuration file.
 */
public class JRConfigConsoleAppender extends JRConfigLayoutAppender implements ConfigConsoleAppender
{
	public JRConfigConsoleAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public String getTarget()
	{
		return JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".Target"));
	}

	public void setTarget(String value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".Target"), value);
	}
}
