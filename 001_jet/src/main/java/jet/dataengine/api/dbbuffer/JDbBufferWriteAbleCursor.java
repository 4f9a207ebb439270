/*
 * Adds the two appending calls to the cursor, plus getType, which JDbBufferData also declares.
 */
package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * A cursor over a buffer that records can also be appended to; addRecord returns the position
 * the record was stored at.
 */
public interface JDbBufferWriteAbleCursor extends JDbBufferCursor {

    int addRecord(JRecord record) throws DSException;

    int addRecord(JRecord record, int recordWidth) throws DSException;

    int getType();
}
