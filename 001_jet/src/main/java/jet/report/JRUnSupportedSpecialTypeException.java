/*
 * Both constructors pass the error ID, and the second also the message arguments and cause,
 * unchanged to JRException.
 */
package jet.report;

import jet.JRException;

/**
 * A special field (system field) type that the object does not support; the code is a key of resource/JRError.
 */
public class JRUnSupportedSpecialTypeException extends JRException {

	public JRUnSupportedSpecialTypeException(int errorID) {
		super(errorID);
	}

	public JRUnSupportedSpecialTypeException(int errorID, Object[] args, Throwable t) {
		super(errorID, args, t);
	}
}
