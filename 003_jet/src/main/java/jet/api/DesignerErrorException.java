/*
 * Checked exception of the designer API that carries either its own text or a wrapped cause.
 */
package jet.api;

/**
 * An error of the designer API: a bad name, a handle that cannot be used, or a failure of the
 * catalog or report underneath.
 */
public class DesignerErrorException extends Exception {

	private static final long serialVersionUID = 1L;

	public DesignerErrorException(String message) {
		super(message);
	}

	public DesignerErrorException(Throwable cause) {
		// Copies the cause's message, so getMessage matches it; a null cause gives a null message.
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
