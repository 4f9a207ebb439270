/*
 * Business-logic exception built from an error id and, optionally, arguments for that error.
 */
package jet.universe.businesslogic.joinpathtools.graph;

import jet.universe.businesslogic.BLException;

public class NoSuchTableException extends BLException {
	public NoSuchTableException(int errorId) {
		super(errorId);
	}
	public NoSuchTableException(int errorId, Object[] args) {
		super(errorId, args);
	}
}
