/*
 * Reads and writes one appender's settings in the log4j properties held by JRLoggerConfigService,
 * under keys of the form "log4j.appender." plus the appender name plus a property suffix. The
 * appender name starts as the owning logger's name followed by this appender's name. isSelected
 * may switch it to the "JReport" prefix form when that is the form found in the logger's appender
 * list. getAppenderKey always uses the current name, so calling isSelected before the property
 * accessors can change which keys they read and write. setSelected adds the name to, or removes it
 * from, the logger's comma-separated value, which begins with the level.
 */
package jet.server.jrserver.cfg.logger;

import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;

public class JRConfigAppender implements ConfigAppender
{
	/**
	 * Index-aligned with the short layout names in LAYOUTS used by JRConfigFileAppender, so
	 * reordering either array changes which layout a stored class name maps to.
	 */
	public static final String[] qualifiedLayoutClass = { "com.mirevo.util.JRPatternLayout",
		"org.apache.log4j.HTMLLayout", "org.apache.log4j.xml.XMLLayout", "org.apache.log4j.TTCCLayout",
		"org.apache.log4j.SimpleLayout" };
	
	protected ConfigLogger logger;
	protected String name;

	public JRConfigAppender()
	{
		super();
	}

	public JRConfigAppender(ConfigLogger logger, String name)
	{
		this.logger = logger;
		this.name = name;
		// Default list entry, for example logger "Engine" with appender "File" gives "EngineFile"
		// until isSelected finds the "JReport" form instead.
		appenderName = logger.getName() + name;
	}

	public String getName()
	{
		return name;
	}

	public String getThreshold()
	{
		String appenderKey = getAppenderKey(".threshold");
		String threshold = JRLoggerConfigService.instance().getConfigFile().getValue(
			appenderKey);
		if (threshold == null)
			return null;
		// Normalized to upper case so callers can compare against level names such as "DEBUG"
		// regardless of how the file spells them.
		threshold = threshold.trim().toUpperCase();
		return threshold;
	}

	public void setThreshold(String threshold)
	{
		String appenderKey = getAppenderKey(".threshold");
		JRLoggerConfigService.instance().getConfigFile().setValue(appenderKey, threshold);
	}

	public boolean isSelected()
	{
		// The cast requires the owning logger to be a JRConfigLogger; any other ConfigLogger
		// throws ClassCastException here.
		String loggerKey = ((JRConfigLogger) logger).getLoggerKey();
		String appenders = JRLoggerConfigService.instance().getConfigFile().getValue(
			loggerKey);
		if (appenders == null)
			return false;
		appenders = appenders.trim();
		// the logger value starts with the level, so an appender is never at position 0
		if (appenders.indexOf("JReport" + name) > 0)
		{
			// Side effect: later getAppenderKey and setSelected calls use the form actually
			// present in the list.
			appenderName = "JReport" + name;
			return true;
		}
		if (appenders.indexOf(logger.getName() + name) > 0)
		{
			appenderName = logger.getName() + name;
			return true;
		}
		return false;
	}

	public void setSelected(boolean selected)
	{
		String loggerKey = ((JRConfigLogger) logger).getLoggerKey();
		String appenders = JRLoggerConfigService.instance().getConfigFile().getValue(
			loggerKey);
		if (appenders == null)
			return;
		appenders = appenders.trim();
		int posAppender = appenders.indexOf(appenderName);
		if (selected && (posAppender < 0))
		{
			// Appended without a space, for example "INFO, A1" becomes "INFO, A1,EngineFile".
			appenders = appenders + "," + appenderName;
			JRLoggerConfigService.instance().getConfigFile().setValue(loggerKey,
				appenders);
		}
		else if (!selected && (posAppender > 0))
		{
			// Cuts from the comma before the name through the end of the name, for example
			// "INFO,X,EngineFile" with posAppender 7 gives posB 6 and leaves "INFO,X".
			int posB = appenders.lastIndexOf(",", posAppender);
			appenders = appenders.substring(0, posB)
					+ appenders.substring(posAppender + appenderName.length());
			JRLoggerConfigService.instance().getConfigFile().setValue(loggerKey,
				appenders);
		}
	}

	protected String getAppenderKey(String suffix)
	{
		return "log4j.appender." + appenderName + suffix;
	}

	// appender name as it appears in the logger's appender list
	private String appenderName;

	protected int getLayoutPos(String layout, String[] layouts)
	{
		for (int i = 0; i < layouts.length; i++)
		{
			if (layouts[i].equals(layout))
				return i;
		}
		// An unmatched layout falls back to index 0 rather than signalling an error.
		return 0;
	}
}
