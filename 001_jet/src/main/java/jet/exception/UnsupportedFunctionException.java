/*
 * Unchecked, so it can be thrown from any method without changing its throws clause.
 */
package jet.exception;

/**
 * A function or setting that this version does not support.
 */
public class UnsupportedFunctionException extends RuntimeException {
	public UnsupportedFunctionException() {
	}

	public UnsupportedFunctionException(String message) {
		super(message);
	}
}
