/*
 * Lets JDBC code read a relation data through the ResultSet interface. init() creates one relation
 * from the data, and every move and read is forwarded to that relation, with sql() turning each
 * DSException into an SQLException. The data engine's own date, time, timestamp, blob, clob and
 * array values are converted to their JDBC types on the way out, and the Calendar overloads shift
 * dates into the calendar's time zone. Positions, column indexes and labels pass through
 * unchanged. Every update, insert and delete method throws SQLFeatureNotSupportedException, as do
 * refs, URLs, row ids, XML and NCLOBs.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.MirevoSqlArray;
import com.mirevo.datatypes.MirevoSqlBlob;
import com.mirevo.datatypes.MirevoSqlClob;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

import jet.dataengine.api.DSException;

/**
 * Presents a relation data as a read-only, scrollable java.sql.ResultSet: the rows are read
 * through a relation of the data, and the data engine's values are handed out as JDBC ones.
 * Writing through the result set is not supported.
 */
public class ResultSetAdapterRelationData implements ResultSet {

    /**
     * The data this result set reads. It also supplies the column metadata that getString and
     * getMetaData use.
     */
    protected IRelationData relationData;

    /**
     * The single cursor over relationData; all moves and reads go through it, so its position is
     * the result set's current row.
     */
    protected ARelation relation;

    /**
     * Recorded so isClosed() can report it and a second close() does nothing.
     */
    private boolean closed = false;

    /**
     * For subclasses that call init once they know their relation data.
     */
    protected ResultSetAdapterRelationData() {
    }

    /**
     * Creates the relation at once, so if createRelation fails, the error surfaces here as a
     * DSException.
     */
    public ResultSetAdapterRelationData(IRelationData relationData) throws DSException {
        init(relationData);
    }

    protected void init(IRelationData relationData) throws DSException {
        // Until init runs, both fields are null. A subclass using the no-argument constructor must
        // call init before any other method, since every method reads one of them.
        this.relationData = relationData;
        this.relation = relationData.createRelation();
    }

    public IRelationData getBasedRelationData() {
        // Returns the wrapped data itself, not a copy.
        return relationData;
    }

    private static SQLException sql(DSException e) {
        // Keeps the message and attaches the original as the cause, so the engine's stack trace
        // stays reachable from the SQLException.
        SQLException ex = new SQLException(e.getMessage());
        ex.initCause(e);
        return ex;
    }

    private static java.sql.Timestamp toTimestamp(com.mirevo.api.datatypes.Timestamp t) {
        // A SQL NULL read from the relation stays null.
        if (t == null) {
            return null;
        }
        // The millisecond constructor fills only the millisecond part of the fraction; setNanos
        // then replaces it with the engine's full nanosecond value.
        java.sql.Timestamp ts = new java.sql.Timestamp(t.getTime());
        ts.setNanos(t.getNanos());
        return ts;
    }

    /**
     * The data engine's date, time, timestamp, large object and array values as JDBC ones.
     */
    private static Object toSqlObject(Object o) {
        // The checks run in order and the first match wins. Any other value, including null,
        // numbers and strings, is returned unchanged.
        if (o instanceof com.mirevo.api.datatypes.Date) {
            return new java.sql.Date(((com.mirevo.api.datatypes.Date) o).getTime());
        }
        if (o instanceof com.mirevo.api.datatypes.Time) {
            return new java.sql.Time(((com.mirevo.api.datatypes.Time) o).getTime());
        }
        if (o instanceof com.mirevo.api.datatypes.Timestamp) {
            // Goes through toTimestamp so the nanoseconds survive, unlike the date and time
            // branches above, which keep only milliseconds.
            return toTimestamp((com.mirevo.api.datatypes.Timestamp) o);
        }
        if (o instanceof com.mirevo.api.datatypes.Blob) {
            return new MirevoSqlBlob((com.mirevo.api.datatypes.Blob) o);
        }
        if (o instanceof com.mirevo.api.datatypes.Clob) {
            return new MirevoSqlClob((com.mirevo.api.datatypes.Clob) o);
        }
        if (o instanceof com.mirevo.api.datatypes.Array) {
            return new MirevoSqlArray((com.mirevo.api.datatypes.Array) o);
        }
        return o;
    }

