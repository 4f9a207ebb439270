/*
 * Wraps a JDBC ResultSet together with the UQueryEngine that produced it, so the pair can be
 * passed around as a plain ResultSet. Every method except close forwards unchanged to the inner
 * result set. Cursor position, column values, warnings, update support and the exceptions thrown
 * are therefore all the inner one's. close is the only added behavior: it closes the inner result
 * set and then ends the engine, in that order. A caller that closes this object thus releases what
 * the engine holds without knowing the engine exists.
 */
package jet.dataengine8.core.queryengine.impl;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.universe.engine.UQueryEngine;

/**
 * The result set of a catalog query run by its own query engine: reads go to the engine's result
 * set, and closing it also ends the engine, which releases the statement and connection.
 */
class DynamicQueryResultSet implements ResultSet {

    /**
     * The inner result set that every read, move and update goes to; it is never replaced, so all
     * calls act on one cursor.
     */
    private final ResultSet rs;
    /**
     * Ended by each call of close, after rs, and at no other time in this class.
     */
    private final UQueryEngine engine;

    /**
     * Package-private, so only code in the impl package pairs a result set with its engine.
     * Neither argument is checked; a null rs fails at the first call, and a null engine fails only
     * at close.
     */
    DynamicQueryResultSet(ResultSet rs, UQueryEngine engine) {
        this.rs = rs;
        this.engine = engine;
    }

    /**
     * The finally block runs engine.end even when rs.close throws, and the SQLException from
     * rs.close still reaches the caller afterwards. If end throws as well, its exception replaces
     * the one from rs.close, by the usual rule for finally. No flag records a first close, so a
     * second call calls rs.close again, which JDBC allows as a no-op, and ends the engine again.
     */
    public void close() throws SQLException {
        try {
            rs.close();
        } finally {
            engine.end();
        }
    }

