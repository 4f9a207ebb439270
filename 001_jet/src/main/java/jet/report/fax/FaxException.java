/*
 * Checked exception that carries only a message about a failed fax.
 */
package jet.report.fax;

/**
 * A failure to send a fax.
 */
public class FaxException extends Exception {

	public FaxException(String message) {
		super(message);
	}
}
