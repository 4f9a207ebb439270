/*
 * Records go in through addRecord, with or without a record width. They are read through cursors
 * from createCursor, or from createWriteAbleCursor when records must also be appended.
 */
package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * The records of a query kept by the data engine; they are read through cursors.
 */
public interface JDbBufferData {

    void addRecord(JRecord record) throws DSException;
    void addRecord(JRecord record, int recordWidth) throws DSException;
    void close() throws DSException;
    JDbBufferCursor createCursor() throws DSException;
    JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException;
    void finish();
    DataCacheInfo getDataCacheInfo();
    JRecordModel getRecordModel();
    int getType();
}
