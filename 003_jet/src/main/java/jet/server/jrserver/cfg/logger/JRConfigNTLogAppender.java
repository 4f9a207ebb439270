package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigNTLogAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The log destination that writes to the Windows event log; its settings are the appender
 * options of the log configuration file.
 */
public class JRConfigNTLogAppender extends JRConfigAppender implements ConfigNTLogAppender
{
	public JRConfigNTLogAppender(ConfigLogger logger, String name)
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

	public String getSource()
	{
		return JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".Source"));
	}

	public void setSource(String value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".Source"), value);
	}
}