    /**
     * The date read in the calendar's time zone instead of the default one.
     */
    private static java.util.Date shift(java.util.Date d, java.util.Calendar cal) {
        // With a null date or no calendar, the date is returned as it is.
        if (d == null || cal == null) {
            return d;
        }
        long t = d.getTime();
        // Adds the default zone's offset and subtracts the calendar's, both taken at the same
        // instant. With the default zone at UTC+1 (3600000 ms) and a UTC calendar (offset 0), t
        // becomes t + 3600000.
        long shifted = t + java.util.TimeZone.getDefault().getOffset(t) - cal.getTimeZone().getOffset(t);
        // The subtype is kept so the casts in the Calendar getters hold, and a timestamp keeps its
        // nanoseconds.
        if (d instanceof java.sql.Timestamp) {
            java.sql.Timestamp ts = new java.sql.Timestamp(shifted);
            ts.setNanos(((java.sql.Timestamp) d).getNanos());
            return ts;
        }
        if (d instanceof java.sql.Time) {
            return new java.sql.Time(shifted);
        }
        // Anything else, including a plain java.util.Date, comes back as a java.sql.Date.
        return new java.sql.Date(shifted);
    }

    public boolean next() throws SQLException {
        // Advances the relation's cursor; the result is the relation's answer on whether it landed
        // on a row.
        try { return relation.next(); } catch (DSException e) { throw sql(e); }
    }

    public void close() throws SQLException {
        // The flag is set before the relation is closed, so even if relation.close() fails, a
        // second call returns at once and isClosed() reports true.
        if (closed) return; closed = true; try { relation.close(); } catch (DSException e) { throw sql(e); }
    }

    public boolean wasNull() throws SQLException {
        // Reports on the value the relation read last, so it only makes sense after a getter call.
        try { return relation.wasNull(); } catch (DSException e) { throw sql(e); }
    }

    /**
     * The records decode only text columns as text; any other column gives the text of its value.
     */
    public java.lang.String getString(int columnIndex) throws SQLException {
        try {
            // The column type comes from the data's metadata as a java.sql.Types code. Text and
            // CLOB columns are read as strings by the relation. Any other column goes through
            // getObject, so a timestamp column is first converted to java.sql.Timestamp and then
            // turned into its toString() text; a SQL NULL gives null.
            switch (relationData.getMetaData().getColumnType(columnIndex)) {
                case java.sql.Types.CHAR: case java.sql.Types.VARCHAR: case java.sql.Types.LONGVARCHAR:
                case java.sql.Types.CLOB:
                    return relation.getString(columnIndex);
                default:
                    Object o = getObject(columnIndex);
                    return o == null ? null : o.toString();
            }
        } catch (DSException e) { throw sql(e); }
    }

