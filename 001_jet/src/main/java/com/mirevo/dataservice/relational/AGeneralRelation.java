/*
 * Implements a JDBC-style result cursor over a relation data by joining two objects the data
 * creates: a row id cursor that holds the position, and a tuple that holds the values of one row.
 * Every move goes to the row id cursor and is then reported through onChangePosition; every value
 * read first calls onGetValueBefore, so a subclass can load the tuple for the current row only
 * when it is needed. Each getter taking a column name resolves it to an index with findColumn and
 * calls the index form. Once close succeeds, the tuple is handed back to the data and every cursor
 * or read call fails through checkClose.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.datatypes.MirevoTime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.TimeZone;

import jet.dataengine.api.DSException;

/**
 * A relation over a relation data: the cursor moves over the row ids of the data, and the
 * values are read from a tuple of the data. Subclasses decide when the tuple is loaded
 * (onGetValueBefore, onChangePosition) and what closing releases (canClose, onClose).
 */
public abstract class AGeneralRelation extends ARelation {

    /**
     * The shared source of rows, metadata and type; this relation only reads it, and it outlives
     * the relation.
     */
    protected final IRelationData data;

    /**
     * This relation's own position within the data's row ids; all the movement methods act on it.
     */
    protected IRowID rowID;

    /**
     * The row values that the getters read; it holds whatever row the subclass last loaded, and it
     * is given back to the data on close.
     */
    protected ITuple tuple;

    /**
     * Set once close has run its cleanup; it is never reset, so a closed relation stays closed.
     */
    private boolean closed = false;

    protected AGeneralRelation(String name, IRelationData data) throws DSException {
        super(name);
        this.data = data;
        // Each relation gets its own row id cursor and tuple from the data, so several relations
        // over the same data move independently.
        this.rowID = data.createRowID();
        this.tuple = data.createTuple();
    }

    /**
     * Runs before a value of the current row is read; loads the tuple for the row.
     */
    protected abstract void onGetValueBefore() throws DSException;

    /**
     * Runs after the cursor moved.
     */
    protected abstract void onChangePosition() throws DSException;

    /**
     * Releases what the subclass holds, when the relation closes.
     */
    protected abstract void onClose() throws DSException;

    /**
     * Whether the relation may close now.
     */
    protected abstract boolean canClose() throws DSException;

    /**
     * @throws DSException when the relation is closed
     */
    protected void checkClose() throws DSException {
        // Called at the start of every move, position query and indexed read, so a closed relation
        // fails rather than reading a tuple already returned to the data.
        if (closed) {
            throw new DSException("relation " + name + " is closed");
        }
    }

    public IRelationData getRelationData() throws DSException {
        return data;
    }

    public JRelationMetaData getMetaData() throws DSException {
        return data.getMetaData();
    }

    public int getType() throws DSException {
        return data.getType();
    }

