/*
 * Extends RptServerException rather than JSException, and takes only a message string.
 */
package jet.server.api.exception;

import jet.server.api.RptServerException;

/**
 * A running task was cancelled, e.g. because it ran longer than its allowed duration.
 */
public class TaskCancellationException extends RptServerException {

	private static final long serialVersionUID = 1L;

	public TaskCancellationException(String message) {
		super(message);
	}
}