    public boolean getBoolean(int columnIndex) throws SQLException {
        // The primitive getters pass straight through. What a SQL NULL gives here is up to the
        // relation, and wasNull() tells a NULL apart from a real zero or false.
        try { return relation.getBoolean(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public byte getByte(int columnIndex) throws SQLException {
        try { return relation.getByte(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public short getShort(int columnIndex) throws SQLException {
        try { return relation.getShort(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public int getInt(int columnIndex) throws SQLException {
        try { return relation.getInt(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public long getLong(int columnIndex) throws SQLException {
        try { return relation.getLong(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public float getFloat(int columnIndex) throws SQLException {
        try { return relation.getFloat(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public double getDouble(int columnIndex) throws SQLException {
        try { return relation.getDouble(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
        // Rounds HALF_UP to the given scale: 2.345 at scale 2 becomes 2.35, and a null value stays
        // null.
        java.math.BigDecimal d = getBigDecimal(columnIndex); return d == null ? null : d.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    public byte[] getBytes(int columnIndex) throws SQLException {
        // Returns whatever array the relation gives, without copying it here.
        try { return relation.getBytes(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Date getDate(int columnIndex) throws SQLException {
        // Only the milliseconds of the engine date are carried over.
        try { com.mirevo.api.datatypes.Date d = relation.getDate(columnIndex); return d == null ? null : new java.sql.Date(d.getTime()); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Time getTime(int columnIndex) throws SQLException {
        try { com.mirevo.api.datatypes.Time t = relation.getTime(columnIndex); return t == null ? null : new java.sql.Time(t.getTime()); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException {
        // toTimestamp keeps the nanoseconds and maps null to null.
        try { return toTimestamp(relation.getTimestamp(columnIndex)); } catch (DSException e) { throw sql(e); }
    }

    public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException {
        // Built from getString, so any column type can be streamed as its text. Characters outside
        // ASCII become the replacement byte that String.getBytes uses for US-ASCII.
        String s = getString(columnIndex); return s == null ? null : new java.io.ByteArrayInputStream(s.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException {
        // Not offered; getCharacterStream gives the text as a Reader instead.
        throw new SQLFeatureNotSupportedException("getUnicodeStream");
    }

    public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException {
        // Passed through from the relation, unlike the ASCII stream, which is built from text
        // here.
        try { return relation.getBinaryStream(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public java.lang.String getString(java.lang.String columnLabel) throws SQLException {
        // Resolves the label to an index first, so the same column-type check as the index form
        // applies.
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(java.lang.String columnLabel) throws SQLException {
        // The label getters hand the label straight to the relation, which resolves it itself.
        try { return relation.getBoolean(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public byte getByte(java.lang.String columnLabel) throws SQLException {
        try { return relation.getByte(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public short getShort(java.lang.String columnLabel) throws SQLException {
        try { return relation.getShort(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public int getInt(java.lang.String columnLabel) throws SQLException {
        try { return relation.getInt(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public long getLong(java.lang.String columnLabel) throws SQLException {
        try { return relation.getLong(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public float getFloat(java.lang.String columnLabel) throws SQLException {
        try { return relation.getFloat(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public double getDouble(java.lang.String columnLabel) throws SQLException {
        try { return relation.getDouble(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public java.math.BigDecimal getBigDecimal(java.lang.String columnLabel, int scale) throws SQLException {
        // Same HALF_UP rounding as the index form; null stays null.
        java.math.BigDecimal d = getBigDecimal(columnLabel); return d == null ? null : d.setScale(scale, java.math.RoundingMode.HALF_UP);
    }

    public byte[] getBytes(java.lang.String columnLabel) throws SQLException {
        try { return relation.getBytes(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Date getDate(java.lang.String columnLabel) throws SQLException {
        // Only the milliseconds of the engine date are carried over, as in the index form.
        try { com.mirevo.api.datatypes.Date d = relation.getDate(columnLabel); return d == null ? null : new java.sql.Date(d.getTime()); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Time getTime(java.lang.String columnLabel) throws SQLException {
        try { com.mirevo.api.datatypes.Time t = relation.getTime(columnLabel); return t == null ? null : new java.sql.Time(t.getTime()); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Timestamp getTimestamp(java.lang.String columnLabel) throws SQLException {
        // Keeps nanoseconds through toTimestamp, as in the index form.
        try { return toTimestamp(relation.getTimestamp(columnLabel)); } catch (DSException e) { throw sql(e); }
    }

    public java.io.InputStream getAsciiStream(java.lang.String columnLabel) throws SQLException {
        // Goes through getString(label), which finds the index and applies the column-type check
        // before the text is encoded as ASCII.
        String s = getString(columnLabel); return s == null ? null : new java.io.ByteArrayInputStream(s.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    public java.io.InputStream getUnicodeStream(java.lang.String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getUnicodeStream");
    }

    public java.io.InputStream getBinaryStream(java.lang.String columnLabel) throws SQLException {
        // Passed through from the relation, as in the index form.
        try { return relation.getBinaryStream(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.SQLWarning getWarnings() throws SQLException {
        // No warnings are ever collected, so this always returns null.
        return null;
    }

    /**
     * Nothing to clear, since getWarnings never holds any.
     */
    public void clearWarnings() throws SQLException {
        
    }

    public java.lang.String getCursorName() throws SQLException {
        throw new SQLFeatureNotSupportedException("getCursorName");
    }

    public java.sql.ResultSetMetaData getMetaData() throws SQLException {
        // Builds a new metadata adapter on each call, over the data's metadata.
        try { return new ResultSetMetaDataAdapterRelationMetaData(relationData.getMetaData()); } catch (DSException e) { throw sql(e); }
    }

    public java.lang.Object getObject(int columnIndex) throws SQLException {
        // Read through toSqlObject, so engine types come out as JDBC types.
        try { return toSqlObject(relation.getObject(columnIndex)); } catch (DSException e) { throw sql(e); }
    }

    public java.lang.Object getObject(java.lang.String columnLabel) throws SQLException {
        // Same conversion as the index form, with the label resolved by the relation.
        try { return toSqlObject(relation.getObject(columnLabel)); } catch (DSException e) { throw sql(e); }
    }

    public int findColumn(java.lang.String columnLabel) throws SQLException {
        // A label the relation cannot resolve reaches the caller as an SQLException.
        try { return relation.findColumn(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public java.io.Reader getCharacterStream(int columnIndex) throws SQLException {
        // A Reader over the whole text built by getString; a SQL NULL gives null.
        String s = getString(columnIndex); return s == null ? null : new java.io.StringReader(s);
    }

    public java.io.Reader getCharacterStream(java.lang.String columnLabel) throws SQLException {
        // Same as the index form, reached through getString(label).
        String s = getString(columnLabel); return s == null ? null : new java.io.StringReader(s);
    }

    public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        // Returned at the relation's own scale; only the two-argument forms round it.
        try { return relation.getBigDecimal(columnIndex); } catch (DSException e) { throw sql(e); }
    }

    public java.math.BigDecimal getBigDecimal(java.lang.String columnLabel) throws SQLException {
        try { return relation.getBigDecimal(columnLabel); } catch (DSException e) { throw sql(e); }
    }

    public boolean isBeforeFirst() throws SQLException {
        // The four position tests are answered by the relation as they are.
        try { return relation.isBeforeFirst(); } catch (DSException e) { throw sql(e); }
    }

    public boolean isAfterLast() throws SQLException {
        try { return relation.isAfterLast(); } catch (DSException e) { throw sql(e); }
    }

    public boolean isFirst() throws SQLException {
        try { return relation.isFirst(); } catch (DSException e) { throw sql(e); }
    }

    public boolean isLast() throws SQLException {
        try { return relation.isLast(); } catch (DSException e) { throw sql(e); }
    }

    public void beforeFirst() throws SQLException {
        // beforeFirst and afterLast only move the relation's cursor; they report nothing back.
        try { relation.beforeFirst(); } catch (DSException e) { throw sql(e); }
    }

    public void afterLast() throws SQLException {
        try { relation.afterLast(); } catch (DSException e) { throw sql(e); }
    }

    public boolean first() throws SQLException {
        // True only if the relation lands on a row, so it is false for an empty relation.
        try { return relation.first(); } catch (DSException e) { throw sql(e); }
    }

    public boolean last() throws SQLException {
        // Whether this has to read every row first is up to the relation.
        try { return relation.last(); } catch (DSException e) { throw sql(e); }
    }

    public int getRow() throws SQLException {
        // Any negative position becomes 0, the JDBC value for "no current row".
        try { long p = relation.getPosition(); return p < 0 ? 0 : (int) p; } catch (DSException e) { throw sql(e); }
    }

    public boolean absolute(int row) throws SQLException {
        // A row of 0 or more is used as a position as given. A negative row counts from the end:
        // with 5 rows, -1 gives 5 + 1 - 1 = 5, the last row, and -5 gives 1. The result is true
        // only when the cursor ends on a row, so absolute(0) or a row past the end returns false.
        try { relation.setPosition(row >= 0 ? row : relation.size() + 1 + row); return !relation.isBeforeFirst() && !relation.isAfterLast() && relation.getPosition() > 0; } catch (DSException e) { throw sql(e); }
    }

    public boolean relative(int rows) throws SQLException {
        // Any clamping at the ends is done by the relation.
        try { return relation.relative(rows); } catch (DSException e) { throw sql(e); }
    }

    public boolean previous() throws SQLException {
        // Moves back one row through the relation; the JDBC scroll methods therefore work in both
        // directions.
        try { return relation.previous(); } catch (DSException e) { throw sql(e); }
    }

    public void setFetchDirection(int direction) throws SQLException {
        // Only FETCH_FORWARD is accepted and nothing is stored, so getFetchDirection always
        // reports forward.
        if (direction != FETCH_FORWARD) throw new SQLFeatureNotSupportedException("only forward fetch");
    }

    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    /**
     * The hint is ignored, and getFetchSize always reports 0.
     */
    public void setFetchSize(int rows) throws SQLException {
        
    }

    public int getFetchSize() throws SQLException {
        return 0;
    }

    public int getType() throws SQLException {
        // Reported as scrollable and read-only, which matches the working scroll methods and the
        // update methods that always throw.
        return TYPE_SCROLL_INSENSITIVE;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    public boolean rowUpdated() throws SQLException {
        // Rows are never changed through this result set, so rowUpdated, rowInserted and
        // rowDeleted always return false.
        return false;
    }

    public boolean rowInserted() throws SQLException {
        return false;
    }

    public boolean rowDeleted() throws SQLException {
        return false;
    }

    public void updateNull(int columnIndex) throws SQLException {
        // Every update method throws SQLFeatureNotSupportedException naming itself, before its
        // arguments are looked at.
        throw new SQLFeatureNotSupportedException("updateNull");
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBoolean");
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateByte");
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateShort");
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateInt");
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateLong");
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateFloat");
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDouble");
    }

    public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBigDecimal");
    }

    public void updateString(int columnIndex, java.lang.String x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateString");
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBytes");
    }

    public void updateDate(int columnIndex, java.sql.Date x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDate");
    }

    public void updateTime(int columnIndex, java.sql.Time x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTime");
    }

    public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTimestamp");
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateObject(int columnIndex, java.lang.Object x, int scaleOrLength) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    public void updateObject(int columnIndex, java.lang.Object x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    public void updateNull(java.lang.String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNull");
    }

    public void updateBoolean(java.lang.String columnLabel, boolean x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBoolean");
    }

    public void updateByte(java.lang.String columnLabel, byte x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateByte");
    }

    public void updateShort(java.lang.String columnLabel, short x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateShort");
    }

    public void updateInt(java.lang.String columnLabel, int x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateInt");
    }

    public void updateLong(java.lang.String columnLabel, long x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateLong");
    }

    public void updateFloat(java.lang.String columnLabel, float x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateFloat");
    }

    public void updateDouble(java.lang.String columnLabel, double x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDouble");
    }

    public void updateBigDecimal(java.lang.String columnLabel, java.math.BigDecimal x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBigDecimal");
    }

    public void updateString(java.lang.String columnLabel, java.lang.String x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateString");
    }

    public void updateBytes(java.lang.String columnLabel, byte[] x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBytes");
    }

    public void updateDate(java.lang.String columnLabel, java.sql.Date x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateDate");
    }

    public void updateTime(java.lang.String columnLabel, java.sql.Time x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTime");
    }

    public void updateTimestamp(java.lang.String columnLabel, java.sql.Timestamp x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateTimestamp");
    }

    public void updateAsciiStream(java.lang.String columnLabel, java.io.InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateBinaryStream(java.lang.String columnLabel, java.io.InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateCharacterStream(java.lang.String columnLabel, java.io.Reader x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateObject(java.lang.String columnLabel, java.lang.Object x, int scaleOrLength) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    public void updateObject(java.lang.String columnLabel, java.lang.Object x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateObject");
    }

    public void insertRow() throws SQLException {
        // Row-level changes and the insert row are not offered either, so there is no row to
        // refresh, insert, update or delete.
        throw new SQLFeatureNotSupportedException("insertRow");
    }

    public void updateRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRow");
    }

    public void deleteRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("deleteRow");
    }

    public void refreshRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("refreshRow");
    }

    public void cancelRowUpdates() throws SQLException {
        throw new SQLFeatureNotSupportedException("cancelRowUpdates");
    }

    public void moveToInsertRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("moveToInsertRow");
    }

    public void moveToCurrentRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("moveToCurrentRow");
    }

    public java.sql.Statement getStatement() throws SQLException {
        // Returns null: the result set is built from a relation data, not from a Statement.
        return null;
    }

    public java.lang.Object getObject(int columnIndex, java.util.Map<java.lang.String, java.lang.Class<?>> map) throws SQLException {
        // Custom type maps are not offered; the plain getObject gives the converted engine value.
        throw new SQLFeatureNotSupportedException("getObject");
    }

    public java.sql.Ref getRef(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRef");
    }

    public java.sql.Blob getBlob(int columnIndex) throws SQLException {
        // The engine blob is wrapped for JDBC, and null stays null; the clob and array getters
        // follow the same pattern.
        try { com.mirevo.api.datatypes.Blob b = relation.getBlob(columnIndex); return b == null ? null : new MirevoSqlBlob(b); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Clob getClob(int columnIndex) throws SQLException {
        try { com.mirevo.api.datatypes.Clob c = relation.getClob(columnIndex); return c == null ? null : new MirevoSqlClob(c); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Array getArray(int columnIndex) throws SQLException {
        try { com.mirevo.api.datatypes.Array a = relation.getArray(columnIndex); return a == null ? null : new MirevoSqlArray(a); } catch (DSException e) { throw sql(e); }
    }

    public java.lang.Object getObject(java.lang.String columnLabel, java.util.Map<java.lang.String, java.lang.Class<?>> map) throws SQLException {
        throw new SQLFeatureNotSupportedException("getObject");
    }

    public java.sql.Ref getRef(java.lang.String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRef");
    }

    public java.sql.Blob getBlob(java.lang.String columnLabel) throws SQLException {
        try { com.mirevo.api.datatypes.Blob b = relation.getBlob(columnLabel); return b == null ? null : new MirevoSqlBlob(b); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Clob getClob(java.lang.String columnLabel) throws SQLException {
        try { com.mirevo.api.datatypes.Clob c = relation.getClob(columnLabel); return c == null ? null : new MirevoSqlClob(c); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Array getArray(java.lang.String columnLabel) throws SQLException {
        try { com.mirevo.api.datatypes.Array a = relation.getArray(columnLabel); return a == null ? null : new MirevoSqlArray(a); } catch (DSException e) { throw sql(e); }
    }

    public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException {
        // getDate gives a java.sql.Date and shift keeps that subtype, so the cast holds, including
        // when cal is null and the value comes back unchanged.
        return (java.sql.Date) shift(getDate(columnIndex), cal);
    }

    public java.sql.Date getDate(java.lang.String columnLabel, java.util.Calendar cal) throws SQLException {
        return (java.sql.Date) shift(getDate(columnLabel), cal);
    }

    public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException {
        // getTime gives a java.sql.Time, which shift returns as a java.sql.Time shifted into the
        // calendar's zone.
        return (java.sql.Time) shift(getTime(columnIndex), cal);
    }

    public java.sql.Time getTime(java.lang.String columnLabel, java.util.Calendar cal) throws SQLException {
        return (java.sql.Time) shift(getTime(columnLabel), cal);
    }

    public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException {
        // shift rebuilds the timestamp and copies its nanoseconds, so the precision kept by
        // toTimestamp survives the zone shift.
        return (java.sql.Timestamp) shift(getTimestamp(columnIndex), cal);
    }

    public java.sql.Timestamp getTimestamp(java.lang.String columnLabel, java.util.Calendar cal) throws SQLException {
        return (java.sql.Timestamp) shift(getTimestamp(columnLabel), cal);
    }

    public java.net.URL getURL(int columnIndex) throws SQLException {
        // URL values are not offered, by index or by label.
        throw new SQLFeatureNotSupportedException("getURL");
    }

    public java.net.URL getURL(java.lang.String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getURL");
    }

    public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRef");
    }

    public void updateRef(java.lang.String columnLabel, java.sql.Ref x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRef");
    }

    public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob(java.lang.String columnLabel, java.sql.Blob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob(java.lang.String columnLabel, java.sql.Clob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateArray(int columnIndex, java.sql.Array x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateArray");
    }

    public void updateArray(java.lang.String columnLabel, java.sql.Array x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateArray");
    }

    public java.sql.RowId getRowId(int columnIndex) throws SQLException {
        // Row ids are not exposed through JDBC, although the relation itself tracks them.
        throw new SQLFeatureNotSupportedException("getRowId");
    }

    public java.sql.RowId getRowId(java.lang.String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getRowId");
    }

    public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId");
    }

    public void updateRowId(java.lang.String columnLabel, java.sql.RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateRowId");
    }

    public int getHoldability() throws SQLException {
        // A fixed answer, not read from the relation.
        return HOLD_CURSORS_OVER_COMMIT;
    }

    public boolean isClosed() throws SQLException {
        // Reflects only calls to close() on this adapter.
        return closed;
    }

    public void updateNString(int columnIndex, java.lang.String nString) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString");
    }

    public void updateNString(java.lang.String columnLabel, java.lang.String nString) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNString");
    }

    public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob(java.lang.String columnLabel, java.sql.NClob nClob) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public java.sql.NClob getNClob(int columnIndex) throws SQLException {
        // NCLOBs are not offered, by index or by label; getClob covers character large objects.
        throw new SQLFeatureNotSupportedException("getNClob");
    }

    public java.sql.NClob getNClob(java.lang.String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNClob");
    }

    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException {
        // XML values are not offered.
        throw new SQLFeatureNotSupportedException("getSQLXML");
    }

    public java.sql.SQLXML getSQLXML(java.lang.String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getSQLXML");
    }

    public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML");
    }

    public void updateSQLXML(java.lang.String columnLabel, java.sql.SQLXML xmlObject) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateSQLXML");
    }

    public java.lang.String getNString(int columnIndex) throws SQLException {
        // National strings are read the same way as plain ones, through getString's column-type
        // check.
        return getString(columnIndex);
    }

    public java.lang.String getNString(java.lang.String columnLabel) throws SQLException {
        return getString(columnLabel);
    }

    public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException {
        // Not offered, unlike getCharacterStream, which builds a Reader from the text.
        throw new SQLFeatureNotSupportedException("getNCharacterStream");
    }

    public java.io.Reader getNCharacterStream(java.lang.String columnLabel) throws SQLException {
        throw new SQLFeatureNotSupportedException("getNCharacterStream");
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateNCharacterStream(java.lang.String columnLabel, java.io.Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateAsciiStream(java.lang.String columnLabel, java.io.InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateBinaryStream(java.lang.String columnLabel, java.io.InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateCharacterStream(java.lang.String columnLabel, java.io.Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob(java.lang.String columnLabel, java.io.InputStream inputStream, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob(java.lang.String columnLabel, java.io.Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob(java.lang.String columnLabel, java.io.Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateNCharacterStream(java.lang.String columnLabel, java.io.Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNCharacterStream");
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateAsciiStream(java.lang.String columnLabel, java.io.InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateAsciiStream");
    }

    public void updateBinaryStream(java.lang.String columnLabel, java.io.InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBinaryStream");
    }

    public void updateCharacterStream(java.lang.String columnLabel, java.io.Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateCharacterStream");
    }

    public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateBlob(java.lang.String columnLabel, java.io.InputStream inputStream) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateBlob");
    }

    public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateClob(java.lang.String columnLabel, java.io.Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateClob");
    }

    public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public void updateNClob(java.lang.String columnLabel, java.io.Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("updateNClob");
    }

    public <T> T getObject(int columnIndex, java.lang.Class<T> type) throws SQLException {
        // No conversion is attempted, so type.cast throws ClassCastException unless the value
        // already has that type. Ask for the JDBC types that toSqlObject produces, such as
        // java.sql.Timestamp rather than the engine's timestamp. A SQL NULL gives null for any
        // type.
        Object o = getObject(columnIndex); return o == null ? null : type.cast(o);
    }

    public <T> T getObject(java.lang.String columnLabel, java.lang.Class<T> type) throws SQLException {
        // Same cast rule as the index form, with the value read by label.
        Object o = getObject(columnLabel); return o == null ? null : type.cast(o);
    }
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only unwraps to types this adapter itself implements or extends; the relation data is
        // not reachable this way.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("not a wrapper for " + iface.getName());
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Gives the same answer unwrap uses, so unwrap succeeds exactly when this returns true.
        return iface.isInstance(this);
    }
}
