package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigAppender, as its implementations (JRConfigAppender) hold it and its callers use it.
 */
public interface ConfigAppender
{
	public String getName();

	public String getThreshold();

	public void setThreshold(String threshold);

	public boolean isSelected();

	public void setSelected(boolean selected);
}
