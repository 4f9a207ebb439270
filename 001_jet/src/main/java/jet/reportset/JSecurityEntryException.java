/*
 * The single constructor hands the JRError code and the failure cause unchanged to JRException.
 */
package jet.reportset;

import jet.JRException;

/**
 * A security entry of a data set that cannot be found or used; the code is a key of resource/JRError.
 */
public class JSecurityEntryException extends JRException {

	public JSecurityEntryException(int errorID, Throwable t) {
		super(errorID, t);
	}
}
