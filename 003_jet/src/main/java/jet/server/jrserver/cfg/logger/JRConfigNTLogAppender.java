/*
 * Windows event log appender settings. Besides the inherited layout, the class handles only the
 * Source key, read and written as plain text under this appender's name in the logger
 * configuration file held by the JRLoggerConfigService singleton.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigNTLogAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The log destination that writes to the Windows event log; its settings are the appender
 * options of the log configuration file.
 */
public class JRConfigNTLogAppender extends JRConfigLayoutAppender implements ConfigNTLogAppender
{
	public JRConfigNTLogAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public String getSource()
	{
		return JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".Source"));
	}

	public void setSource(String value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".Source"), value);
	}
}
