package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigTelnetAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The log destination that serves the log events to telnet clients; its settings are the appender
 * options of the log configuration file.
 */
public class JRConfigTelnetAppender extends JRConfigAppender implements ConfigTelnetAppender
{
	public JRConfigTelnetAppender(ConfigLogger logger, String name)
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

	public int getPort()
	{
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".Port"));
		try
		{
			return value == null ? 23 : Integer.parseInt(value.trim());
		}
		catch (NumberFormatException e)
		{
			return 23;
		}
	}

	public void setPort(int value)
	{
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".Port"), String.valueOf(value));
	}
}
