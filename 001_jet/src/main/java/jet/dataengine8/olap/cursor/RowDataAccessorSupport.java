/*
 * Implements the JDBC-like RowDataAccessor getters on top of one Accessor that the subclass
 * supplies. Each supported getter fetches a DataValue by index or by name and records its null
 * flag in wasNull. It then converts the value with a DataValue typed getter, or with getObject
 * given a java.sql.Types code followed by a cast. The stream, byte-array, Calendar, Map and
 * getDbValue variants throw UnsupportedOperationException. Subclasses must assign accessor and
 * rowDataMetaData before any getter runs, as MeasureCursorImpl does in its constructor.
 */
package jet.dataengine8.olap.cursor;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.cursor.RowDataAccessor;
import jet.dataengine.api.schema.olap.cursor.RowDataMetaData;
import jet.dataengine8.olap.util.DataValue;

public abstract class RowDataAccessorSupport extends CursorBase implements
		RowDataAccessor {
	
	/**
	 * Holds the null flag of the most recent read that reached the accessor. Every supported
	 * getter overwrites it, so wasNull() must be called right after the read it refers to.
	 */
	protected boolean wasNull = false;
	/**
	 * Returned as is by getMetaData, and null until a subclass assigns it.
	 */
	protected RowDataMetaData rowDataMetaData;
	/**
	 * Every typed getter dereferences this, so it must be set before the first read.
	 */
	protected RowDataAccessorSupport.Accessor accessor;
	

	RowDataAccessorSupport() {
		super();
	}
	
	RowDataAccessorSupport(String cubeName, String nameDelimiter) {
		super(cubeName, nameDelimiter);
	}

	/**
	 * Stream access is not offered: the ASCII, binary and character stream getters all throw.
	 */
	public InputStream getAsciiStream(int columnIndex) throws DSException {
		throw new UnsupportedOperationException();
	}

	public InputStream getAsciiStream(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Converts through getObject with Types.DECIMAL and casts the result. If DataValue returns
	 * another class for that code, the cast throws ClassCastException.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return (BigDecimal) value.getObject(Types.DECIMAL);
	}

	public BigDecimal getBigDecimal(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return (BigDecimal) value.getObject(Types.DECIMAL);
	}

	public InputStream getBinaryStream(int columnIndex) throws DSException {
		throw new UnsupportedOperationException();
	}

	public InputStream getBinaryStream(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Blob and Clob here are the com.mirevo datatypes imported above, not the java.sql interfaces.
	 */
	public Blob getBlob(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return (Blob)value.getObject(Types.BLOB);
	}

	public Blob getBlob(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return (Blob)value.getObject(Types.BLOB);
	}

	/**
	 * A primitive cannot be null, so a caller can tell a null value from false only through
	 * wasNull().
	 */
	public boolean getBoolean(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return value.getBoolean();
	}

	public boolean getBoolean(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return value.getBoolean();
	}

	public byte getByte(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return value.getByte();
	}

	public byte getByte(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return value.getByte();
	}

	public byte[] getBytes(int columnIndex) throws DSException {
		throw new UnsupportedOperationException();
	}

	public byte[] getBytes(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Reader getCharacterStream(int columnIndex) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Reader getCharacterStream(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Clob getClob(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return (Clob)value.getObject(Types.CLOB);
	}

	public Clob getClob(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return (Clob)value.getObject(Types.CLOB);
	}

	/**
	 * Returns the com.mirevo Date type, produced by getObject with Types.DATE.
	 */
	public Date getDate(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return (Date)value.getObject(Types.DATE);
	}

	public Date getDate(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return (Date)value.getObject(Types.DATE);
	}

	/**
	 * No Calendar-based conversion is provided for dates, times or timestamps; each of these
	 * overloads throws.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Date getDate(String columnName, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the field itself rather than a copy.
	 */
	public jet.dataengine.api.schema.olap.cursor.RowDataMetaData getMetaData()
			throws DSException {
		return rowDataMetaData;
	}

	/**
	 * The numeric getters rely on DataValue's own conversion. What they return for a null value
	 * depends on DataValue, so callers should check wasNull() afterwards.
	 */
	public double getDouble(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return value.getDouble();
	}

	public double getDouble(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return value.getDouble();
	}

	public float getFloat(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return value.getFloat();
	}

	public float getFloat(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return value.getFloat();
	}

	public int getInt(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return value.getInt();
	}

	public int getInt(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return value.getInt();
	}

	public long getLong(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return value.getLong();
	}

	public long getLong(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return value.getLong();
	}

	/**
	 * Unlike the typed getters, this passes no target type, so the value comes back in whatever
	 * form DataValue holds it.
	 */
	public Object getObject(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return value.getObject();
	}

	public Object getObject(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return value.getObject();
	}

	/**
	 * Type-map lookups are not supported in either form.
	 */
	public Object getObject(int columnIndex, Map map) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Object getObject(String columnName, Map map) throws DSException {
		throw new UnsupportedOperationException();
	}

	public short getShort(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return value.getShort();
	}

	public short getShort(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return value.getShort();
	}

	/**
	 * Requests VARCHAR conversion and casts to String. With MeasureCursorImpl, this returns the
	 * current measure name.
	 */
	public String getString(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return (String) value.getObject(Types.VARCHAR);
	}

	public String getString(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return (String) value.getObject(Types.VARCHAR);
	}

	/**
	 * Time and Timestamp are also the com.mirevo types, obtained through Types.TIME and
	 * Types.TIMESTAMP.
	 */
	public Time getTime(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return (Time)value.getObject(Types.TIME);
	}

	public Time getTime(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return (Time)value.getObject(Types.TIME);
	}

	public Time getTime(int columnIndex, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Time getTime(String columnName, Calendar cal) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Timestamp getTimestamp(int columnIndex) throws DSException {
		DataValue value = accessor.getDataValue(columnIndex);
		this.wasNull = value.isNull();
		return (Timestamp)value.getObject(Types.TIMESTAMP);
	}

	public Timestamp getTimestamp(String columnName) throws DSException {
		DataValue value = accessor.getDataValue(columnName);
		this.wasNull = value.isNull();
		return (Timestamp)value.getObject(Types.TIMESTAMP);
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal)
			throws DSException {
		throw new UnsupportedOperationException();
	}

	public Timestamp getTimestamp(String columnName, Calendar cal)
			throws DSException {
		throw new UnsupportedOperationException();
	}
	/**
	 * Only an index form exists, and it always throws.
	 */
	public Object getDbValue(int columnIndex) throws DSException {
		throw new UnsupportedOperationException();
	}

	/**
	 * Reports only the most recent read. Called before any read, it returns the field's initial
	 * false.
	 */
	public boolean wasNull() throws DSException {
		return this.wasNull;
	}
	
	/**
	 * Supplies the raw value for one column of the current row. The MeasureCursorImpl
	 * implementation reuses one DataValue across calls, so each getter above finishes reading the
	 * value before it returns.
	 */
	public interface Accessor{
		DataValue getDataValue(int columnIndex) throws DSException;
		DataValue getDataValue(String columnName) throws DSException;
	}

}
