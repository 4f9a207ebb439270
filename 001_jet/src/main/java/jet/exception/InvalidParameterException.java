/*
 * Checked and message-only; the text is the sole detail carried to callers.
 */
package jet.exception;

/**
 * A parameter value that is missing or does not fit the parameter's type or format.
 */
public class InvalidParameterException extends Exception {
	public InvalidParameterException(String message) {
		super(message);
	}
}
