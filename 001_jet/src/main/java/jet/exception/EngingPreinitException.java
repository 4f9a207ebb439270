/*
 * Wraps a throwable raised before the engine starts as a JRException and keeps it in a field. The
 * three printStackTrace overloads and toString all report that wrapped throwable, not the wrapper.
 */
package jet.exception;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JRException;

/**
 *
 * Wraps an exception raised before the engine starts and delegates stack trace output to it.
 *
 * */
public class EngingPreinitException extends JRException {
	Throwable cause;

	public EngingPreinitException(Throwable exception) {
		super(exception);
		cause = exception;
	}

	/**
	 * Prints the wrapped exception's trace in place of this wrapper's own trace.
	 */
	public void printStackTrace() {
		cause.printStackTrace();
		return;
	}

	public void printStackTrace(PrintWriter printwriter) {
		cause.printStackTrace(printwriter);
		return;
	}

	public void printStackTrace(PrintStream printstream) {
		cause.printStackTrace(printstream);
		return;
	}

	public String toString() {
		StringWriter stringwriter = new StringWriter();
		// With a null cause the suffix is empty and only the JRException text is returned;
		// otherwise the cause's full trace is appended in brackets.
		if (cause != null)
			cause.printStackTrace(new PrintWriter(stringwriter));
		return super.toString()
				+ (cause == null ? "" : new StringBuilder("[Cause by:")
						.append(stringwriter.toString()).append("]")
						.toString());
	}

	public Throwable getException() {
		return cause;
	}
}
