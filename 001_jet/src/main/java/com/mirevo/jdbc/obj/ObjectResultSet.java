/*
 * Adapts a JResultSetable row source to java.sql.ResultSet. The constructor builds one DbValue
 * cell per column description, and every next() hands that same array to the source to fill, so
 * the getters always read the current row from it. Each typed getter goes through cell(), which
 * checks the 1-based index and records wasNull, and then through a static converter chosen by the
 * cell's DbValue class. Getters by label look the label up in the source's metadata and call the
 * index form. The cursor state is the closed and afterLast flags plus the row counter, and only
 * forward reading changes it.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.ColumnDesc;
import com.mirevo.jdbc.JResultSetable;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.ResultSet;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * A forward-only, read-only java.sql.ResultSet over a JResultSetable: each next() asks the source
 * to fill the row cells, one DbValue per column (made from the column descriptions; the source may
 * replace them with its own cells). Column numbers are 1-based. Updates, scrolling and streams
 * throw UnsupportedException.
 */
public class ObjectResultSet implements ResultSet {

    /**
     * Shared with whoever created this result set; close() leaves it untouched.
     */
    private final JResultSetable source;
    /**
     * Made once and reused for every row. next() lets the source overwrite or replace its
     * elements, so an earlier row cannot be read back.
     */
    private final DbValue[] cells;
    private boolean closed = false;
    /**
     * Set by every cell() call, so it describes the column that was read last.
     */
    private boolean wasNull = false;
    /**
     * Latched when the source runs out, so later next() calls return false without asking the
     * source again.
     */
    private boolean afterLast = false;
    /**
     * Counts successful next() calls: 0 before the first row, 1 on it. It is not changed when the
     * end is reached.
     */
    private int row = 0;

    public ObjectResultSet(JResultSetable source) throws java.sql.SQLException {
        this.source = source;
        ColumnDesc[] descs = source.getColDescs();
        // Null descriptions give zero columns, and every getter then fails the index check.
        int count = descs == null ? 0 : descs.length;
        this.cells = new DbValue[count];
        for (int i = 0; i < count; i++) {
            // The DbValue subclass made here from the column's DbColDesc decides which branch of
            // each converter below applies, unless the source later puts its own cell in.
            cells[i] = DbValue.makeDbValue(descs[i].createDbColDesc());
        }
    }

    private boolean advance() throws java.sql.SQLException {
        // Only advance checks the closed flag; getters on a closed result set still read the cells
        // of the last row.
        if (closed) {
            throw new java.sql.SQLException("result set is closed");
        }
        if (afterLast) {
            return false;
        }
        // The source fills the cells in place and may put its own DbValue objects into the array.
        if (source.nextRecord(cells)) {
            row++;
            return true;
        }
        // With two rows, next() returns true, true, then false; row stays at 2, and the source is
        // not asked again.
        afterLast = true;
        return false;
    }

    /** The cell of the 1-based column of the current row; sets wasNull. */
    private DbValue cell(int columnIndex) throws java.sql.SQLException {
        // With three columns, 1 to 3 are accepted, while 0 and 4 throw.
        if (columnIndex < 1 || columnIndex > cells.length) {
            throw new java.sql.SQLException("column index out of range: " + columnIndex);
        }
        DbValue v = cells[columnIndex - 1];
        // A missing cell and a cell flagged bNull both count as SQL NULL.
        wasNull = v == null || v.bNull;
        return v;
    }

