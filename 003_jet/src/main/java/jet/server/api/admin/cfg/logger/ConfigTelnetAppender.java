/*
 * Adds layout, pattern conversion and an int port to the common appender settings.
 */
package jet.server.api.admin.cfg.logger;

/**
 * Settings of the log destination that writes to telnet clients.
 */
public interface ConfigTelnetAppender extends ConfigAppender
{
	public String getLayout();

	public void setLayout(String layout);

	public String getPatternConversion();

	public void setPatternConversion(String conversion);

	public int getPort();

	public void setPort(int port);
}
