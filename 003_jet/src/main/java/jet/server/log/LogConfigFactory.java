/*
 * Builds one configuration logger per log when the factory is constructed. Each short name is
 * paired with its prompt by array index, so LOG_NAMES and logPrompts must keep the same length and
 * order. LOG_FULL_NAMES follows the same index order.
 */
package jet.server.log;

import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.jrserver.cfg.logger.JRConfigLogger;

/**
 * The loggers of the log configuration file and the names it is written with. LOG_NAMES, LOG_FULL_NAMES and logPrompts
 * are parallel: access, manage, error, event, debug and engine (performance) log. An appender
 * of the configuration file is named after the log and its destination, e.g. accessFile.
 */
public final class LogConfigFactory {

	public static final String[] LOG_NAMES = { "access", "manage", "error", "event", "debug", "engine" };

	public static final String[] LOG_FULL_NAMES = { ServiceLogger.LOG_ACCESS_NAME, ServiceLogger.LOG_MANAGE_NAME,
			ServiceLogger.LOG_ERROR_NAME, ServiceLogger.LOG_EVENT_NAME, ServiceLogger.LOG_DEBUG_NAME,
			ServiceLogger.LOG_PERFORMANCE_NAME };

	public static final String[] logPrompts = { "Access Log", "Management Log", "Error Log", "Event Log",
			"Debug Log", "Engine Log" };

	/**
	 * The destinations a log can be written to, in the order of the configuration appenders.
	 */
	public static final String[] DST_NAMES = { "File", "RollingFile", "DailyRollingFile", "Socket", "NTEventLog",
			"Syslog", "SMTP", "Telnet", "Console" };

	/**
	 * Holds one logger per LOG_NAMES entry, in the same order.
	 */
	private final ConfigLogger[] loggers;

	/**
	 * Reads the loggers of the configuration file as it is now, one for each log.
	 */
	public LogConfigFactory() {
		loggers = new ConfigLogger[LOG_NAMES.length];
		for (int i = 0; i < LOG_NAMES.length; i++) {
			loggers[i] = new JRConfigLogger(LOG_NAMES[i], logPrompts[i]);
		}
	}

	/**
	 * Returns the field itself rather than a copy, so changes a caller makes to the array are seen
	 * by this factory.
	 */
	public ConfigLogger[] getLoggers() {
		return loggers;
	}
}