    private static Object asObjectValue(DbValue v) {
        // NULL comes back as null for every column type.
        if (v == null || v.bNull) {
            return null;
        }
        // The tests run in order and the first matching class wins, so a value that is an instance
        // of several of these classes takes the earliest branch.
        if (v instanceof DbChar) {
            return ((DbChar) v).get();
        }
        if (v instanceof DbBit) {
            return Boolean.valueOf(((DbBit) v).get());
        }
        if (v instanceof DbDecimal) {
            return ((DbDecimal) v).get();
        }
        if (v instanceof DbNumber) {
            // The Java type follows the column's SQL type: TINYINT, SMALLINT and INTEGER give
            // Integer, BIGINT gives Long, REAL gives Float, and FLOAT, DOUBLE or any other number
            // type gives Double.
            int t = v.getSqlType();
            DbNumber n = (DbNumber) v;
            switch (t) {
                case java.sql.Types.TINYINT:
                case java.sql.Types.SMALLINT:
                case java.sql.Types.INTEGER:
                    return Integer.valueOf(n.intValue());
                case java.sql.Types.BIGINT:
                    return Long.valueOf(n.longValue());
                case java.sql.Types.REAL:
                    return Float.valueOf(n.floatValue());
                default:
                    return Double.valueOf(n.doubleValue());
            }
        }
        // Timestamps are tested before dates, so a value that is both comes back as a Timestamp
        // with its time of day.
        if (v instanceof DbTimestamp) {
            return ((DbTimestamp) v).getTimestamp();
        }
        if (v instanceof DbDate) {
            return ((DbDate) v).getDate();
        }
        if (v instanceof DbTime) {
            // The value of DbTime.get() is taken as milliseconds by the java.sql.Time constructor.
            return new java.sql.Time(((DbTime) v).get());
        }
        if (v instanceof DbBinary) {
            return ((DbBinary) v).get();
        }
        // Any other DbValue falls back to its text.
        return v.toString();
    }

    private static String asStringValue(DbValue v) {
        if (v == null || v.bNull) {
            return null;
        }
        // Only character cells give their stored string. Every other type gives DbValue's own
        // toString text, so getString on a number shows whatever formatting that method uses.
        if (v instanceof DbChar) {
            return ((DbChar) v).get();
        }
        return v.toString();
    }

    private static boolean asBooleanValue(DbValue v) {
        // NULL reads as false, as JDBC specifies for getBoolean.
        if (v == null || v.bNull) {
            return false;
        }
        if (v instanceof DbBit) {
            return ((DbBit) v).get();
        }
        if (v instanceof DbNumber) {
            // Any nonzero number is true: 0.5 and -1 give true, and 0 gives false.
            return ((DbNumber) v).doubleValue() != 0;
        }
        String s = v.toString().trim();
        // Other text counts as true only when, after trimming, it is "true" in any case or exactly
        // "1": " TRUE " gives true, while "yes" or "2" give false.
        return s.equalsIgnoreCase("true") || s.equals("1");
    }

    /**
     * Used by the number getters for cells that are not DbNumber, to get a Number whose narrowing
     * methods do the conversion.
     */
    private static Number number(DbValue v) throws java.sql.SQLException {
        if (v instanceof DbDecimal) {
            return ((DbDecimal) v).get();
        }
        if (v instanceof DbNumber) {
            return Double.valueOf(((DbNumber) v).doubleValue());
        }
        if (v instanceof DbBit) {
            // A bit reads as 1 or 0, so getInt on a true bit gives 1.
            return Integer.valueOf(((DbBit) v).get() ? 1 : 0);
        }
        try {
            // Other text is trimmed and parsed: " 12.7 " becomes 12.7, which getInt turns into 12
            // because BigDecimal.intValue drops the fraction.
            return new java.math.BigDecimal(v.toString().trim());
        } catch (NumberFormatException e) {
            // Text that BigDecimal cannot parse, such as "abc", ends as an SQLException naming the
            // value.
            throw new java.sql.SQLException("not a number: " + v);
        }
    }

    private static byte asByteValue(DbValue v) throws java.sql.SQLException {
        // NULL reads as 0, so callers must check wasNull to tell it from a real zero. Text "300"
        // read through getByte gives 44, because BigDecimal.byteValue keeps only the low eight
        // bits.
        return v == null || v.bNull ? 0 : (v instanceof DbNumber ? ((DbNumber) v).byteValue() : number(v).byteValue());
    }

    private static short asShortValue(DbValue v) throws java.sql.SQLException {
        // Same path as getByte, with sixteen bits: text "70000" gives 4464.
        return v == null || v.bNull ? 0 : (v instanceof DbNumber ? ((DbNumber) v).shortValue() : number(v).shortValue());
    }

    private static int asIntValue(DbValue v) throws java.sql.SQLException {
        // Text "2.9" gives 2 and "-2.9" gives -2, since the fraction is dropped toward zero.
        return v == null || v.bNull ? 0 : (v instanceof DbNumber ? ((DbNumber) v).intValue() : number(v).intValue());
    }

