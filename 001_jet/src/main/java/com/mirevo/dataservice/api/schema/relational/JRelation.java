/*
 * Declares a cursor over the rows of a relation, with movement, position tests and metadata.
 * Values of the current row are read through JRelationAccessor.
 */
package com.mirevo.dataservice.api.schema.relational;

import jet.dataengine.api.DSException;

/**
 * A relation read row by row with a cursor, as java.sql.ResultSet is read: the cursor starts
 * before the first row.
 */
public interface JRelation extends JRelationAccessor {

    JRelationMetaData getMetaData() throws DSException;

    /**
     * Moves to the next row and returns false once the cursor has passed the last row.
     */
    boolean next() throws DSException;

    boolean previous() throws DSException;

    boolean first() throws DSException;

    boolean last() throws DSException;

    void beforeFirst() throws DSException;

    void afterLast() throws DSException;

    boolean isFirst() throws DSException;

    boolean isLast() throws DSException;

    boolean isBeforeFirst() throws DSException;

    boolean isAfterLast() throws DSException;

    /**
     * Moves the cursor by a signed number of rows from the current row.
     */
    boolean relative(int rows) throws DSException;

    /**
     * The position is a long while getCurrentRowID and size are ints.
     */
    long getPosition() throws DSException;

    void setPosition(long position) throws DSException;

    int getCurrentRowID() throws DSException;

    int size();

    int getType() throws DSException;

    /**
     * Releases the relation once reading is finished.
     */
    void close() throws DSException;
}
