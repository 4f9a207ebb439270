/*
 * Moves over a buffer's records in the manner of a JDBC result set. beforeFirst, first, next,
 * previous, last and afterLast move the position, the is methods test it, and getPosition and
 * setPosition read and set it by number. nextRecord fills a record the caller supplies, such as
 * one from createRecord, and close ends the cursor. Most moves can fail with DSException.
 */
package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import java.sql.SQLException;

/**
 * A cursor over the records of a data engine buffer.
 */
public interface JDbBufferCursor {

    void afterLast() throws DSException;
    void beforeFirst() throws DSException;
    void close() throws DSException;
    JRecord createRecord() throws DSException;
    boolean finished();
    boolean first() throws DSException;
    int getCurrentEnd();
    DataCacheInfo getDataCacheInfo();
    int getPosition() throws DSException;
    int getPosition(int index) throws DSException;
    JRecordModel getRecordModel();
    boolean isAfterLast() throws DSException;
    boolean isBeforeFirst() throws DSException;
    boolean isFastPass();
    boolean isFirst() throws DSException;
    boolean isLast() throws DSException;
    int isNoRecord() throws DSException, SQLException;
    boolean last() throws DSException;
    boolean next() throws DSException;
    void nextRecord(JRecord record) throws DSException;
    boolean previous() throws DSException;
    void setID(int i);
    void setPosition(int position) throws DSException;
    int size() throws DSException;
}
