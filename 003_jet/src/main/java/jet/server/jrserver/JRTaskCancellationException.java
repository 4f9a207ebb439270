/*
 * Keeps the cancelled ViewRptTask alongside the message. The task is transient, so only the
 * message survives serialization.
 */
package jet.server.jrserver;

import jet.server.api.exception.TaskCancellationException;
import jet.server.schedule.jrtasks.ViewRptTask;

/**
 * The on-demand task was cancelled by the server; holds the cancelled task.
 */
public class JRTaskCancellationException extends TaskCancellationException {

	private static final long serialVersionUID = 1L;

	private final transient ViewRptTask task;

	public JRTaskCancellationException(String message, ViewRptTask task) {
		super(message);
		this.task = task;
	}
}
