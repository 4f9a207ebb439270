/*
 * Common settings of one log destination: its name, a threshold level held as a String, and a
 * selected flag. The subinterfaces add the settings for each kind of destination.
 */
package jet.server.api.admin.cfg.logger;

/**
 * Contract of the server's ConfigAppender, as its implementations (JRConfigAppender) hold it and its callers use it.
 */
public interface ConfigAppender
{
	/**
	 * The layouts an appender can use, in the order of the layout classes written to the
	 * configuration file.
	 */
	public static final String[] LAYOUTS = { "Pattern", "HTML", "XML", "TTCC", "Simple" };

	public String getName();

	public String getThreshold();

	public void setThreshold(String threshold);

	public boolean isSelected();

	public void setSelected(boolean selected);
}
