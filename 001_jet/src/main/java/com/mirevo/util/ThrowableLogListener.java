/*
 * A callback that receives the context string, the message and the throwable of each throwable
 * that is logged.
 */
package com.mirevo.util;

/**
 * Told of every throwable passed to a log call, with the nested diagnostic context and the
 * message it was logged with.
 */
public interface ThrowableLogListener {
	public void throwableReceived(String context, String message, Throwable t);
}
