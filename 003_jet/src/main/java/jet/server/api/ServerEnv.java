package jet.server.api;

/**
 * Contract of the server's ServerEnv, as its implementations (JRRptServer) hold it and its callers use it.
 */
public interface ServerEnv
{
	public String getHomePath();

	public String getDynamicClassDir();

	public int getBuildNumber();

	public WebPageOptions getWebPageOptions();
}
