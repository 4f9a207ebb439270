/*
 * Log settings. getLoggers returns the loggers as ConfigLogger objects, while the other methods
 * reach one logger by an int id. load, loadProperties and update move the settings in and out, and
 * update reports a boolean.
 */
package jet.server.api.admin.cfg;

import jet.server.api.admin.cfg.logger.ConfigLogger;

/**
 * Contract of the server's ConfigurationLog, as its implementations (JRConfigurationLog) hold it and its callers use it.
 */
public interface ConfigurationLog
{
	public ConfigLogger[] getLoggers();

	public void load();

	public boolean update();

	public String getDescription(int loggerId);

	public void setLogLevel(int loggerId, int logLevel);

	public int getBufferSize(int loggerId);

	public void setHost(int loggerId, String host);

	public String getHost(int loggerId, String logTo);

	public void setPort(int loggerId, int port);

	public int getPort(int loggerId, String logTo);

	public void loadProperties();
}
