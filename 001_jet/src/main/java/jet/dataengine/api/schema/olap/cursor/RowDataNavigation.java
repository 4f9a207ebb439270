/*
 * Mirrors ResultSet movement: absolute moves (first, last, beforeFirst, afterLast), single steps,
 * relative moves, position tests, and fetch direction and size hints.
 */
package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;

/**
 * Moves a cursor over its rows.
 */
public interface RowDataNavigation {
	boolean next() throws DSException;
	void close() throws DSException;
	void beforeFirst() throws DSException;
	void afterLast() throws DSException;
	boolean first() throws DSException;
	int getType() throws DSException;
	boolean isAfterLast() throws DSException;
	boolean isBeforeFirst() throws DSException;
	boolean isFirst() throws DSException;
	boolean isLast() throws DSException;
	boolean last() throws DSException;
	boolean previous() throws DSException;
	/**
	 * As in ResultSet, a negative count moves backwards: relative(-2) from row 5 targets row 3.
	 */
	boolean relative(int rows) throws DSException;
	int getFetchDirection() throws DSException;
	void setFetchDirection(int direction) throws DSException;
	int getFetchSize() throws DSException;
	void setFetchSize(int size) throws DSException;
}