    private static long asLongValue(DbValue v) throws java.sql.SQLException {
        // Text beyond the long range keeps only the low 64 bits of its integer part, as
        // BigDecimal.longValue does.
        return v == null || v.bNull ? 0 : (v instanceof DbNumber ? ((DbNumber) v).longValue() : number(v).longValue());
    }

    private static float asFloatValue(DbValue v) throws java.sql.SQLException {
        // A decimal is rounded to the nearest float, so text "0.1" gives the float closest to 0.1.
        return v == null || v.bNull ? 0 : (v instanceof DbNumber ? ((DbNumber) v).floatValue() : number(v).floatValue());
    }

    private static double asDoubleValue(DbValue v) throws java.sql.SQLException {
        // NULL gives 0.0 here too; only wasNull tells it apart from zero.
        return v == null || v.bNull ? 0 : (v instanceof DbNumber ? ((DbNumber) v).doubleValue() : number(v).doubleValue());
    }

    private static java.math.BigDecimal asBigDecimalValue(DbValue v) throws java.sql.SQLException {
        // NULL gives null here, unlike the primitive getters.
        if (v == null || v.bNull) {
            return null;
        }
        if (v instanceof DbDecimal) {
            return ((DbDecimal) v).get();
        }
        if (v instanceof DbNumber) {
            // Numbers go through their text, so the result's scale follows that text: "1.50" would
            // give scale 2.
            return new java.math.BigDecimal(v.toString().trim());
        }
        Number n = number(v);
        // A bit's Integer becomes 0 or 1 through its text.
        return n instanceof java.math.BigDecimal ? (java.math.BigDecimal) n : new java.math.BigDecimal(n.toString());
    }

    private static byte[] asBytesValue(DbValue v) {
        if (v == null || v.bNull) {
            return null;
        }
        if (v instanceof DbBinary) {
            return ((DbBinary) v).get();
        }
        // Non-binary cells give the bytes of their text in the platform's default charset.
        return v.toString().getBytes();
    }

    private static long millis(DbValue v) throws java.sql.SQLException {
        // Only DbDateTime cells hold a millisecond value; getDate, getTime or getTimestamp on a
        // character or number cell throws here.
        if (v instanceof DbDateTime) {
            return ((DbDateTime) v).get();
        }
        throw new java.sql.SQLException("not a date/time value: " + v);
    }

    private static java.sql.Date asDateValue(DbValue v) throws java.sql.SQLException {
        if (v == null || v.bNull) {
            return null;
        }
        // A DbDate returns its own date; other date-time cells are wrapped from their
        // milliseconds.
        if (v instanceof DbDate) {
            return ((DbDate) v).getDate();
        }
        return new java.sql.Date(millis(v));
    }

    private static java.sql.Time asTimeValue(DbValue v) throws java.sql.SQLException {
        // Always built from the milliseconds, for a DbTime as well.
        return v == null || v.bNull ? null : new java.sql.Time(millis(v));
    }

    private static java.sql.Timestamp asTimestampValue(DbValue v) throws java.sql.SQLException {
        if (v == null || v.bNull) {
            return null;
        }
        // A DbTimestamp returns its own Timestamp; other date-time cells are wrapped from their
        // milliseconds.
        if (v instanceof DbTimestamp) {
            return ((DbTimestamp) v).getTimestamp();
        }
        return new java.sql.Timestamp(millis(v));
    }

    public <T> T unwrap(Class<T> iface) throws java.sql.SQLException {
        // Only this object's own class and interfaces can be unwrapped; any other class throws.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new UnsupportedException();
    }

    public boolean isWrapperFor(Class<?> iface) throws java.sql.SQLException {
        // Answers without throwing, and is true for the same classes that unwrap accepts.
        return iface.isInstance(this);
    }

    public boolean next() throws java.sql.SQLException {
        return advance();
    }

    /**
     * Only sets the flag; the source and the cells are not released.
     */
    public void close() throws java.sql.SQLException {
        closed = true;
    }

    /**
     * Reports the last cell() call; methods that throw UnsupportedException do not change it.
     */
    public boolean wasNull() throws java.sql.SQLException {
        return wasNull;
    }

