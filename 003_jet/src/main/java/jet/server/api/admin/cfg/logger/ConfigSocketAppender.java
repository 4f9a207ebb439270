package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigSocketAppender, as its implementations (JRConfigSocketAppender) hold it and its callers use it.
 */
public interface ConfigSocketAppender
{
	public String getHost();

	public int getPort();

	public void setHost(String value);

	public void setPort(int value);

	public String getName();

	public String getThreshold();

	public boolean isSelected();

	public void setSelected(boolean selected);

	public void setThreshold(String value);
}
