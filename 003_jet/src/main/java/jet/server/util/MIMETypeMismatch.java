/*
 * Carries only the error id that its constructor passes on to JSException.
 */
package jet.server.util;

import jet.JSException;

/**
 * Thrown when a resource is not of the MIME type the operation needs (a report expected, a
 * catalog found...).
 */
public class MIMETypeMismatch extends JSException {
	public MIMETypeMismatch(int errorID) {
		super(errorID);
	}
}
