package jet.server.log;

/**
 * The names the logging configuration is written with. LOG_NAMES, LOG_FULL_NAMES and logPrompts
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

	private LogConfigFactory() {
	}
}
