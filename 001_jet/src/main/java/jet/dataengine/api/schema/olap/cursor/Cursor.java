/*
 * Positions are longs, so an extent beyond the int range still fits; setPosition moves the cursor
 * and getPosition reads the position back.
 */
package jet.dataengine.api.schema.olap.cursor;

import jet.dataengine.api.DSException;

/**
 * A cursor with a long position over an extent of rows.
 */
public interface Cursor {
	long getExtent() throws DSException;
	void setPosition(long position) throws DSException;
	long getPosition() throws DSException;
}
