/*
 * Two constructors that pass an error id, with or without arguments and a cause, straight to
 * JRException.
 */
package jet.css;

import jet.JRException;

/**
 * A failure to read or apply a CSS style sheet; the code is a key of resource/JRError.
 */
public class JCSSException extends JRException {

	public JCSSException(int errorID) {
		super(errorID);
	}

	public JCSSException(int errorID, Object[] args, Throwable t) {
		super(errorID, args, t);
	}
}
