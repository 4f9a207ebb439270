package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigFileAppender, as its implementations (JRConfigFileAppender) hold it and its callers use it.
 */
public interface ConfigFileAppender
{
	public String getLayout();

	public void setLayout(String layout);

	public String getPatternConversion();

	public void setPatternConversion(String conversion);

	public String getFileName();

	public void setFileName(String fileName);

	public int getBufferSize();

	public void setBufferSize(int iBufferSize);

	public String getName();

	public String getThreshold();

	public void setThreshold(String threshold);

	public boolean isSelected();

	public void setSelected(boolean selected);
}
