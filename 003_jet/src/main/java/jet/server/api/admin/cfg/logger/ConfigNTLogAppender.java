/*
 * Adds layout, pattern conversion and an event source string to the common appender settings.
 */
package jet.server.api.admin.cfg.logger;

/**
 * Settings of the log destination that writes to the Windows event log.
 */
public interface ConfigNTLogAppender extends ConfigAppender
{
	public String getLayout();

	public void setLayout(String layout);

	public String getPatternConversion();

	public void setPatternConversion(String conversion);

	public String getSource();

	public void setSource(String source);
}
