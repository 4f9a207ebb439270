/*
 * Declares two values: the report home as a path string, and the server's settings as Properties.
 */
package jet.server.api.http;

import java.util.Properties;

/**
 * Contract of the server's CustomizedServerEnv, as its implementations (DefaultServerEnv) hold it and its callers use it.
 */
public interface CustomizedServerEnv
{
	public String getReportHome();

	public Properties getServerProperties();
}
