/*
 * Adapts a user-written, forward-only reader to the whole java.sql.ResultSet interface, so the
 * engine can read it like any JDBC result. Every getter by label calls findColumn and then the
 * getter by index, so a subclass decides in one place how labels map to indexes. The BigDecimal
 * getter without a scale, the character streams, URL, NString and typed getObject are all built on
 * getString or getObject by index. Cursor moves other than next, and all updates, throw
 * SQLFeatureNotSupportedException; the reported type, concurrency and fetch direction agree with
 * that.
 */
package jet.datasource;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.SQLType;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * A result set written by the user as a data source: the engine loads the class by name, calls
 * initialize with the columns it expects and the parameter values, then reads it forward only.
 * A subclass supplies the reading (next, close, wasNull, findColumn, getMetaData, the getters by
 * column index of the JDBC 1 types and getObject/getArray by index); the by-label getters go
 * through findColumn, the other types are derived from those, and the result set is read only.
 */
public abstract class JRResultSet implements ResultSet {

    /**
     * Stored only so that getFetchSize returns what was last set; nothing here reads it while rows
     * are fetched. It starts at 0, the JDBC value for no hint.
     */
    private int fetchSize = 0;

    /**
     * Makes the result set ready to be read: colDescs are the columns the report reads (from
     * index 1), params the values of the data source's parameters.
     */
    public abstract void initialize(JRColDesc[] colDescs, String[] params) throws JRResultSetException;

    /**
     * Like every getter by label below, this resolves the label through the subclass's findColumn
     * and then reads by index, so an unknown label fails with findColumn's exception before any
     * value is read.
     */
    public String getString(String columnLabel) throws SQLException {
        return getString(findColumn(columnLabel));
    }

    public boolean getBoolean(String columnLabel) throws SQLException {
        return getBoolean(findColumn(columnLabel));
    }

    public byte getByte(String columnLabel) throws SQLException {
        return getByte(findColumn(columnLabel));
    }

    public short getShort(String columnLabel) throws SQLException {
        return getShort(findColumn(columnLabel));
    }

    public int getInt(String columnLabel) throws SQLException {
        return getInt(findColumn(columnLabel));
    }

    public long getLong(String columnLabel) throws SQLException {
        return getLong(findColumn(columnLabel));
    }

    public float getFloat(String columnLabel) throws SQLException {
        return getFloat(findColumn(columnLabel));
    }

    public double getDouble(String columnLabel) throws SQLException {
        return getDouble(findColumn(columnLabel));
    }

