/*
 * Carries only an error id, handed unchanged to the JDException base constructor.
 */
package jet.web.dhtml;

import jet.JDException;

/**
 * A DHTML failure whose message, found by its error id, is shown to the user as it is.
 */
public class JDErrorMsgException extends JDException {
	public JDErrorMsgException(int errorID) {
		super(errorID);
	}
}