    /**
     * absolute, relative, previous, first, last, afterLast and beforeFirst need a scrollable inner
     * result set. On a forward-only one, JDBC drivers throw SQLException, and this wrapper adds no
     * check of its own. As JDBC defines, absolute(-1) moves to the last row and absolute(0) to
     * before the first.
     */
    public boolean absolute(int row) throws SQLException { return rs.absolute(row); }
    public boolean first() throws SQLException { return rs.first(); }
    public boolean getBoolean(int columnIndex) throws SQLException { return rs.getBoolean(columnIndex); }
    public boolean getBoolean(String columnLabel) throws SQLException { return rs.getBoolean(columnLabel); }
    public boolean isAfterLast() throws SQLException { return rs.isAfterLast(); }
    public boolean isBeforeFirst() throws SQLException { return rs.isBeforeFirst(); }
    /**
     * Reports the inner result set's state, so it is true after close here; it says nothing about
     * whether the engine has ended.
     */
    public boolean isClosed() throws SQLException { return rs.isClosed(); }
    public boolean isFirst() throws SQLException { return rs.isFirst(); }
    public boolean isLast() throws SQLException { return rs.isLast(); }
    public boolean last() throws SQLException { return rs.last(); }
    /**
     * next is the forward-only way through the rows and returns false once past the last one;
     * every getter reads the row it leaves current.
     */
    public boolean next() throws SQLException { return rs.next(); }
    public boolean previous() throws SQLException { return rs.previous(); }
    /**
     * relative(0) keeps the row, relative(1) acts as next and relative(-1) as previous, all judged
     * by the inner cursor.
     */
    public boolean relative(int rows) throws SQLException { return rs.relative(rows); }
    /**
     * rowDeleted, rowInserted and rowUpdated report changes to the current row, and their answer
     * depends on whether the inner result set can detect such changes.
     */
    public boolean rowDeleted() throws SQLException { return rs.rowDeleted(); }
    public boolean rowInserted() throws SQLException { return rs.rowInserted(); }
    public boolean rowUpdated() throws SQLException { return rs.rowUpdated(); }
    /**
     * Answers for the last column read from the inner result set. It must come straight after a
     * getter call, before any other read, whether that read went through this wrapper or to rs
     * directly.
     */
    public boolean wasNull() throws SQLException { return rs.wasNull(); }
    /**
     * isWrapperFor and unwrap answer for the inner result set, not for this wrapper, so unwrapping
     * yields the inner objects. Closing what unwrap returns does not reach close here, so it does
     * not end the engine.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException { return rs.isWrapperFor(iface); }
    public byte getByte(int columnIndex) throws SQLException { return rs.getByte(columnIndex); }
    public byte getByte(String columnLabel) throws SQLException { return rs.getByte(columnLabel); }
    public byte[] getBytes(int columnIndex) throws SQLException { return rs.getBytes(columnIndex); }
    public byte[] getBytes(String columnLabel) throws SQLException { return rs.getBytes(columnLabel); }
    public double getDouble(int columnIndex) throws SQLException { return rs.getDouble(columnIndex); }
    public double getDouble(String columnLabel) throws SQLException { return rs.getDouble(columnLabel); }
    public float getFloat(int columnIndex) throws SQLException { return rs.getFloat(columnIndex); }
    public float getFloat(String columnLabel) throws SQLException { return rs.getFloat(columnLabel); }
    /**
     * Label lookups, here and in every getter and updater that takes a label, follow the inner
     * result set's rules; JDBC returns the first matching column when labels repeat.
     */
    public int findColumn(String columnLabel) throws SQLException { return rs.findColumn(columnLabel); }
    /**
     * getType and getConcurrency tell which of the scrolling and update methods the inner result
     * set will accept.
     */
    public int getConcurrency() throws SQLException { return rs.getConcurrency(); }
    public int getFetchDirection() throws SQLException { return rs.getFetchDirection(); }
    public int getFetchSize() throws SQLException { return rs.getFetchSize(); }
    public int getHoldability() throws SQLException { return rs.getHoldability(); }
    public int getInt(int columnIndex) throws SQLException { return rs.getInt(columnIndex); }
    public int getInt(String columnLabel) throws SQLException { return rs.getInt(columnLabel); }
    /**
     * Row numbers start at 1, and JDBC gives 0 when there is no current row, as before the first
     * row or after the last.
     */
    public int getRow() throws SQLException { return rs.getRow(); }
    public int getType() throws SQLException { return rs.getType(); }
    /**
     * By JDBC rules, a returned stream must be read before any other column is fetched, and the
     * next getter call closes it. getUnicodeStream is deprecated in ResultSet.
     */
    public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException { return rs.getAsciiStream(columnIndex); }
    public java.io.InputStream getAsciiStream(String columnLabel) throws SQLException { return rs.getAsciiStream(columnLabel); }
    public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException { return rs.getBinaryStream(columnIndex); }
    public java.io.InputStream getBinaryStream(String columnLabel) throws SQLException { return rs.getBinaryStream(columnLabel); }
    public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException { return rs.getUnicodeStream(columnIndex); }
    public java.io.InputStream getUnicodeStream(String columnLabel) throws SQLException { return rs.getUnicodeStream(columnLabel); }
    public java.io.Reader getCharacterStream(int columnIndex) throws SQLException { return rs.getCharacterStream(columnIndex); }
    public java.io.Reader getCharacterStream(String columnLabel) throws SQLException { return rs.getCharacterStream(columnLabel); }
    public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException { return rs.getNCharacterStream(columnIndex); }
    public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException { return rs.getNCharacterStream(columnLabel); }
    /**
     * getObject with a Class converts the value to that type, and the overloads with a Map use the
     * map for SQL user-defined types; both conversions happen in the inner result set.
     */
    public Object getObject(int columnIndex) throws SQLException { return rs.getObject(columnIndex); }
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException { return rs.getObject(columnIndex, type); }
    public Object getObject(int columnIndex, java.util.Map<String, Class<?>> map) throws SQLException { return rs.getObject(columnIndex, map); }
    public Object getObject(String columnLabel) throws SQLException { return rs.getObject(columnLabel); }
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException { return rs.getObject(columnLabel, type); }
    public Object getObject(String columnLabel, java.util.Map<String, Class<?>> map) throws SQLException { return rs.getObject(columnLabel, map); }
    public <T> T unwrap(Class<T> iface) throws SQLException { return rs.unwrap(iface); }
    /**
     * Gives the name of the inner result set's SQL cursor; a driver without this support throws
     * instead.
     */
    public String getCursorName() throws SQLException { return rs.getCursorName(); }
    public String getNString(int columnIndex) throws SQLException { return rs.getNString(columnIndex); }
    public String getNString(String columnLabel) throws SQLException { return rs.getNString(columnLabel); }
    public String getString(int columnIndex) throws SQLException { return rs.getString(columnIndex); }
    public String getString(String columnLabel) throws SQLException { return rs.getString(columnLabel); }
    public java.math.BigDecimal getBigDecimal(int columnIndex) throws SQLException { return rs.getBigDecimal(columnIndex); }
    /**
     * The forms with a scale are deprecated in ResultSet, and the scale goes to the inner result
     * set unchanged.
     */
    public java.math.BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException { return rs.getBigDecimal(columnIndex, scale); }
    public java.math.BigDecimal getBigDecimal(String columnLabel) throws SQLException { return rs.getBigDecimal(columnLabel); }
    public java.math.BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException { return rs.getBigDecimal(columnLabel, scale); }
    public java.net.URL getURL(int columnIndex) throws SQLException { return rs.getURL(columnIndex); }
    public java.net.URL getURL(String columnLabel) throws SQLException { return rs.getURL(columnLabel); }
    /**
     * Array, Blob and Clob values come back as the inner driver's objects, which JDBC keeps valid
     * at least for the transaction they were made in.
     */
    public java.sql.Array getArray(int columnIndex) throws SQLException { return rs.getArray(columnIndex); }
    public java.sql.Array getArray(String columnLabel) throws SQLException { return rs.getArray(columnLabel); }
    public java.sql.Blob getBlob(int columnIndex) throws SQLException { return rs.getBlob(columnIndex); }
    public java.sql.Blob getBlob(String columnLabel) throws SQLException { return rs.getBlob(columnLabel); }
    public java.sql.Clob getClob(int columnIndex) throws SQLException { return rs.getClob(columnIndex); }
    public java.sql.Clob getClob(String columnLabel) throws SQLException { return rs.getClob(columnLabel); }
    public java.sql.Date getDate(int columnIndex) throws SQLException { return rs.getDate(columnIndex); }
    /**
     * In the Calendar variants of the date, time and timestamp getters, the inner result set
     * builds the value in that calendar's time zone when the database stores none.
     */
    public java.sql.Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException { return rs.getDate(columnIndex, cal); }
    public java.sql.Date getDate(String columnLabel) throws SQLException { return rs.getDate(columnLabel); }
    public java.sql.Date getDate(String columnLabel, java.util.Calendar cal) throws SQLException { return rs.getDate(columnLabel, cal); }
    public java.sql.NClob getNClob(int columnIndex) throws SQLException { return rs.getNClob(columnIndex); }
    public java.sql.NClob getNClob(String columnLabel) throws SQLException { return rs.getNClob(columnLabel); }
    public java.sql.Ref getRef(int columnIndex) throws SQLException { return rs.getRef(columnIndex); }
    public java.sql.Ref getRef(String columnLabel) throws SQLException { return rs.getRef(columnLabel); }
    /**
     * Metadata comes from the inner result set, so the column count and the 1-based indexes used
     * by every index-taking method match it.
     */
    public java.sql.ResultSetMetaData getMetaData() throws SQLException { return rs.getMetaData(); }
    public java.sql.RowId getRowId(int columnIndex) throws SQLException { return rs.getRowId(columnIndex); }
    public java.sql.RowId getRowId(String columnLabel) throws SQLException { return rs.getRowId(columnLabel); }
    /**
     * getWarnings and clearWarnings share the inner chain, which JDBC clears by itself each time a
     * new row is read.
     */
    public java.sql.SQLWarning getWarnings() throws SQLException { return rs.getWarnings(); }
    public java.sql.SQLXML getSQLXML(int columnIndex) throws SQLException { return rs.getSQLXML(columnIndex); }
    public java.sql.SQLXML getSQLXML(String columnLabel) throws SQLException { return rs.getSQLXML(columnLabel); }
    /**
     * Returns the inner statement, which has no tie to this wrapper. By JDBC, closing that
     * statement closes rs, but the engine is not ended.
     */
    public java.sql.Statement getStatement() throws SQLException { return rs.getStatement(); }
    public java.sql.Time getTime(int columnIndex) throws SQLException { return rs.getTime(columnIndex); }
    public java.sql.Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException { return rs.getTime(columnIndex, cal); }
    public java.sql.Time getTime(String columnLabel) throws SQLException { return rs.getTime(columnLabel); }
    public java.sql.Time getTime(String columnLabel, java.util.Calendar cal) throws SQLException { return rs.getTime(columnLabel, cal); }
    public java.sql.Timestamp getTimestamp(int columnIndex) throws SQLException { return rs.getTimestamp(columnIndex); }
    public java.sql.Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException { return rs.getTimestamp(columnIndex, cal); }
    public java.sql.Timestamp getTimestamp(String columnLabel) throws SQLException { return rs.getTimestamp(columnLabel); }
    public java.sql.Timestamp getTimestamp(String columnLabel, java.util.Calendar cal) throws SQLException { return rs.getTimestamp(columnLabel, cal); }
    public long getLong(int columnIndex) throws SQLException { return rs.getLong(columnIndex); }
    public long getLong(String columnLabel) throws SQLException { return rs.getLong(columnLabel); }
    public short getShort(int columnIndex) throws SQLException { return rs.getShort(columnIndex); }
    public short getShort(String columnLabel) throws SQLException { return rs.getShort(columnLabel); }
    public void afterLast() throws SQLException { rs.afterLast(); }
    public void beforeFirst() throws SQLException { rs.beforeFirst(); }
    /**
     * cancelRowUpdates drops pending changes to the current row only when it is called before
     * updateRow.
     */
    public void cancelRowUpdates() throws SQLException { rs.cancelRowUpdates(); }
    public void clearWarnings() throws SQLException { rs.clearWarnings(); }
    /**
     * deleteRow removes the current row from both rs and the database, and it fails on the insert
     * row.
     */
    public void deleteRow() throws SQLException { rs.deleteRow(); }
    /**
     * Insertion follows a fixed order: moveToInsertRow, then the update calls for the row's
     * columns, then insertRow, then moveToCurrentRow to return to the row that was current before.
     */
    public void insertRow() throws SQLException { rs.insertRow(); }
    public void moveToCurrentRow() throws SQLException { rs.moveToCurrentRow(); }
    public void moveToInsertRow() throws SQLException { rs.moveToInsertRow(); }
    /**
     * refreshRow rereads the current row from the database and loses updates not yet sent by
     * updateRow; it fails on the insert row.
     */
    public void refreshRow() throws SQLException { rs.refreshRow(); }
    /**
     * Fetch direction and size are hints to the inner result set, and a driver may ignore them.
     */
    public void setFetchDirection(int direction) throws SQLException { rs.setFetchDirection(direction); }
    public void setFetchSize(int rows) throws SQLException { rs.setFetchSize(rows); }
    /**
     * All update methods from here on change only the current row or the insert row of rs. The
     * changes reach the database only through updateRow or insertRow, and on a read-only inner
     * result set these methods throw SQLException.
     */
    public void updateArray(int columnIndex, java.sql.Array x) throws SQLException { rs.updateArray(columnIndex, x); }
    public void updateArray(String columnLabel, java.sql.Array x) throws SQLException { rs.updateArray(columnLabel, x); }
    public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException { rs.updateAsciiStream(columnIndex, x); }
    /**
     * In the length variants, here and in the other stream, reader and LOB updaters, the int or
     * long value says how many bytes or characters to take from the stream; the variants without a
     * length read until the stream ends.
     */
    public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException { rs.updateAsciiStream(columnIndex, x, length); }
    public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException { rs.updateAsciiStream(columnIndex, x, length); }
    public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException { rs.updateAsciiStream(columnLabel, x); }
    public void updateAsciiStream(String columnLabel, java.io.InputStream x, int length) throws SQLException { rs.updateAsciiStream(columnLabel, x, length); }
    public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException { rs.updateAsciiStream(columnLabel, x, length); }
    public void updateBigDecimal(int columnIndex, java.math.BigDecimal x) throws SQLException { rs.updateBigDecimal(columnIndex, x); }
    public void updateBigDecimal(String columnLabel, java.math.BigDecimal x) throws SQLException { rs.updateBigDecimal(columnLabel, x); }
    public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException { rs.updateBinaryStream(columnIndex, x); }
    public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException { rs.updateBinaryStream(columnIndex, x, length); }
    public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException { rs.updateBinaryStream(columnIndex, x, length); }
    public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException { rs.updateBinaryStream(columnLabel, x); }
    public void updateBinaryStream(String columnLabel, java.io.InputStream x, int length) throws SQLException { rs.updateBinaryStream(columnLabel, x, length); }
    public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException { rs.updateBinaryStream(columnLabel, x, length); }
    public void updateBlob(int columnIndex, java.io.InputStream inputStream) throws SQLException { rs.updateBlob(columnIndex, inputStream); }
    public void updateBlob(int columnIndex, java.io.InputStream inputStream, long length) throws SQLException { rs.updateBlob(columnIndex, inputStream, length); }
    public void updateBlob(int columnIndex, java.sql.Blob x) throws SQLException { rs.updateBlob(columnIndex, x); }
    public void updateBlob(String columnLabel, java.io.InputStream inputStream) throws SQLException { rs.updateBlob(columnLabel, inputStream); }
    public void updateBlob(String columnLabel, java.io.InputStream inputStream, long length) throws SQLException { rs.updateBlob(columnLabel, inputStream, length); }
    public void updateBlob(String columnLabel, java.sql.Blob x) throws SQLException { rs.updateBlob(columnLabel, x); }
    public void updateBoolean(int columnIndex, boolean x) throws SQLException { rs.updateBoolean(columnIndex, x); }
    public void updateBoolean(String columnLabel, boolean x) throws SQLException { rs.updateBoolean(columnLabel, x); }
    public void updateByte(int columnIndex, byte x) throws SQLException { rs.updateByte(columnIndex, x); }
    public void updateByte(String columnLabel, byte x) throws SQLException { rs.updateByte(columnLabel, x); }
    public void updateBytes(int columnIndex, byte[] x) throws SQLException { rs.updateBytes(columnIndex, x); }
    public void updateBytes(String columnLabel, byte[] x) throws SQLException { rs.updateBytes(columnLabel, x); }
    public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException { rs.updateCharacterStream(columnIndex, x); }
    public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException { rs.updateCharacterStream(columnIndex, x, length); }
    public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException { rs.updateCharacterStream(columnIndex, x, length); }
    public void updateCharacterStream(String columnLabel, java.io.Reader x) throws SQLException { rs.updateCharacterStream(columnLabel, x); }
    public void updateCharacterStream(String columnLabel, java.io.Reader x, int length) throws SQLException { rs.updateCharacterStream(columnLabel, x, length); }
    public void updateCharacterStream(String columnLabel, java.io.Reader x, long length) throws SQLException { rs.updateCharacterStream(columnLabel, x, length); }
    public void updateClob(int columnIndex, java.io.Reader reader) throws SQLException { rs.updateClob(columnIndex, reader); }
    public void updateClob(int columnIndex, java.io.Reader reader, long length) throws SQLException { rs.updateClob(columnIndex, reader, length); }
    public void updateClob(int columnIndex, java.sql.Clob x) throws SQLException { rs.updateClob(columnIndex, x); }
    public void updateClob(String columnLabel, java.io.Reader reader) throws SQLException { rs.updateClob(columnLabel, reader); }
    public void updateClob(String columnLabel, java.io.Reader reader, long length) throws SQLException { rs.updateClob(columnLabel, reader, length); }
    public void updateClob(String columnLabel, java.sql.Clob x) throws SQLException { rs.updateClob(columnLabel, x); }
    public void updateDate(int columnIndex, java.sql.Date x) throws SQLException { rs.updateDate(columnIndex, x); }
    public void updateDate(String columnLabel, java.sql.Date x) throws SQLException { rs.updateDate(columnLabel, x); }
    public void updateDouble(int columnIndex, double x) throws SQLException { rs.updateDouble(columnIndex, x); }
    public void updateDouble(String columnLabel, double x) throws SQLException { rs.updateDouble(columnLabel, x); }
    public void updateFloat(int columnIndex, float x) throws SQLException { rs.updateFloat(columnIndex, x); }
    public void updateFloat(String columnLabel, float x) throws SQLException { rs.updateFloat(columnLabel, x); }
    public void updateInt(int columnIndex, int x) throws SQLException { rs.updateInt(columnIndex, x); }
    public void updateInt(String columnLabel, int x) throws SQLException { rs.updateInt(columnLabel, x); }
    public void updateLong(int columnIndex, long x) throws SQLException { rs.updateLong(columnIndex, x); }
    public void updateLong(String columnLabel, long x) throws SQLException { rs.updateLong(columnLabel, x); }
    public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException { rs.updateNCharacterStream(columnIndex, x); }
    public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException { rs.updateNCharacterStream(columnIndex, x, length); }
    public void updateNCharacterStream(String columnLabel, java.io.Reader x) throws SQLException { rs.updateNCharacterStream(columnLabel, x); }
    public void updateNCharacterStream(String columnLabel, java.io.Reader x, long length) throws SQLException { rs.updateNCharacterStream(columnLabel, x, length); }
    public void updateNClob(int columnIndex, java.io.Reader reader) throws SQLException { rs.updateNClob(columnIndex, reader); }
    public void updateNClob(int columnIndex, java.io.Reader reader, long length) throws SQLException { rs.updateNClob(columnIndex, reader, length); }
    public void updateNClob(int columnIndex, java.sql.NClob nClob) throws SQLException { rs.updateNClob(columnIndex, nClob); }
    public void updateNClob(String columnLabel, java.io.Reader reader) throws SQLException { rs.updateNClob(columnLabel, reader); }
    public void updateNClob(String columnLabel, java.io.Reader reader, long length) throws SQLException { rs.updateNClob(columnLabel, reader, length); }
    public void updateNClob(String columnLabel, java.sql.NClob nClob) throws SQLException { rs.updateNClob(columnLabel, nClob); }
    /**
     * updateNString differs from updateString only in sending the value in the national character
     * set.
     */
    public void updateNString(int columnIndex, String nString) throws SQLException { rs.updateNString(columnIndex, nString); }
    public void updateNString(String columnLabel, String nString) throws SQLException { rs.updateNString(columnLabel, nString); }
    public void updateNull(int columnIndex) throws SQLException { rs.updateNull(columnIndex); }
    public void updateNull(String columnLabel) throws SQLException { rs.updateNull(columnLabel); }
    public void updateObject(int columnIndex, Object x) throws SQLException { rs.updateObject(columnIndex, x); }
    /**
     * scaleOrLength is the number of digits after the decimal point for decimal values and the
     * length for streams and readers, and JDBC ignores it for all other types.
     */
    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException { rs.updateObject(columnIndex, x, scaleOrLength); }
    public void updateObject(String columnLabel, Object x) throws SQLException { rs.updateObject(columnLabel, x); }
    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException { rs.updateObject(columnLabel, x, scaleOrLength); }
    public void updateRef(int columnIndex, java.sql.Ref x) throws SQLException { rs.updateRef(columnIndex, x); }
    public void updateRef(String columnLabel, java.sql.Ref x) throws SQLException { rs.updateRef(columnLabel, x); }
    /**
     * updateRow writes the current row's pending changes to the database; it cannot be called on
     * the insert row.
     */
    public void updateRow() throws SQLException { rs.updateRow(); }
    public void updateRowId(int columnIndex, java.sql.RowId x) throws SQLException { rs.updateRowId(columnIndex, x); }
    public void updateRowId(String columnLabel, java.sql.RowId x) throws SQLException { rs.updateRowId(columnLabel, x); }
    public void updateSQLXML(int columnIndex, java.sql.SQLXML xmlObject) throws SQLException { rs.updateSQLXML(columnIndex, xmlObject); }
    public void updateSQLXML(String columnLabel, java.sql.SQLXML xmlObject) throws SQLException { rs.updateSQLXML(columnLabel, xmlObject); }
    public void updateShort(int columnIndex, short x) throws SQLException { rs.updateShort(columnIndex, x); }
    public void updateShort(String columnLabel, short x) throws SQLException { rs.updateShort(columnLabel, x); }
    public void updateString(int columnIndex, String x) throws SQLException { rs.updateString(columnIndex, x); }
    public void updateString(String columnLabel, String x) throws SQLException { rs.updateString(columnLabel, x); }
    public void updateTime(int columnIndex, java.sql.Time x) throws SQLException { rs.updateTime(columnIndex, x); }
    public void updateTime(String columnLabel, java.sql.Time x) throws SQLException { rs.updateTime(columnLabel, x); }
    public void updateTimestamp(int columnIndex, java.sql.Timestamp x) throws SQLException { rs.updateTimestamp(columnIndex, x); }
    public void updateTimestamp(String columnLabel, java.sql.Timestamp x) throws SQLException { rs.updateTimestamp(columnLabel, x); }
}
