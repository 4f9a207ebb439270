/*
 * Exposes one named logger's entries in the log4j properties: the level and appender list stored
 * together under "log4j.logger.<full name>", additivity, and separate errorLevel and traceLevel
 * keys. The constructor resolves the short name to a position in LogConfigFactory.LOG_NAMES and
 * uses the same position in LOG_FULL_NAMES to build every key, so the two arrays must stay
 * aligned. getAppenders creates one appender object per destination in DST_NAMES; each one edits
 * this logger's appender list through getLoggerKey.
 */
package jet.server.jrserver.cfg.logger;

import jet.JSvrResource;
import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.log.JRLoggerConfigService;
import jet.server.log.LogConfigFactory;

public class JRConfigLogger implements ConfigLogger
{
	/**
	 * Position shared by LogConfigFactory.LOG_NAMES and LOG_FULL_NAMES; fixed for the object's
	 * life.
	 */
	private int loggerIndex;
	private String name;
	private String description;
	private ConfigAppender[] appenders;

	public JRConfigLogger(String name, String description)
	{
		this.name = name;
		// name must be set first because findLoggerIndex reads it, and an unknown name makes
		// construction throw IllegalArgumentException.
		loggerIndex = findLoggerIndex();
		this.description = description;
	}

	public String getName()
	{
		return name;
	}

	public String getDescription()
	{
		return description;
	}

	/**
	 * Takes the text before the first comma, for example "INFO, A1" gives "INFO", "DEBUG" gives
	 * "DEBUG", and an empty value or one starting with a comma gives "ALL".
	 */
	public String getLevel()
	{
		String logger = JRLoggerConfigService.instance().getConfigFile().getValue(getLoggerKey());
		if (logger == null)
			return null;
		logger = logger.trim();
		int posB = logger.indexOf(",");
		if (posB > 0)
			return logger.substring(0, posB).trim();
		else if (posB < 0 && logger.length() > 0)
			return logger;
		else
			return "ALL";
	}

	public void setLevel(String level)
	{
		if (level == null)
			return;
		String loggerKey = getLoggerKey();
		String logger = JRLoggerConfigService.instance().getConfigFile().getValue(loggerKey);
		// A missing logger entry is left absent, so this method cannot create one.
		if (logger == null)
			return;
		int posB = logger.indexOf(",");
		// Replaces only the level and keeps the appender list, for example "INFO, A1" with "WARN"
		// becomes "WARN, A1".
		logger = posB < 0 ? level : level + logger.substring(posB);
		JRLoggerConfigService.instance().getConfigFile().setValue(loggerKey, logger);
	}

	public String getErrorLevel()
	{
		String levelKey = getErrorLevelKey();
		String errorLevel = JRLoggerConfigService.instance().getConfigFile().getValue(levelKey);
		if (errorLevel == null)
			return null;
		// Trimmed and upper-cased like the appender threshold; getTraceLevel does the same.
		errorLevel = errorLevel.trim().toUpperCase();
		return errorLevel;
	}

	public String getTraceLevel()
	{
		String levelKey = getTraceLevelKey();
		String traceLevel = JRLoggerConfigService.instance().getConfigFile().getValue(levelKey);
		if (traceLevel == null)
			return null;
		traceLevel = traceLevel.trim().toUpperCase();
		return traceLevel;
	}

	public void setErrorLevel(String level)
	{
		if (level == null)
			return;
		String errorLevelKey = getErrorLevelKey();
		JRLoggerConfigService.instance().getConfigFile().setValue(errorLevelKey, level);
	}

	public void setTraceLevel(String level)
	{
		if (level == null)
			return;
		String traceLevelKey = getTraceLevelKey();
		JRLoggerConfigService.instance().getConfigFile().setValue(traceLevelKey, level);
	}

	/**
	 * Package-private so JRConfigAppender can locate and edit this logger's appender list.
	 */
	String getLoggerKey()
	{
		return "log4j.logger." + LogConfigFactory.LOG_FULL_NAMES[loggerIndex];
	}

	String getErrorLevelKey()
	{
		return "errorLevel." + LogConfigFactory.LOG_FULL_NAMES[loggerIndex];
	}

	String getTraceLevelKey()
	{
		return "traceLevel." + LogConfigFactory.LOG_FULL_NAMES[loggerIndex];
	}

	public boolean isAdditivity()
	{
		String additivityKey = getAdditivityKey();
		String additivity = JRLoggerConfigService.instance().getConfigFile().getValue(
			additivityKey);
		// Compared without trimming, so a value padded with spaces reads as false.
		return null != additivity && additivity.equalsIgnoreCase("true");
	}

	public void setAdditivity(boolean additivity)
	{
		String additivityKey = getAdditivityKey();
		JRLoggerConfigService.instance().getConfigFile().setValue(additivityKey,
			String.valueOf(additivity));
	}

	private String getAdditivityKey()
	{
		return "log4j.additivity." + LogConfigFactory.LOG_FULL_NAMES[loggerIndex];
	}

	public ConfigAppender[] getAppenders()
	{
		// Built on first call and cached, so later calls return the same instances, whose names
		// may have been switched by isSelected.
		if (appenders == null)
		{
			// The fixed slots 0 to 8 below require DST_NAMES to have at least nine entries, and
			// each slot's class must match the destination at that index.
			appenders = new ConfigAppender[LogConfigFactory.DST_NAMES.length];
			appenders[0] = new JRConfigFileAppender(this, LogConfigFactory.DST_NAMES[0]);
			appenders[1] = new JRConfigRollingFileAppender(this,
				LogConfigFactory.DST_NAMES[1]);
			appenders[2] = new JRConfigDailyRollingFileAppender(this,
				LogConfigFactory.DST_NAMES[2]);
			appenders[3] = new JRConfigSocketAppender(this, LogConfigFactory.DST_NAMES[3]);
			appenders[4] = new JRConfigNTLogAppender(this, LogConfigFactory.DST_NAMES[4]);
			appenders[5] = new JRConfigSysLogAppender(this, LogConfigFactory.DST_NAMES[5]);
			// Slot 6 uses the base appender, which offers only threshold and selection.
			appenders[6] = new JRConfigAppender(this, LogConfigFactory.DST_NAMES[6]);
			appenders[7] = new JRConfigTelnetAppender(this, LogConfigFactory.DST_NAMES[7]);
			appenders[8] = new JRConfigConsoleAppender(this, LogConfigFactory.DST_NAMES[8]);
		}
		return appenders;
	}

	private int findLoggerIndex()
	{
		for (int i = 0; i < LogConfigFactory.LOG_NAMES.length; i++)
		{
			if (LogConfigFactory.LOG_NAMES[i].equals(name))
				return i;
		}

		// Thrown when the name is not in LOG_NAMES; the message includes the offending name.
		throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010", 
			(Object) ("[name=" + name + "]")));
	}
}
