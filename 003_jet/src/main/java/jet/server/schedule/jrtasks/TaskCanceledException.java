/*
 * Hands the error id, and optionally its arguments and cause, to JSException when a running report
 * task turns out to be canceled.
 */
package jet.server.schedule.jrtasks;

import jet.JSException;

/**
 * Thrown when a report task is found canceled while it runs.
 */
public class TaskCanceledException extends JSException {
	public TaskCanceledException(int errorID) {
		super(errorID);
	}

	public TaskCanceledException(int errorID, Object[] args, Throwable t) {
		super(errorID, args, t);
	}
}
