/*
 * Adds only a date pattern string to the file appender settings it inherits.
 */
package jet.server.api.admin.cfg.logger;

/**
 * Settings of the log destination that writes to a file rolled over by date.
 */
public interface ConfigDailyRollingFileAppender extends ConfigFileAppender
{
	public String getDatePattern();

	public void setDatePattern(String datePattern);
}
