/*
 * Exposes one logger's settings as entries in the shared config file returned by
 * JRLoggerConfigService, reading or writing that file on every call rather than caching values.
 * The constructor finds the logger name's position in LogConfigFactory.LOG_NAMES. The full name at
 * that same position in LOG_FULL_NAMES forms the keys "log4j.logger.", "errorLevel.",
 * "traceLevel." and "log4j.additivity.". Only the appender array is kept, built on first request.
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
	 * Position in LOG_NAMES, reused for LOG_FULL_NAMES, so the two arrays must line up entry by
	 * entry.
	 */
	private int index;
	private String name;
	private String description;
	private ConfigAppender[] appenders;
	
	public JRConfigLogger(String name, String description)
	{
		// The name must be set before findIndex runs, because findIndex compares against it.
		this.name = name;		
		index = findIndex();
		this.description = description;
	}

	@Override
	public String getName()
	{
		return name;
	}

	@Override
	public String getDescription()
	{
		return description;
	}

	@Override
	public String getLevel()
	{
		String value = JRLoggerConfigService.instance().getConfigFile().getValue(loggerKey());
		if (value == null)
		{
			return null;
		}
		value = value.trim();
		// The stored value is a level followed by comma-separated appender names; " INFO , A1"
		// gives "INFO", while a value with no comma, or one starting with a comma, gives "ALL".
		int id = value.indexOf(",");
		if (id > 0)
		{
			return value.substring(0, id).trim();
		}
		else
		{
			return "ALL";
		}
	}

	@Override
	public void setLevel(String level)
	{
		if(level != null)
		{
			String key = loggerKey();
			String value = JRLoggerConfigService.instance().getConfigFile().getValue(key);
			if (value != null)
			{
				int i = value.indexOf(",");
				// Only the level part is replaced: "INFO, A1" with level "DEBUG" becomes "DEBUG,
				// A1"; when the key is absent nothing is written.
				value = i < 0 ? level : level + value.substring(i);
				JRLoggerConfigService.instance().getConfigFile().setValue(key, value);
			}	
		}
	}

	@Override
	public String getErrorLevel()
	{
		String id = JRLoggerConfigService.instance().getConfigFile().getValue(errorLevelKey());
		if (id ==null)
		{
			return null;
		}
		else
		{
			// Returned trimmed and upper-cased, although the setters store the argument as given.
			return id.trim().toUpperCase();
		}
	}

	@Override
	public String getTraceLevel()
	{
		String level = JRLoggerConfigService.instance().getConfigFile().getValue(traceLevelKey());
		if(level == null)
		{
			return null;
		}
		else
		{			
			return level.trim().toUpperCase();
		}
	}

	@Override
	public void setErrorLevel(String level)
	{
		if(level != null)
		{
			JRLoggerConfigService.instance().getConfigFile().setValue(errorLevelKey(), level);
		}
	}

	@Override
	public void setTraceLevel(String level)
	{
		if(level != null)
		{
			JRLoggerConfigService.instance().getConfigFile().setValue(traceLevelKey(), level);
		}
	}
	
	String loggerKey()
	{
		return "log4j.logger." + LogConfigFactory.LOG_FULL_NAMES[index];
	}
	
	String errorLevelKey()
	{
		return "errorLevel." + LogConfigFactory.LOG_FULL_NAMES[index];
	}
	
	String traceLevelKey()
	{
		return "traceLevel." + LogConfigFactory.LOG_FULL_NAMES[index];
	}

	@Override
	public boolean isAdditivity()
	{
		String s = JRLoggerConfigService.instance().getConfigFile().getValue(additivityKey());
		// A missing key reads as false.
		return s != null && s.equalsIgnoreCase("true");
	}

	@Override
	public void setAdditivity(boolean additivity)
	{		
		JRLoggerConfigService.instance().getConfigFile().setValue(additivityKey(),String.valueOf(additivity) );	 		
	}
	
	private String additivityKey()
	{
		return "log4j.additivity." + LogConfigFactory.LOG_FULL_NAMES[index];
	}

	@Override
	public ConfigAppender[] getAppenders()
	{	
		if (appenders == null)
		{
			// The nine slots are filled by position, so DST_NAMES needs at least nine entries;
			// each appender gets this logger and the destination name at its index.
			appenders = new ConfigAppender[LogConfigFactory.DST_NAMES.length];
			appenders[0] = new JRConfigFileAppender(this, LogConfigFactory.DST_NAMES[0]);
			appenders[1] = new JRConfigRollingFileAppender(this, LogConfigFactory.DST_NAMES[1]);
			appenders[2] = new JRConfigDailyRollingFileAppender(this, LogConfigFactory.DST_NAMES[2]);
			appenders[3] = new JRConfigSocketAppender(this, LogConfigFactory.DST_NAMES[3]);
			appenders[4] = new JRConfigNTLogAppender(this, LogConfigFactory.DST_NAMES[4]);
			appenders[5] = new JRConfigSysLogAppender(this, LogConfigFactory.DST_NAMES[5]);
			appenders[6] = new JRConfigAppender(this, LogConfigFactory.DST_NAMES[6]);
			appenders[7] = new JRConfigTelnetAppender(this, LogConfigFactory.DST_NAMES[7]);
			appenders[8] = new JRConfigConsoleAppender(this, LogConfigFactory.DST_NAMES[8]);			
		}
		
		return appenders;
	}
	
	private int findIndex()
	{
		for (int i = 0; i < LogConfigFactory.LOG_NAMES.length; i++)
		{
			if (LogConfigFactory.LOG_NAMES[i].equals(name))
			{
				return i;
			}
		}
		// An unknown name makes the constructor fail, so an instance always has a valid index.
		throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010", "[name=" + name + "]"));
	}
}
