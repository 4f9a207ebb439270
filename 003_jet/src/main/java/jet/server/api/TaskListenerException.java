/*
 * Built from a message ID, from a message ID with parameters and a cause, or from a plain message,
 * which suits listener code that has no message ID.
 */
package jet.server.api;

import jet.JSException;

/**
 * A task listener refused or failed on a task event.
 */
public class TaskListenerException extends JSException {

	private static final long serialVersionUID = 1L;

	public TaskListenerException(int messageID) {
		super(messageID);
	}

	public TaskListenerException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public TaskListenerException(String message) {
		super(message);
	}
}
