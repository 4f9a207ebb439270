package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigDailyRollingFileAppender, as its implementations (JRConfigDailyRollingFileAppender) hold it and its callers use it.
 */
public interface ConfigDailyRollingFileAppender
{
	public String getDatePattern();

	public void setDatePattern(String value);
}
