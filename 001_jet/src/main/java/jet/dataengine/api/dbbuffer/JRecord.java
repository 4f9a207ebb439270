/*
 * Extends the connect Record with a settable position and row id, a column count and refresh;
 * getRowID and setRowID may fail with DSException.
 */
package jet.dataengine.api.dbbuffer;

import jet.connect.Record;
import jet.dataengine.api.DSException;

/**
 * A record of the data engine's buffers: a connect record that also knows its position, row id,
 * record model and the cursor it depends on.
 */
public interface JRecord extends Record {

    int columnCount();
    JDbBufferCursor getDependCursor();
    int getPosition();
    JRecordModel getRecordModel();
    int getRowID() throws DSException;
    void refresh();
    void setPosition(int position);
    void setRowID(int rowId) throws DSException;
}
