/*
 * Describes one row of relation data read by typed column getters, with columns counted from 1 as
 * in JDBC. A tuple is reused across rows: init moves it onto the row of a given id, and the
 * getters then read that row until the next init. wasNull reports on the most recent getter call.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * One row of a relation, read column by column (columns are numbered from 1, as in JDBC).
 * init moves the tuple onto the row of the given id.
 */
public interface ITuple {

    /**
     * Takes a row id, not a cursor position; GeneralRelation passes the row id cursor's current id
     * here.
     */
    void init(int rowID) throws DSException;

    JRelationMetaData getMetaData() throws DSException;

    int dataType(int column) throws DSException;

    /**
     * Unlike wasNull, this asks about a column directly, without reading it first.
     */
    boolean isNull(int column) throws DSException;

    /**
     * Valid only after a getter; it reports whether the value just read was null.
     */
    boolean wasNull() throws DSException;

    BigDecimal getBigDecimal(int column) throws DSException;

    boolean getBoolean(int column) throws DSException;

    byte getByte(int column) throws DSException;

    byte[] getBytes(int column) throws DSException;

    short getShort(int column) throws DSException;

    int getInt(int column) throws DSException;

    long getLong(int column) throws DSException;

    float getFloat(int column) throws DSException;

    double getDouble(int column) throws DSException;

    String getString(int column) throws DSException;

    Date getDate(int column) throws DSException;

    Time getTime(int column) throws DSException;

    /**
     * Spelled getTimeStamp here, while relations spell theirs getTimestamp.
     */
    Timestamp getTimeStamp(int column) throws DSException;

    Blob getBlob(int column) throws DSException;

    Clob getClob(int column) throws DSException;

    Array getArray(int column) throws DSException;

    Object getObject(int column) throws DSException;

    /**
     * A column may hold a whole nested relation data, such as the detail rows of a group.
     */
    IRelationData getRelationData(int column) throws DSException;

    void close() throws DSException;
}
