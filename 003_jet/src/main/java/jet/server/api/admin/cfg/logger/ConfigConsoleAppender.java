package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigConsoleAppender, as its implementations (JRConfigConsoleAppender) hold it and its callers use it.
 */
public interface ConfigConsoleAppender
{
	public String getLayout();

	public String getPatternConversion();

	public String getTarget();

	public void setLayout(String value);

	public void setPatternConversion(String value);

	public void setTarget(String value);

	public String getName();

	public String getThreshold();

	public boolean isSelected();

	public void setSelected(boolean selected);

	public void setThreshold(String value);
}