    public int size() {
        try {
            // size is declared without DSException, so a failure from the row id cursor is
            // rethrown as an unchecked IllegalStateException that keeps the cause.
            return rowID.size();
        } catch (DSException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public void close() throws DSException {
        // A second close does nothing. When canClose says no, the relation stays open and a later
        // close tries again.
        if (closed || !canClose()) {
            return;
        }
        // The subclass releases its resources first, while the tuple is still in place; only then
        // is the tuple given back to the data and the flag set.
        onClose();
        data.removeTuple(tuple);
        closed = true;
    }

    public boolean next() throws DSException {
        checkClose();
        boolean result = rowID.next();
        // Runs whether the move succeeded or not, so even a move past the last row marks the
        // current values as stale.
        onChangePosition();
        return result;
    }

    public boolean previous() throws DSException {
        checkClose();
        boolean result = rowID.previous();
        onChangePosition();
        return result;
    }

    public boolean first() throws DSException {
        checkClose();
        boolean result = rowID.first();
        onChangePosition();
        return result;
    }

    public boolean last() throws DSException {
        checkClose();
        boolean result = rowID.last();
        onChangePosition();
        return result;
    }

    public void beforeFirst() throws DSException {
        checkClose();
        // beforeFirst and afterLast return nothing but still report the move, because the cursor
        // is no longer on the row whose values were loaded.
        rowID.beforeFirst();
        onChangePosition();
    }

    public void afterLast() throws DSException {
        checkClose();
        rowID.afterLast();
        onChangePosition();
    }

    public boolean relative(int rows) throws DSException {
        // A negative count moves backward; the boolean comes straight from the row id cursor.
        checkClose();
        boolean result = rowID.relative(rows);
        onChangePosition();
        return result;
    }

    public boolean isFirst() throws DSException {
        checkClose();
        return rowID.isFirst();
    }

    public boolean isLast() throws DSException {
        checkClose();
        return rowID.isLast();
    }

    public boolean isBeforeFirst() throws DSException {
        checkClose();
        return rowID.isBeforeFirst();
    }

    public boolean isAfterLast() throws DSException {
        checkClose();
        return rowID.isAfterLast();
    }

    public long getPosition() throws DSException {
        checkClose();
        return rowID.getPosition();
    }

    public void setPosition(long position) throws DSException {
        checkClose();
        rowID.setPosition(position);
        // An absolute jump counts as a move like any other, so the next read loads the tuple
        // again.
        onChangePosition();
    }

    public int getCurrentRowID() throws DSException {
        checkClose();
        return rowID.getCurrentRowID();
    }

    /**
     * Reports whether the tuple's last read value was null; it does not check the closed flag or
     * load a row, so it must follow a getter on the same row.
     */
    public boolean wasNull() throws DSException {
        return tuple.wasNull();
    }

    public String getString(int columnIndex) throws DSException {
        checkClose();
        // Load hook before the read: with GeneralRelation it fills the tuple from the current row
        // id once per position and fails when the cursor is not on a row.
        onGetValueBefore();
        return tuple.getString(columnIndex);
    }

    public String getString(String columnName) throws DSException {
        // Column names are resolved through the metadata to an index counted from 1, and then the
        // same checks and load happen as for an index.
        return getString(findColumn(columnName));
    }

    public boolean getBoolean(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getBoolean(columnIndex);
    }

    public boolean getBoolean(String columnName) throws DSException {
        return getBoolean(findColumn(columnName));
    }

    public byte getByte(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getByte(columnIndex);
    }

    public byte getByte(String columnName) throws DSException {
        return getByte(findColumn(columnName));
    }

    public short getShort(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getShort(columnIndex);
    }

    public short getShort(String columnName) throws DSException {
        return getShort(findColumn(columnName));
    }

    public int getInt(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getInt(columnIndex);
    }

    public int getInt(String columnName) throws DSException {
        return getInt(findColumn(columnName));
    }

    public long getLong(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getLong(columnIndex);
    }

    public long getLong(String columnName) throws DSException {
        return getLong(findColumn(columnName));
    }

    public float getFloat(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getFloat(columnIndex);
    }

    public float getFloat(String columnName) throws DSException {
        return getFloat(findColumn(columnName));
    }

    public double getDouble(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getDouble(columnIndex);
    }

    public double getDouble(String columnName) throws DSException {
        return getDouble(findColumn(columnName));
    }

    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getBigDecimal(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnName) throws DSException {
        return getBigDecimal(findColumn(columnName));
    }

    public byte[] getBytes(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getBytes(columnIndex);
    }

    public byte[] getBytes(String columnName) throws DSException {
        return getBytes(findColumn(columnName));
    }

    public Date getDate(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getDate(columnIndex);
    }

    public Date getDate(String columnName) throws DSException {
        return getDate(findColumn(columnName));
    }

    public Time getTime(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getTime(columnIndex);
    }

    public Time getTime(String columnName) throws DSException {
        return getTime(findColumn(columnName));
    }

    public Timestamp getTimestamp(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        // The tuple method is spelled getTimeStamp, unlike this relation's getTimestamp.
        return tuple.getTimeStamp(columnIndex);
    }

    public Timestamp getTimestamp(String columnName) throws DSException {
        return getTimestamp(findColumn(columnName));
    }

    public Object getObject(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getObject(columnIndex);
    }

    public Object getObject(String columnName) throws DSException {
        return getObject(findColumn(columnName));
    }

    public Blob getBlob(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getBlob(columnIndex);
    }

    public Blob getBlob(String columnName) throws DSException {
        return getBlob(findColumn(columnName));
    }

    public Clob getClob(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getClob(columnIndex);
    }

    public Clob getClob(String columnName) throws DSException {
        return getClob(findColumn(columnName));
    }

    public Array getArray(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getArray(columnIndex);
    }

    public Array getArray(String columnName) throws DSException {
        return getArray(findColumn(columnName));
    }

    public IRelationData getRelationData(int columnIndex) throws DSException {
        checkClose();
        onGetValueBefore();
        return tuple.getRelationData(columnIndex);
    }

    public IRelationData getRelationData(String columnName) throws DSException {
        return getRelationData(findColumn(columnName));
    }

    /**
     * The time read in the calendar's time zone instead of the default one.
     */
    public Time getTime(int columnIndex, Calendar cal) throws DSException {
        // Reading through getTime first means the closed check and the tuple load happen before
        // the time-zone shift.
        Time time = getTime(columnIndex);
        // With no time or no calendar, the value comes back unchanged, so a null column stays
        // null.
        if (time == null || cal == null) {
            return time;
        }
        long t = time.getTime();
        // Shifts the instant by the default zone's offset minus the calendar zone's offset, both
        // taken at t so daylight saving applies. For example, with a default zone of UTC+1
        // (3,600,000 ms) and a UTC calendar (0), the result is t + 3,600,000.
        return new MirevoTime(t + TimeZone.getDefault().getOffset(t) - cal.getTimeZone().getOffset(t));
    }

    public Time getTime(String columnName, Calendar cal) throws DSException {
        return getTime(findColumn(columnName), cal);
    }

    public InputStream getBinaryStream(int columnIndex) throws DSException {
        byte[] bytes = getBytes(columnIndex);
        // A null column gives a null stream rather than an empty one; otherwise the stream reads a
        // fresh wrapper over the returned array.
        return bytes == null ? null : new ByteArrayInputStream(bytes);
    }

    public InputStream getBinaryStream(String columnName) throws DSException {
        return getBinaryStream(findColumn(columnName));
    }

    /**
     * The relation held in the column (the detail rows of a group), read with a new cursor.
     */
    public JRelation getRelation(int columnIndex) throws DSException {
        IRelationData relationData = getRelationData(columnIndex);
        // Each call asks the nested data for a new relation, so every call returns its own cursor
        // over the detail rows, and the caller closes it.
        return relationData == null ? null : relationData.createRelation();
    }

    public JRelation getRelation(String columnLabel) throws DSException {
        return getRelation(findColumn(columnLabel));
    }
}
