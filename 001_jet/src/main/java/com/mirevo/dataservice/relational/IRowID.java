/*
 * Describes the cursor over a relation's row ids that relations move and read through. Positions
 * are the indexes into the sequence of row ids, while getRowID and getCurrentRowID give the stored
 * id at an index or at the cursor, so ids and positions may differ except in BaseRowID. The fetch
 * and warning methods mirror the JDBC ResultSet ones.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * The row ids of a relation, walked with a cursor as a JDBC result set is: the position
 * starts before the first row, and the methods named after the ResultSet ones move it alike.
 */
public interface IRowID {

    /**
     * The row id stored at an index of the sequence, as opposed to the cursor's own position.
     */
    int getRowID(int index) throws DSException;

    int getCurrentRowID() throws DSException;

    /**
     * GeneralRelation checks this before loading a tuple, so it must be false whenever the cursor
     * is not on a row.
     */
    boolean currentRowIDIsAvailable() throws DSException;

    IntList getRowIDs() throws DSException;

    int size() throws DSException;

    boolean next() throws DSException;

    boolean previous() throws DSException;

    void beforeFirst() throws DSException;

    void afterLast() throws DSException;

    boolean first() throws DSException;

    boolean last() throws DSException;

    boolean isBeforeFirst() throws DSException;

    boolean isAfterLast() throws DSException;

    boolean isFirst() throws DSException;

    boolean isLast() throws DSException;

    boolean relative(int rows) throws DSException;

    void setPosition(long position) throws DSException;

    /**
     * The cursor's position as a long; the int overload below instead maps a given row id to its
     * position and declares no DSException.
     */
    long getPosition() throws DSException;

    /**
     * The position of the row id in the row ids.
     */
    int getPosition(int rowID);

    void setFetchDirection(int direction) throws DSException;

    int getFetchDirection() throws DSException;

    void setFetchSize(int rows) throws DSException;

    int getFetchSize() throws DSException;

    void clearWarnings() throws DSException;

    void getWarnings() throws DSException;

    /**
     * Returns a long, distinct from the int size.
     */
    long getExtent() throws DSException;

    /**
     * Whether all the row ids are known (a lazily filled list may still grow).
     */
    boolean isFinished();
}