    /**
     * Before the first next(), the cells still hold the values the constructor made, so a getter
     * reads those instead of throwing.
     */
    public String getString(int columnIndex) throws java.sql.SQLException {
        return asStringValue(cell(columnIndex));
    }

    public boolean getBoolean(int columnIndex) throws java.sql.SQLException {
        return asBooleanValue(cell(columnIndex));
    }

    public byte getByte(int columnIndex) throws java.sql.SQLException {
        return asByteValue(cell(columnIndex));
    }

    public short getShort(int columnIndex) throws java.sql.SQLException {
        return asShortValue(cell(columnIndex));
    }

    public int getInt(int columnIndex) throws java.sql.SQLException {
        return asIntValue(cell(columnIndex));
    }

    public long getLong(int columnIndex) throws java.sql.SQLException {
        return asLongValue(cell(columnIndex));
    }

    public float getFloat(int columnIndex) throws java.sql.SQLException {
        return asFloatValue(cell(columnIndex));
    }

    public double getDouble(int columnIndex) throws java.sql.SQLException {
        return asDoubleValue(cell(columnIndex));
    }

    /**
     * Rounds half up to the scale: 2.345 with scale 2 gives 2.35, and 2.344 gives 2.34; NULL stays
     * null.
     */
    public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws java.sql.SQLException {
        java.math.BigDecimal v = getBigDecimal(columnIndex); return v == null ? null : v.setScale(scale, java.math.BigDecimal.ROUND_HALF_UP);
    }

    public byte[] getBytes(int columnIndex) throws java.sql.SQLException {
        return asBytesValue(cell(columnIndex));
    }

    public java.sql.Date getDate(int columnIndex) throws java.sql.SQLException {
        return asDateValue(cell(columnIndex));
    }

    public java.sql.Time getTime(int columnIndex) throws java.sql.SQLException {
        return asTimeValue(cell(columnIndex));
    }

    public java.sql.Timestamp getTimestamp(int columnIndex) throws java.sql.SQLException {
        return asTimestampValue(cell(columnIndex));
    }