    /**
     * The scale is passed unchanged to the getter by index.
     */
    public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
        return getBigDecimal(findColumn(columnLabel), scale);
    }

    public byte[] getBytes(String columnLabel) throws SQLException {
        return getBytes(findColumn(columnLabel));
    }

    public Date getDate(String columnLabel) throws SQLException {
        return getDate(findColumn(columnLabel));
    }

    public Time getTime(String columnLabel) throws SQLException {
        return getTime(findColumn(columnLabel));
    }

    public Timestamp getTimestamp(String columnLabel) throws SQLException {
        return getTimestamp(findColumn(columnLabel));
    }

    /**
     * The ascii, unicode and binary stream getters by label depend on the subclass's versions by
     * index; this class does not derive those from getString.
     */
    public InputStream getAsciiStream(String columnLabel) throws SQLException {
        return getAsciiStream(findColumn(columnLabel));
    }

    public InputStream getUnicodeStream(String columnLabel) throws SQLException {
        return getUnicodeStream(findColumn(columnLabel));
    }

    public InputStream getBinaryStream(String columnLabel) throws SQLException {
        return getBinaryStream(findColumn(columnLabel));
    }

    /**
     * Returns whatever the subclass's getObject(int) gives for that column, with no conversion.
     */
    public Object getObject(String columnLabel) throws SQLException {
        return getObject(findColumn(columnLabel));
    }

    /**
     * Built on getString instead of being asked of the subclass. A null value gives a null reader,
     * and "abc" gives a reader that yields a, b and c, then end of stream.
     */
    public Reader getCharacterStream(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        return value == null ? null : new StringReader(value);
    }

    /**
     * Goes through the derived getCharacterStream(int), so from the subclass it needs only
     * findColumn and getString.
     */
    public Reader getCharacterStream(String columnLabel) throws SQLException {
        return getCharacterStream(findColumn(columnLabel));
    }

    /**
     * Derived from getObject, so the subclass need not implement it. A BigDecimal or a null is
     * returned as is, and any other value goes through its toString. For example, an Integer 42
     * gives 42, and a Double 0.1 gives 0.1 from its text, not the long binary expansion that new
     * BigDecimal(double) would produce.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException {
        Object value = getObject(columnIndex);
        if (value == null || value instanceof BigDecimal)
            return (BigDecimal) value;
        try {
            // trim lets text with surrounding spaces parse: " 3.50 " gives 3.50 with scale 2,
            // where the BigDecimal constructor alone rejects any whitespace.
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            // A value whose text is not a number throws JRResultSetException with the value in its
            // message; for example, a Boolean gives "true".
            throw new JRResultSetException("Not a number: " + value);
        }
    }

    /**
     * Resolves the label and then applies the conversion above, so a label on a text column also
     * yields a parsed BigDecimal.
     */
    public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
        return getBigDecimal(findColumn(columnLabel));
    }

    /**
     * The cursor moves only by next, so every position query and move from here down to previous
     * throws instead of answering. A caller that needs a row number must count its own next calls.
     */
    public boolean isBeforeFirst() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public boolean isAfterLast() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public boolean isFirst() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public boolean isLast() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public void beforeFirst() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public void afterLast() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public boolean first() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public boolean last() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public int getRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public boolean absolute(int row) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public boolean relative(int rows) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    public boolean previous() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    /**
     * FETCH_FORWARD is accepted and changes nothing, since it is already the only direction;
     * FETCH_REVERSE and FETCH_UNKNOWN throw.
     */
    public void setFetchDirection(int direction) throws SQLException {
        if (direction != FETCH_FORWARD)
            throw new SQLFeatureNotSupportedException("The result set is forward only");
    }

    /**
     * Always FETCH_FORWARD, because that is the only value setFetchDirection accepts.
     */
    public int getFetchDirection() throws SQLException {
        return FETCH_FORWARD;
    }

    /**
     * Zero is accepted as the JDBC "no hint" value. A negative count throws JRResultSetException
     * and leaves the stored size as it was.
     */
    public void setFetchSize(int rows) throws SQLException {
        if (rows < 0)
            throw new JRResultSetException("Negative fetch size: " + rows);
        fetchSize = rows;
    }

    /**
     * Returns the last accepted size, or 0 if setFetchSize was never called.
     */
    public int getFetchSize() throws SQLException {
        return fetchSize;
    }

    /**
     * Fixed answers that agree with the throwing cursor and update methods: forward only and read
     * only.
     */
    public int getType() throws SQLException {
        return TYPE_FORWARD_ONLY;
    }

    public int getConcurrency() throws SQLException {
        return CONCUR_READ_ONLY;
    }

    /**
     * Always false, as are rowInserted and rowDeleted, because no method here can change a row.
     */
    public boolean rowUpdated() throws SQLException {
        return false;
    }

    public boolean rowInserted() throws SQLException {
        return false;
    }

    public boolean rowDeleted() throws SQLException {
        return false;
    }

    /**
     * Like every update by index, this throws without looking at the column or the value, so it
     * fails even for a valid column.
     */
    public void updateNull(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateBoolean(int columnIndex, boolean x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateByte(int columnIndex, byte x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateShort(int columnIndex, short x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateInt(int columnIndex, int x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateLong(int columnIndex, long x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateFloat(int columnIndex, float x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateDouble(int columnIndex, double x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateString(int columnIndex, String x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateBytes(int columnIndex, byte[] x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateDate(int columnIndex, Date x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateTime(int columnIndex, Time x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateObject(int columnIndex, Object x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    /**
     * The updates by label still call findColumn first, so an unknown label reports findColumn's
     * failure instead of the read-only error; a known label ends in the throwing update by index.
     */
    public void updateNull(String columnLabel) throws SQLException {
        updateNull(findColumn(columnLabel));
    }

    public void updateBoolean(String columnLabel, boolean x) throws SQLException {
        updateBoolean(findColumn(columnLabel), x);
    }

    public void updateByte(String columnLabel, byte x) throws SQLException {
        updateByte(findColumn(columnLabel), x);
    }

    public void updateShort(String columnLabel, short x) throws SQLException {
        updateShort(findColumn(columnLabel), x);
    }

    public void updateInt(String columnLabel, int x) throws SQLException {
        updateInt(findColumn(columnLabel), x);
    }

    public void updateLong(String columnLabel, long x) throws SQLException {
        updateLong(findColumn(columnLabel), x);
    }

    public void updateFloat(String columnLabel, float x) throws SQLException {
        updateFloat(findColumn(columnLabel), x);
    }

    public void updateDouble(String columnLabel, double x) throws SQLException {
        updateDouble(findColumn(columnLabel), x);
    }

    public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
        updateBigDecimal(findColumn(columnLabel), x);
    }

    public void updateString(String columnLabel, String x) throws SQLException {
        updateString(findColumn(columnLabel), x);
    }

    public void updateBytes(String columnLabel, byte[] x) throws SQLException {
        updateBytes(findColumn(columnLabel), x);
    }

    public void updateDate(String columnLabel, Date x) throws SQLException {
        updateDate(findColumn(columnLabel), x);
    }

    public void updateTime(String columnLabel, Time x) throws SQLException {
        updateTime(findColumn(columnLabel), x);
    }

    public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
        updateTimestamp(findColumn(columnLabel), x);
    }

    public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader, length);
    }

    public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
        updateObject(findColumn(columnLabel), x, scaleOrLength);
    }

    public void updateObject(String columnLabel, Object x) throws SQLException {
        updateObject(findColumn(columnLabel), x);
    }

    /**
     * Row-level changes and the insert row throw for the same read-only reason, so moveToInsertRow
     * and moveToCurrentRow throw too.
     */
    public void insertRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void deleteRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void refreshRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void cancelRowUpdates() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void moveToInsertRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void moveToCurrentRow() throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    /**
     * No Statement produced this result set, so null is returned; a caller cannot use it to reach
     * a connection.
     */
    public Statement getStatement() throws SQLException {
        return null;
    }

    /**
     * The type map is ignored: the value is whatever getObject(int) gives, with no user-defined
     * type mapping.
     */
    public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
        return getObject(columnIndex);
    }

    /**
     * Ref, Blob and Clob reads throw. Their label forms resolve the column first, so an unknown
     * label reports findColumn's error instead.
     */
    public Ref getRef(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("Ref values are not supported");
    }

    public Blob getBlob(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("Blob values are not supported");
    }

    public Clob getClob(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("Clob values are not supported");
    }

    /**
     * The map is dropped by the version by index, so the label form ignores it too.
     */
    public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
        return getObject(findColumn(columnLabel), map);
    }

    public Ref getRef(String columnLabel) throws SQLException {
        return getRef(findColumn(columnLabel));
    }

    public Blob getBlob(String columnLabel) throws SQLException {
        return getBlob(findColumn(columnLabel));
    }

    public Clob getClob(String columnLabel) throws SQLException {
        return getClob(findColumn(columnLabel));
    }

    /**
     * getArray by index comes from the subclass; only the label lookup is added here.
     */
    public Array getArray(String columnLabel) throws SQLException {
        return getArray(findColumn(columnLabel));
    }

    /**
     * The Calendar is ignored, so no time-zone shift is applied and the value is exactly what
     * getDate(int) returns. getTime and getTimestamp with a Calendar behave the same way.
     */
    public Date getDate(int columnIndex, Calendar cal) throws SQLException {
        return getDate(columnIndex);
    }

    /**
     * Resolves the label and goes through the Calendar version by index, which drops the Calendar.
     */
    public Date getDate(String columnLabel, Calendar cal) throws SQLException {
        return getDate(findColumn(columnLabel), cal);
    }

    public Time getTime(int columnIndex, Calendar cal) throws SQLException {
        return getTime(columnIndex);
    }

    public Time getTime(String columnLabel, Calendar cal) throws SQLException {
        return getTime(findColumn(columnLabel), cal);
    }

    public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
        return getTimestamp(columnIndex);
    }

    public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
        return getTimestamp(findColumn(columnLabel), cal);
    }

    /**
     * Parsed from the column's text: null stays null, and text that java.net.URL accepts becomes a
     * URL. Text with no protocol, such as "report", throws JRResultSetException naming that text.
     */
    public URL getURL(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        if (value == null)
            return null;
        try {
            return new URL(value);
        } catch (MalformedURLException e) {
            throw new JRResultSetException("Not a URL: " + value);
        }
    }

    /**
     * Resolves the label and applies the same parsing, so the same rules for null and malformed
     * text hold.
     */
    public URL getURL(String columnLabel) throws SQLException {
        return getURL(findColumn(columnLabel));
    }

    public void updateRef(int columnIndex, Ref x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateRef(String columnLabel, Ref x) throws SQLException {
        updateRef(findColumn(columnLabel), x);
    }

    /**
     * Blob, Clob and Array updates throw like the rest, and each label form resolves the column
     * before it fails.
     */
    public void updateBlob(int columnIndex, Blob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateBlob(String columnLabel, Blob x) throws SQLException {
        updateBlob(findColumn(columnLabel), x);
    }

    public void updateClob(int columnIndex, Clob x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateClob(String columnLabel, Clob x) throws SQLException {
        updateClob(findColumn(columnLabel), x);
    }

    public void updateArray(int columnIndex, Array x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateArray(String columnLabel, Array x) throws SQLException {
        updateArray(findColumn(columnLabel), x);
    }

    /**
     * RowId values are unsupported for reading as well as for updating.
     */
    public RowId getRowId(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("RowId values are not supported");
    }

    public RowId getRowId(String columnLabel) throws SQLException {
        return getRowId(findColumn(columnLabel));
    }

    public void updateRowId(int columnIndex, RowId x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateRowId(String columnLabel, RowId x) throws SQLException {
        updateRowId(findColumn(columnLabel), x);
    }

    /**
     * Returns a fixed constant; nothing in this class ties the result set to a transaction.
     */
    public int getHoldability() throws SQLException {
        return CLOSE_CURSORS_AT_COMMIT;
    }

    /**
     * Throws instead of tracking whether close was called, so a caller that needs to know must
     * remember it itself.
     */
    public boolean isClosed() throws SQLException {
        throw new SQLFeatureNotSupportedException("isClosed is not supported");
    }

    /**
     * NString, NClob and SQLXML updates also fail as read only, and reading NClob or SQLXML is
     * unsupported.
     */
    public void updateNString(int columnIndex, String nString) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateNString(String columnLabel, String nString) throws SQLException {
        updateNString(findColumn(columnLabel), nString);
    }

    public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
        updateNClob(findColumn(columnLabel), nClob);
    }

    public NClob getNClob(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("NClob values are not supported");
    }

    public NClob getNClob(String columnLabel) throws SQLException {
        return getNClob(findColumn(columnLabel));
    }

    public SQLXML getSQLXML(int columnIndex) throws SQLException {
        throw new SQLFeatureNotSupportedException("SQLXML values are not supported");
    }

    public SQLXML getSQLXML(String columnLabel) throws SQLException {
        return getSQLXML(findColumn(columnLabel));
    }

    public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
        updateSQLXML(findColumn(columnLabel), xmlObject);
    }

    /**
     * National strings are read as plain strings: getNString and getNCharacterStream both go
     * through getString(int), so a subclass supplies the text once for both kinds.
     */
    public String getNString(int columnIndex) throws SQLException {
        return getString(columnIndex);
    }

    public String getNString(String columnLabel) throws SQLException {
        return getNString(findColumn(columnLabel));
    }

    /**
     * Same as getCharacterStream: null stays null, otherwise a StringReader over the text.
     */
    public Reader getNCharacterStream(int columnIndex) throws SQLException {
        String value = getString(columnIndex);
        return value == null ? null : new StringReader(value);
    }

    public Reader getNCharacterStream(String columnLabel) throws SQLException {
        return getNCharacterStream(findColumn(columnLabel));
    }

    /**
     * The updates with a long length, with no length, and with streams or readers for Blob, Clob
     * and NClob all throw by index and resolve labels first.
     */
    public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        updateNCharacterStream(findColumn(columnLabel), reader, length);
    }

    public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), x, length);
    }

    public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), x, length);
    }

    public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader, length);
    }

    public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
        updateBlob(findColumn(columnLabel), inputStream, length);
    }

    public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
        updateClob(findColumn(columnLabel), reader, length);
    }

    public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
        updateNClob(findColumn(columnLabel), reader, length);
    }

    public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
        updateNCharacterStream(findColumn(columnLabel), reader);
    }

    public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
        updateAsciiStream(findColumn(columnLabel), x);
    }

    public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
        updateBinaryStream(findColumn(columnLabel), x);
    }

    public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
        updateCharacterStream(findColumn(columnLabel), reader);
    }

    public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
        updateBlob(findColumn(columnLabel), inputStream);
    }

    public void updateClob(int columnIndex, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateClob(String columnLabel, Reader reader) throws SQLException {
        updateClob(findColumn(columnLabel), reader);
    }

    public void updateNClob(int columnIndex, Reader reader) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateNClob(String columnLabel, Reader reader) throws SQLException {
        updateNClob(findColumn(columnLabel), reader);
    }

    /**
     * No conversion is done: null comes back as null, a value already of the type is cast, and
     * anything else throws, for example an Integer asked for as Long.class. A primitive class such
     * as int.class never matches a non-null value, because isInstance is false for primitive
     * types, so callers must pass the wrapper class.
     */
    public <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
        Object value = getObject(columnIndex);
        if (value == null || type.isInstance(value))
            return type.cast(value);
        throw new JRResultSetException("Column " + columnIndex + " is not a " + type.getName());
    }

    /**
     * Resolves the label and applies the same no-conversion rule, so the label form also rejects a
     * value of the wrong class.
     */
    public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
        return getObject(findColumn(columnLabel), type);
    }

    /**
     * Updates that name a target SQLType throw like the others; their label forms resolve the
     * column first.
     */
    public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateObject(String columnLabel, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
        updateObject(findColumn(columnLabel), x, targetSqlType, scaleOrLength);
    }

    public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException {
        throw new SQLFeatureNotSupportedException("The result set is read only");
    }

    public void updateObject(String columnLabel, Object x, SQLType targetSqlType) throws SQLException {
        updateObject(findColumn(columnLabel), x, targetSqlType);
    }

    /** The result set itself is the only object it wraps. */
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // unwrap(ResultSet.class) or unwrap(JRResultSet.class) returns this object;
        // unwrap(String.class) throws SQLException.
        if (iface.isInstance(this))
            return iface.cast(this);
        throw new SQLException("Not a wrapper for " + iface.getName());
    }

    /**
     * Gives true exactly when unwrap would succeed for the same class, so a caller can test before
     * it unwraps.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return iface.isInstance(this);
    }
}
