/*
 * Checked exception that Queue.remove throws when the queue holds no items; it passes a numeric
 * message id, with optional arguments and cause, to JSException.
 */
package server.servlet.util;

import jet.JSException;

public class QueueEmptyException extends JSException {

	private static final long serialVersionUID = -4857903109050539343L;

	public QueueEmptyException(int messageId, Object[] arguments, Throwable nested) {
		super(messageId, arguments, nested);
	}

	public QueueEmptyException(int messageId) {
		super(messageId);
	}

	public QueueEmptyException(int messageId, Throwable nested) {
		super(messageId, nested);
	}

}
