/*
 * Declares typed reads of the current row's columns, by 1-based index or by name, in the
 * java.sql.ResultSet style. Date, time, timestamp, blob, clob and array values use this program's
 * own datatypes rather than java.sql ones. A column can also hold a whole relation, read as data
 * or as a JRelation with its own cursor.
 */
package com.mirevo.dataservice.api.schema.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.relational.IRelationData;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;

import jet.dataengine.api.DSException;

/**
 * Reads the values of the current row of a relation, by column index (from 1) or column name,
 * as java.sql.ResultSet does.
 */
public interface JRelationAccessor {

    /**
     * Following the ResultSet pattern, this answers for the value read last, so call it after a
     * getter.
     */
    boolean wasNull() throws DSException;

    /**
     * Index overloads start at column 1, not 0.
     */
    String getString(int columnIndex) throws DSException;

    boolean getBoolean(int columnIndex) throws DSException;

    byte getByte(int columnIndex) throws DSException;

    short getShort(int columnIndex) throws DSException;

    int getInt(int columnIndex) throws DSException;

    long getLong(int columnIndex) throws DSException;

    float getFloat(int columnIndex) throws DSException;

    double getDouble(int columnIndex) throws DSException;

    BigDecimal getBigDecimal(int columnIndex) throws DSException;

    byte[] getBytes(int columnIndex) throws DSException;

    Date getDate(int columnIndex) throws DSException;

    Time getTime(int columnIndex) throws DSException;

    /**
     * The Calendar form reads a time with the calendar supplied by the caller.
     */
    Time getTime(int columnIndex, Calendar cal) throws DSException;

    Timestamp getTimestamp(int columnIndex) throws DSException;

    InputStream getBinaryStream(int columnIndex) throws DSException;

    Object getObject(int columnIndex) throws DSException;

    Blob getBlob(int columnIndex) throws DSException;

    Clob getClob(int columnIndex) throws DSException;

    Array getArray(int columnIndex) throws DSException;

    /**
     * A nested relation can be taken as IRelationData.
     */
    IRelationData getRelationData(int columnIndex) throws DSException;

    /**
     * A nested relation can also be taken as a JRelation, moved through with its own cursor.
     */
    JRelation getRelation(int columnIndex) throws DSException;

    /**
     * Each name overload mirrors the index overload of the same type.
     */
    String getString(String columnName) throws DSException;

    boolean getBoolean(String columnName) throws DSException;

    byte getByte(String columnName) throws DSException;

    short getShort(String columnName) throws DSException;

    int getInt(String columnName) throws DSException;

    long getLong(String columnName) throws DSException;

    float getFloat(String columnName) throws DSException;

    double getDouble(String columnName) throws DSException;

    BigDecimal getBigDecimal(String columnName) throws DSException;

    byte[] getBytes(String columnName) throws DSException;

    Date getDate(String columnName) throws DSException;

    Time getTime(String columnName) throws DSException;

    Time getTime(String columnName, Calendar cal) throws DSException;

    Timestamp getTimestamp(String columnName) throws DSException;

    InputStream getBinaryStream(String columnName) throws DSException;

    Object getObject(String columnName) throws DSException;

    Blob getBlob(String columnName) throws DSException;

    Clob getClob(String columnName) throws DSException;

    Array getArray(String columnName) throws DSException;

    /**
     * For nested relations the String parameter is a column label.
     */
    IRelationData getRelationData(String columnLabel) throws DSException;

    JRelation getRelation(String columnLabel) throws DSException;
}
