package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigNTLogAppender, as its implementations (JRConfigNTLogAppender) hold it and its callers use it.
 */
public interface ConfigNTLogAppender
{
	public String getLayout();

	public String getPatternConversion();

	public String getSource();

	public void setLayout(String value);

	public void setPatternConversion(String value);

	public String getName();

	public String getThreshold();

	public boolean isSelected();

	public void setSelected(boolean selected);

	public void setThreshold(String value);
}
