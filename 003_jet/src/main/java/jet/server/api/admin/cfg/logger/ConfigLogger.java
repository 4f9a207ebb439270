/*
 * Settings of one logger: a level, separate error and trace levels, an additivity flag and its
 * appenders, with every level held as a String.
 */
package jet.server.api.admin.cfg.logger;

import jet.server.log.JRLoggerUtility;

/**
 * Contract of the server's ConfigLogger, as its implementations (JRConfigLogger) hold it and its callers use it.
 */
public interface ConfigLogger
{
	/**
	 * The levels a logger can be set to, in upper case.
	 */
	public static final String[] LEVELS = JRLoggerUtility.getLoggerLevels(true);

	public String getName();

	public String getDescription();

	public String getLevel();

	public void setLevel(String level);

	public String getErrorLevel();

	public String getTraceLevel();

	public void setErrorLevel(String level);

	public void setTraceLevel(String level);

	public boolean isAdditivity();

	public void setAdditivity(boolean additivity);

	/**
	 * Returns the base type, so settings beyond name, threshold and selection are reached through
	 * the subinterfaces.
	 */
	public ConfigAppender[] getAppenders();
}
