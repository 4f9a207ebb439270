/*
 * Writes messages straight to System.err, without going through the server's logging.
 */
package jet.server.util;

import jet.server.log.ServiceLogger;

/**
 * Reports errors of the server's own logging, which cannot be written to the log that failed:
 * they go to the standard error stream and, with an exception, to the server's error log.
 */
public class ErrorMessages {
	public static void error(String msg) {
		System.err.println(msg);
	}

	public static void error(String msg, Throwable t) {
		// The message and the exception's text are joined with " : ", so a message with an
		// IOException reads "msg : java.io.IOException..."; with a null exception, only the
		// message is written.
		System.err.println(msg + (t == null ? "" : " : " + t));
		if (t != null)
			ServiceLogger.logError(t);
	}
}
