/*
 * A cube view's cursor: it reads typed cell values through RowDataAccessor, exposes its ordinate
 * edges' cursors as a raw List, and is released through close.
 */
package jet.dataengine.api.schema.olap.cursor;

import java.util.List;

import jet.dataengine.api.DSException;

/**
 * Reads the cell values of a cube view at the current positions of its ordinate edges.
 */
public interface CubeCursor extends RowDataAccessor {
	/**
	 * @return the EdgeCursors of the ordinate edges
	 */
	List getOrdinateEdge() throws DSException;

	/**
	 * @return true if the cube holds no record
	 */
	boolean isNoRecord() throws DSException;

	void close() throws DSException;
}
