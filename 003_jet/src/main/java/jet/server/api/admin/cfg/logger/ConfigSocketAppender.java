/*
 * Adds host, port, reconnection delay and a flag for printing location info to the common appender
 * settings.
 */
package jet.server.api.admin.cfg.logger;

/**
 * Settings of the log destination that writes to a socket server.
 */
public interface ConfigSocketAppender extends ConfigAppender
{
	public String getHost();

	public void setHost(String host);

	public int getPort();

	public void setPort(int port);

	public int getReconnectionDelay();

	public void setReconnectionDelay(int delay);

	public boolean isPrintLocationInfo();

	public void setPrintLocationInfo(boolean print);
}
