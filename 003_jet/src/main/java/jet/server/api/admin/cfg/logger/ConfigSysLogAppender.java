package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigSysLogAppender, as its implementations (JRConfigSysLogAppender) hold it and its callers use it.
 */
public interface ConfigSysLogAppender
{
	public String getHost();

	public String getLayout();

	public String getPatternConversion();

	public void setHost(String value);

	public void setLayout(String value);

	public void setPatternConversion(String value);

	public String getName();

	public String getThreshold();

	public boolean isSelected();

	public void setSelected(boolean selected);

	public void setThreshold(String value);
}
