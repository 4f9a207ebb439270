/*
 * Adds layout, pattern conversion and target strings to the common appender settings; the layout
 * names are listed in LAYOUTS.
 */
package jet.server.api.admin.cfg.logger;

/**
 * Settings of the log destination that writes to the console.
 */
public interface ConfigConsoleAppender extends ConfigAppender
{
	public String getLayout();

	public void setLayout(String layout);

	public String getPatternConversion();

	public void setPatternConversion(String conversion);

	public String getTarget();

	public void setTarget(String target);
}
