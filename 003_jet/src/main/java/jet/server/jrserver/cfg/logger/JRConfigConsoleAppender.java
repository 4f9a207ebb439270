package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigConsoleAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The log destination that writes to the console (System.out or System.err); its settings are the appender
 * options of the log configuration file.
 */
public class JRConfigConsoleAppender extends JRConfigAppender implements ConfigConsoleAppender
{
	public JRConfigConsoleAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public String getLayout()
	{
		String layout = JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".layout"));
		if (layout == null)
			return null;
		return LAYOUTS[getLayoutPos(layout.trim(), qualifiedLayoutClass)];
	}

	public void setLayout(String layout)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".layout"),
			qualifiedLayoutClass[getLayoutPos(layout, LAYOUTS)]);
	}

	public String getPatternConversion()
	{
		return JRLoggerConfigService.instance().getConfigFile().getValue(
			getAppenderKey(".layout.ConversionPattern"));
	}

	public void setPatternConversion(String conversion)
	{
		// The conversion pattern belongs to the pattern layout only.
		if ("Pattern".equals(getLayout()))
			JRLoggerConfigService.instance().getConfigFile().setValue(
				getAppenderKey(".layout.ConversionPattern"), conversion);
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
