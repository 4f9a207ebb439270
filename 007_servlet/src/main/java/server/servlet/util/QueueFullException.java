/*
 * Checked exception that Queue.add throws once the queue reaches capacity; it carries a numeric
 * message id, with optional arguments and cause, to JSException.
 */
package server.servlet.util;

import jet.JSException;

public class QueueFullException extends JSException {

	private static final long serialVersionUID = -4857903109050539344L;

	public QueueFullException(int messageId, Object[] arguments, Throwable nested) {
		super(messageId, arguments, nested);
	}

	public QueueFullException(int messageId) {
		super(messageId);
	}

	public QueueFullException(int messageId, Throwable nested) {
		super(messageId, nested);
	}

}
