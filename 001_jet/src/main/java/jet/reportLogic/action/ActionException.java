/*
 * Carries an action failure as a JRError key, a literal message, or a wrapped cause.
 */
package jet.reportLogic.action;

import jet.JRException;

/**
 * A failure of an action on report objects: a message key of resource/JRError, a message, or
 * the failure underneath.
 */
public class ActionException extends JRException {

	private String text;

	public ActionException(int errorID) {
		super(errorID);
	}

	public ActionException(String message) {
		super();
		text = message;
	}

	public ActionException(Throwable t) {
		super(t);
	}

	public String getMessage() {
		// A message given to the String constructor takes precedence; otherwise JRException
		// decides.
		return text != null ? text : super.getMessage();
	}
}
