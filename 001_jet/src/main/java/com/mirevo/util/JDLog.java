/*
 * Static facade over one shared JRLogger. Constructing a JDLog hands the class name and the
 * "resource/JDDebug" bundle name to BLogger, stores the resulting logger in the static field, and
 * makes this class the caller boundary. Every static method then forwards to that logger, passing
 * the caller's level index last. A JDLog must be constructed before any static method is used, and
 * each construction replaces the shared logger for all callers.
 */
package com.mirevo.util;

/**
 * This class provides the default debug function for user class.
 *
 */
public class JDLog extends BLogger {
	/**
	 * Shared by every static method and overwritten by each constructor call, so the most recently
	 * constructed instance decides where output goes.
	 */
	protected static JRLogger logger;

	public JDLog(String class_name) {
		super(class_name, "resource/JDDebug");
		logger = super.logger;
		// JRLogger passes this name to log4j as the caller boundary, so reported locations point
		// at the code that called JDLog rather than at this wrapper.
		logger.setFQCN(this.getClass().getName());
	}

	public static void error(int level, int id, Throwable excp) {
		logger.error(id, excp, level);
	}

	public static void error(int level, int id, Object message, Throwable t) {
		// A single message object is wrapped as the one MessageFormat argument for the bundle
		// pattern of id, so it fills {0}.
		logger.error(id, new Object[] { message }, t, level);
	}

	public static void error(int level, int id, Object message) {
		logger.error(id,  new Object[]{message}, null, level);
	}

	public static void error(int level, int id, Object[] messages, Throwable t) {
		logger.error(id,  messages, t, level);
	}

	public static void error(int level, Throwable t) {
		logger.error(null, t, level);
	}

	public static void error(int level, int err) {
		logger.error(err, null, level);
	}

	public static void error(int level, Object message, Throwable t) {
		logger.error(message, t, level);
	}

	public static void error(int level, Object message) {
		logger.error(message, null, level);
	}

	public static void trace(int level, int id, Throwable excp) {
		logger.trace(id, excp, level);
	}

	public static void trace(int level, int id) {
		logger.trace(id, null, level);
	}
	
	public static void trace(int level, int id, Object[] messages) {
		logger.trace(id, messages, null, level);
	}

	public static void trace(int level, int id, Object message) {
		logger.trace(id, new Object[] { message }, null, level);
	}
	
	public static void trace(int level, Throwable t) {
		logger.trace(null, t, level);
	}

	public static void trace(int level, Object message) {
		logger.trace(message, null, level);
	}

	public static void trace(int level, Object message, Throwable t) {
		logger.trace(message, t, level);
	}

	public static void print(Object message) {
		// Level 7 maps to JRLevel.ALL and passes only when the trace threshold index is 7, meaning
		// print output appears only when tracing is set to ALL.
		logger.trace(message, null, 7);
	}

	public static void print(Throwable t) {
		logger.trace(null, t, 7);
	}

	public static void print(Object message, Throwable t) {
		logger.trace(message, t, 7);
	}

	public static boolean isAd() {
		return logger.gAdHoc;
	}

	public static void indent(String message) {
		logger.indent(message);
	}

	public static boolean deIndent(String message) {
		return logger.deIndent(message);
	}

	public static boolean isTrace(int level) {
		// True when the configured trace index is at least level; with INFO (index 5), isTrace(4)
		// is true and isTrace(6) is false.
		return logger.levelEnabled(logger.gTraceLevel, level);
	}

	public static boolean isError(int level) {
		return logger.levelEnabled(logger.gErrorLevel, level);
	}
}
