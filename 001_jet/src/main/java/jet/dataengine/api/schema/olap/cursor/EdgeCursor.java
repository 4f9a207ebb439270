/*
 * Combines row navigation with a long position to step through an edge's tuples. It holds
 * DimensionCursor objects that can be replaced as a List or changed one at a time, links back to
 * its page or ordinate CubeCursor, and carries the current Segment and a total navigation mode.
 */
package jet.dataengine.api.schema.olap.cursor;

import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.enumerations.NavigateTotalType;
import jet.dataengine.api.schema.olap.query.querycoremodel.Segment;

/**
 * Walks the tuples of an edge; its dimension cursors show the members of the current tuple.
 */
public interface EdgeCursor extends RowDataNavigation, Cursor {
	/**
	 * Takes a raw List, so element types are not checked here, unlike addDimensionCursor.
	 */
	void setDimensionCursor(List dcList) throws DSException;
	List getDimensionCursor() throws DSException;
	void addDimensionCursor(DimensionCursor dimensionCursor) throws DSException;
	void removeDimensionCursor(DimensionCursor dimensionCursor) throws DSException;
	CubeCursor getPageOwner() throws DSException;
	CubeCursor getOrdinateOwner() throws DSException;
	void setCurrentSegment(Segment segment) throws DSException;
	Segment getCurrentSegment() throws DSException;
	void setNavigateTotalType(NavigateTotalType type) throws DSException;
	NavigateTotalType getNavigateTotalType() throws DSException;
}
