/*
 * The base for appenders with a layout: reads and writes the layout and its conversion pattern
 * under this appender's keys in the logger configuration file. The layout is stored as a fully
 * qualified class name but shown as a short name. The two are translated through the parallel
 * inherited arrays LAYOUTS and qualifiedLayoutClass.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

/**
 * The layout settings (layout and conversion pattern) of the log destinations that are no file: the console,
 * the Windows event log, syslog and telnet appenders.
 */
public abstract class JRConfigLayoutAppender extends JRConfigAppender
{
	public JRConfigLayoutAppender(ConfigLogger logger, String name)
	{
		super(logger, name);
	}

	public String getLayout()
	{
		String layout = JRLoggerConfigService.instance().getConfigFile().getValue(getAppenderKey(".layout"));
		if (layout == null)
			return null;
		// The stored class name is trimmed and located in qualifiedLayoutClass, and the short name
		// at the same index in LAYOUTS is returned.
		return LAYOUTS[getLayoutPos(layout.trim(), qualifiedLayoutClass)];
	}

	public void setLayout(String layout)
	{
		// The reverse mapping: the short name is located in LAYOUTS, and the class name at that
		// index is stored.
		JRLoggerConfigService.instance().getConfigFile().setValue(getAppenderKey(".layout"),
			qualifiedLayoutClass[getLayoutPos(layout, LAYOUTS)]);
	}

	public String getPatternConversion()
	{
		return JRLoggerConfigService.instance().getConfigFile().getValue(
			getAppenderKey(".layout.ConversionPattern"));
	}

	/**
	 * This depends on the current layout, so set the layout to Pattern first; otherwise the new
	 * pattern is dropped without notice.
	 */
	public void setPatternConversion(String conversion)
	{
		// The conversion pattern belongs to the pattern layout only.
		if ("Pattern".equals(getLayout()))
			JRLoggerConfigService.instance().getConfigFile().setValue(
				getAppenderKey(".layout.ConversionPattern"), conversion);
	}
}
