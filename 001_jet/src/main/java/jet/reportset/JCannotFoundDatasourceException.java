/*
 * Either form passes its JRError code unchanged to JRException; the second form also passes the
 * message arguments and the cause.
 */
package jet.reportset;

import jet.JRException;

/**
 * A data source that the catalog of a report does not hold; the code is a key of resource/JRError.
 */
public class JCannotFoundDatasourceException extends JRException {

	public JCannotFoundDatasourceException(int errorID) {
		super(errorID);
	}

	public JCannotFoundDatasourceException(int errorID, Object[] args, Throwable t) {
		super(errorID, args, t);
	}
}
