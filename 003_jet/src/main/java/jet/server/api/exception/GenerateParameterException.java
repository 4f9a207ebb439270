/*
 * Passes its detail to JSException as a message id, as a message id with params and a cause, or as
 * a wrapped cause. There is no plain-message constructor.
 */
package jet.server.api.exception;

import jet.JSException;

/**
 * The parameters of a report cannot be built.
 */
public class GenerateParameterException extends JSException {

	private static final long serialVersionUID = 1L;

	public GenerateParameterException(int messageID) {
		super(messageID);
	}

	public GenerateParameterException(int messageID, Object[] params, Throwable cause) {
		super(messageID, params, cause);
	}

	public GenerateParameterException(Throwable cause) {
		super(cause);
	}
}
