package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;

public interface DimensionCursor extends RowDataAccessor, RowDataNavigation, Cursor
{
	/**
	 * Edge start and end are long positions on the edge, not member indexes; the setters narrow
	 * the range this dimension walks.
	 */
	long getEdgeStart( ) throws DSException;
	void setEdgeStart( long startPosition ) throws DSException;
	long getEdgeEnd( ) throws DSException;
	void setEdgeEnd( long endPosition ) throws DSException;

	/**
	 * Get the cursor for the edge associated with this dimension.
	 * 
	 * @return the EdgeCursor for this dimension
	 */
	EdgeCursor getEdgeCursor( ) throws DSException;

	/**
	 * Move this cursor to the Total row.
	 * @throws DSException
	 */
	void toTotal( ) throws DSException;
	
	/**
	 * Returns true if this cursor is currently on a Total row.
	 * @return true if this cursor is currently on a Total row.
	 */
	boolean isTotal( ) throws DSException;
	
	/**
	 * Get the number of dimension members.
	 * 
	 * @return count N of members in this dimension's axis
	 */
	int getMemberCount() throws DSException;
}
