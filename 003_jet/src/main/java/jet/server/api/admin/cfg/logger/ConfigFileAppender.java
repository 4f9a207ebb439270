/*
 * Adds the file name and an int buffer size to the common settings, plus the layout and pattern
 * conversion that the rolling file appenders inherit.
 */
package jet.server.api.admin.cfg.logger;

/**
 * Settings of the log destination that writes to a file.
 */
public interface ConfigFileAppender extends ConfigAppender
{
	public String getFileName();

	public void setFileName(String fileName);

	public int getBufferSize();

	public void setBufferSize(int bufferSize);

	public String getLayout();

	public void setLayout(String layout);

	public String getPatternConversion();

	public void setPatternConversion(String conversion);
}
