package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigTelnetAppender, as its implementations (JRConfigTelnetAppender) hold it and its callers use it.
 */
public interface ConfigTelnetAppender
{
	public String getLayout();

	public String getPatternConversion();

	public int getPort();

	public void setLayout(String value);

	public void setPatternConversion(String value);

	public void setPort(int value);

	public String getName();

	public String getThreshold();

	public boolean isSelected();

	public void setSelected(boolean selected);

	public void setThreshold(String value);
}
