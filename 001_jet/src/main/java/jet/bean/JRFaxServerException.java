/*
 * Checked exception carrying only a message, for fax server failures.
 */
package jet.bean;

/**
 * A failure of the fax server or of sending a fax through it.
 */
public class JRFaxServerException extends Exception {

	public JRFaxServerException(String message) {
		super(message);
	}
}
