/*
 * Checked and message-only, so the hook's failure reaches callers as text alone.
 */
package jet.exception;

/**
 * Failure of a class named in a report's URL hook (jet.util.JURL) while it runs.
 */
public class JURLExecuterException extends Exception {
	public JURLExecuterException(String message) {
		super(message);
	}
}
