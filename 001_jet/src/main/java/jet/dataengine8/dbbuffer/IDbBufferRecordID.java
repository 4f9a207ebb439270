/*
 * Declares the movement and lookup operations over a buffer's record index in the manner of a JDBC
 * result set. These are the before-first and after-last positions, the first, last, next and
 * previous moves, and the conversion between a record's position and its row id.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;

/**
 * The index a buffer cursor moves over: positions of the records in the buffer and their row ids.
 */
public interface IDbBufferRecordID {

    void afterLast() throws DSException;
    void beforeFirst() throws DSException;
    boolean currentIndexIsAvailable() throws DSException;
    boolean finished();
    boolean first() throws DSException;
    int getCurrentIndex() throws DSException;
    long getPosition() throws DSException;
    /**
     * Overloads the no-argument getPosition: this one maps a row id to its position, and getRowID
     * maps a position back.
     */
    int getPosition(int rowId) throws DSException;
    int getRowID(int index) throws DSException;
    boolean isAfterLast() throws DSException;
    boolean isBeforeFirst() throws DSException;
    boolean isFirst() throws DSException;
    boolean isLast() throws DSException;
    boolean last() throws DSException;
    boolean next() throws DSException;
    boolean previous() throws DSException;
    void setPosition(int position0) throws DSException;
    int size() throws DSException;
}
