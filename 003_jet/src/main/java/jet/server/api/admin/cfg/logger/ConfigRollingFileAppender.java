package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigRollingFileAppender, as its implementations (JRConfigRollingFileAppender) hold it and its callers use it.
 */
public interface ConfigRollingFileAppender
{
	public long getMaxFileSize();

	public void setMaxFileSize(long iMaxFileSize);
}
