/*
 * Each subclass passes its logger name and bundle to the constructor, which fetches that logger as
 * a JRLogger and attaches the bundle. The static block runs JRLoggerReg setup before any instance
 * exists.
 */
package com.mirevo.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the product's loggers (JRLog, JDLog, JWLog): each wraps the JRLogger of a log4j logger
 * name, whose messages by id come from the given resource bundle. Error and trace levels are
 * chosen by index in the level table.
 */
public abstract class BLogger {
	/**
	 * The levels that can be set for error output and for trace output, by index.
	 */
	public static final JRLevel[] errLevels = JRLogger.levelTable;
	/**
	 * Both tables are the same array, JRLogger.levelTable, so an error index and a trace index
	 * name the same levels.
	 */
	public static final JRLevel[] traceLevels = JRLogger.levelTable;

	static {
		// Registers the loggers on first use, so the static logging methods have their logger.
		JRLoggerReg.ensureInitialized();
	}

	String loggerName;
	protected JRLogger logger;
	private JRLoggerReg register;

	protected BLogger(String loggerName, String resourceFile) {
		this.loggerName = loggerName;
		// The cast needs the log4j repository to create JRLoggers, as JRBLoggerFactory does; any
		// other logger class fails here with ClassCastException.
		logger = (JRLogger) JRLogger.getLogger(loggerName);
		try {
			logger.setResourceBundle(ResourceBundle.getBundle(resourceFile));
		}
		catch (MissingResourceException e) {
			// without a bundle, messages by id are logged as their bare id
		}
	}

	public JRLogger getLog() {
		return logger;
	}

	void setRegister(JRLoggerReg register) {
		this.register = register;
	}
}