    /**
     * Stream access is not offered; the same values can be read with getString or getBytes.
     */
    public java.io.InputStream getAsciiStream(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.io.InputStream getUnicodeStream(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.io.InputStream getBinaryStream(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Every getter by label calls findColumn, which asks the source for its metadata on each call.
     */
    public String getString(String columnLabel) throws java.sql.SQLException {
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws java.sql.SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws java.sql.SQLException {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(String columnLabel) throws java.sql.SQLException {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws java.sql.SQLException {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws java.sql.SQLException {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws java.sql.SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(String columnLabel) throws java.sql.SQLException {
        return getDouble(findColumn(columnLabel));
    }

    public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws java.sql.SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public byte[] getBytes(String columnLabel) throws java.sql.SQLException {
        return getBytes(findColumn(columnLabel));
    }

    public java.sql.Date getDate(String columnLabel) throws java.sql.SQLException {
        return getDate(findColumn(columnLabel));
    }

    public java.sql.Time getTime(String columnLabel) throws java.sql.SQLException {
        return getTime(findColumn(columnLabel));
    }

    public java.sql.Timestamp getTimestamp(String columnLabel) throws java.sql.SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    public java.io.InputStream getAsciiStream(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.io.InputStream getUnicodeStream(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.io.InputStream getBinaryStream(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * No warnings are kept, so there is nothing to return or clear.
     */
    public java.sql.SQLWarning getWarnings() throws java.sql.SQLException {
        return null;
    }

    public void clearWarnings() throws java.sql.SQLException {
        
    }

    /**
     * Named cursors are not supported.
     */
    public String getCursorName() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Taken from the source on every call, not cached here.
     */
    public java.sql.ResultSetMetaData getMetaData() throws java.sql.SQLException {
        return source.getMetaData();
    }

    /**
     * Maps each cell class to a Java type through asObjectValue.
     */
    public Object getObject(int columnIndex) throws java.sql.SQLException {
        return asObjectValue(cell(columnIndex));
    }

    public Object getObject(String columnLabel) throws java.sql.SQLException {
        return getObject(findColumn(columnLabel));
    }

    /**
     * indexOfColumn counts from 0 and JDBC from 1, so the second column, index 1, becomes 2. If
     * the label is unknown and indexOfColumn returns -1, the result is 0, which cell() rejects.
     */
    public int findColumn(String columnLabel) throws java.sql.SQLException {
        return source.getMetaData().indexOfColumn(columnLabel) + 1;
    }

    /**
     * Character streams are not offered; getString reads the same text.
     */
    public java.io.Reader getCharacterStream(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.io.Reader getCharacterStream(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.math.BigDecimal getBigDecimal(int columnIndex) throws java.sql.SQLException {
        return asBigDecimalValue(cell(columnIndex));
    }

    public java.math.BigDecimal getBigDecimal(String columnLabel) throws java.sql.SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    /**
     * Depends only on the counter, so it is also true after next() has returned false on an empty
     * result.
     */
    public boolean isBeforeFirst() throws java.sql.SQLException {
        return row == 0;
    }

    /**
     * The end of the result is not reported through this method.
     */
    public boolean isAfterLast() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * The counter does not move at the end, so with a single row isFirst stays true after next()
     * has returned false.
     */
    public boolean isFirst() throws java.sql.SQLException {
        return row == 1;
    }

    public boolean isLast() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Every repositioning method throws; next() is the only way to move.
     */
    public void beforeFirst() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void afterLast() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public boolean first() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public boolean last() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * The counter stays at the last row number after the end has been passed.
     */
    public int getRow() throws java.sql.SQLException {
        return row;
    }

    public boolean absolute(int row) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public boolean relative(int rows) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public boolean previous() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * The direction is fixed at forward, which getFetchDirection reports.
     */
    public void setFetchDirection(int direction) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public int getFetchDirection() throws java.sql.SQLException {
        return FETCH_FORWARD;
    }

    /**
     * The hint is accepted and ignored, and getFetchSize reports 0.
     */
    public void setFetchSize(int rows) throws java.sql.SQLException {
        
    }

    public int getFetchSize() throws java.sql.SQLException {
        return 0;
    }

    /**
     * Forward-only and read-only, matching the cursor moves and updates that throw.
     */
    public int getType() throws java.sql.SQLException {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws java.sql.SQLException {
        return CONCUR_READ_ONLY;
    }

    /**
     * Rows are never changed through this result set, so all three row-state tests return false.
     */
    public boolean rowUpdated() throws java.sql.SQLException {
        return false;
    }

    public boolean rowInserted() throws java.sql.SQLException {
        return false;
    }

    public boolean rowDeleted() throws java.sql.SQLException {
        return false;
    }

    /**
     * Every update method throws, by index and by label alike.
     */
    public void updateNull(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBoolean(int columnIndex, boolean x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateByte(int columnIndex, byte x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateShort(int columnIndex, short x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateInt(int columnIndex, int x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateLong(int columnIndex, long x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateFloat(int columnIndex, float x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateDouble(int columnIndex, double x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateString(int columnIndex, String x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBytes(int columnIndex, byte[] x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateDate(int columnIndex, java.sql.Date x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateTime(int columnIndex, java.sql.Time x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * The stream updates with an int length throw like the rest.
     */
    public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateObject(int columnIndex, Object x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * The label forms throw without looking the label up, so an unknown label also gives
     * UnsupportedException.
     */
    public void updateNull(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBoolean(String columnLabel, boolean x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateByte(String columnLabel, byte x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateShort(String columnLabel, short x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateInt(String columnLabel, int x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateLong(String columnLabel, long x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateFloat(String columnLabel, float x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateDouble(String columnLabel, double x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateString(String columnLabel, String x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBytes(String columnLabel, byte[] x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateDate(String columnLabel, java.sql.Date x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateTime(String columnLabel, java.sql.Time x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader reader, int length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateObject(String columnLabel, Object x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Row insertion, update, deletion and refresh are not supported.
     */
    public void insertRow() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateRow() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void deleteRow() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void refreshRow() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void cancelRowUpdates() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * The insert row can neither be entered nor left.
     */
    public void moveToInsertRow() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void moveToCurrentRow() throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * No statement is linked to this result set.
     */
    public java.sql.Statement getStatement() throws java.sql.SQLException {
        return null;
    }

    /**
     * Type maps are not supported.
     */
    public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Ref, Blob, Clob and Array values are not offered; getBytes and getString give a cell's bytes
     * or text instead.
     */
    public java.sql.Ref getRef(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Blob getBlob(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Clob getClob(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Array getArray(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * The label is resolved through the metadata first, and then the index form throws.
     */
    public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws java.sql.SQLException {
        return getObject(findColumn(columnLabel), map);
    }

    public java.sql.Ref getRef(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Blob getBlob(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Clob getClob(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.sql.Array getArray(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * The calendar is ignored, so the result is the same as getDate without it.
     */
    public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws java.sql.SQLException {
        return getDate(columnIndex);
    }

    /**
     * The label form passes the calendar on to the index form, which ignores it.
     */
    public java.sql.Date getDate(String columnLabel, java.util.Calendar cal) throws java.sql.SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    /**
     * The calendar is ignored here, as in getDate.
     */
    public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) throws java.sql.SQLException {
        return getTime(columnIndex);
    }

    public java.sql.Time getTime(String columnLabel, java.util.Calendar cal) throws java.sql.SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    /**
     * The calendar is ignored here, as in getDate.
     */
    public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws java.sql.SQLException {
        return getTimestamp(columnIndex);
    }

    public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws java.sql.SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    /**
     * URLs are not supported; getString gives the text.
     */
    public java.net.URL getURL(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.net.URL getURL(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Updates of Ref, Blob, Clob and Array values throw, by index and by label.
     */
    public void updateRef(int columnIndex, java.sql.Ref x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateRef(String columnLabel, java.sql.Ref x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(int columnIndex, java.sql.Blob x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String columnLabel, java.sql.Blob x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int columnIndex, java.sql.Clob x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String columnLabel, java.sql.Clob x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateArray(int columnIndex, java.sql.Array x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateArray(String columnLabel, java.sql.Array x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Row ids are not supported.
     */
    public java.sql.RowId getRowId(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.sql.RowId getRowId(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateRowId(int columnIndex, java.sql.RowId x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateRowId(String columnLabel, java.sql.RowId x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * A fixed value; nothing in this class reacts to commits.
     */
    public int getHoldability() throws java.sql.SQLException {
        return CLOSE_CURSORS_AT_COMMIT;
    }

    /**
     * Reflects only calls to close(); reaching the end does not close the result set.
     */
    public boolean isClosed() throws java.sql.SQLException {
        return closed;
    }

    /**
     * National string and NClob updates throw.
     */
    public void updateNString(int columnIndex, String nString) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateNString(String columnLabel, String nString) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int columnIndex, java.sql.NClob nClob) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String columnLabel, java.sql.NClob nClob) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * NClob values are not offered.
     */
    public java.sql.NClob getNClob(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.sql.NClob getNClob(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * SQLXML is not supported.
     */
    public java.sql.SQLXML getSQLXML(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.sql.SQLXML getSQLXML(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * National string getters throw, even though getString reads the same cells.
     */
    public String getNString(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public String getNString(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * National character streams are not offered.
     */
    public java.io.Reader getNCharacterStream(int columnIndex) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public java.io.Reader getNCharacterStream(String columnLabel) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Updates with a long length throw.
     */
    public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Blob, Clob and NClob updates from streams throw.
     */
    public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int columnIndex, java.io.Reader reader, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * Stream updates without a length throw as well.
     */
    public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateNCharacterStream(String columnLabel, java.io.Reader reader) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(int columnIndex, java.io.Reader x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateCharacterStream(String columnLabel, java.io.Reader reader) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(int columnIndex, java.io.Reader reader) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateClob(String columnLabel, java.io.Reader reader) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(int columnIndex, java.io.Reader reader) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    public void updateNClob(String columnLabel, java.io.Reader reader) throws java.sql.SQLException {
        throw new UnsupportedException();
    }

    /**
     * The value from getObject is cast to the requested class, so asking an INTEGER column for
     * Long throws ClassCastException because the value is an Integer.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws java.sql.SQLException {
        Object o = getObject(columnIndex); return o == null ? null : type.cast(o);
    }

    /**
     * The label is resolved through the metadata before the cast.
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws java.sql.SQLException {
        return getObject(findColumn(columnLabel), type);
    }
}
