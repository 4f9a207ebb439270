/*
 * Daily rolling file appender settings: adds the DatePattern key, taken as unchecked text, to the
 * file settings inherited from JRConfigFileAppender. Like the other keys, it lives under this
 * appender's name in the logger configuration file held by the JRLoggerConfigService singleton.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigDailyRollingFileAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The log destination that writes to a file rolled over by date; its settings are the appender
 * options of the log configuration file.
 */
public class JRConfigDailyRollingFileAppender extends JRConfigFileAppender implements ConfigDailyRollingFileAppender
{
	public JRConfigDailyRollingFileAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public String getDatePattern()
	{
		return JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".DatePattern"));
	}

	public void setDatePattern(String value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".DatePattern"), value);
	}
}
