/*
 * Mirrors java.sql.ResultSet getters for the current row. Each type has an int overload by column
 * position and a String overload by column name. Date, time and timestamp getters also take a
 * Calendar, and getObject also takes a type Map. Blob, Clob, Date, Time and Timestamp come from
 * the com.mirevo datatypes package, not from java.sql. getDbValue stands apart: it has only an
 * index overload.
 */
package jet.dataengine.api.schema.olap.cursor;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Map;

import jet.dataengine.api.DSException;

/**
 * Typed read access to the values of the current row of a cursor.
 */
public interface RowDataAccessor {
	InputStream getAsciiStream(int columnIndex) throws DSException;
	InputStream getAsciiStream(String columnName) throws DSException;
	/**
	 * Takes no scale argument, so the returned BigDecimal keeps whatever scale the value already
	 * has.
	 */
	BigDecimal getBigDecimal(int columnIndex) throws DSException;
	BigDecimal getBigDecimal(String columnName) throws DSException;
	InputStream getBinaryStream(int columnIndex) throws DSException;
	InputStream getBinaryStream(String columnName) throws DSException;
	Blob getBlob(int columnIndex) throws DSException;
	Blob getBlob(String columnName) throws DSException;
	/**
	 * A primitive getter cannot return null; call wasNull after it to tell a null column from
	 * false or zero.
	 */
	boolean getBoolean(int columnIndex) throws DSException;
	boolean getBoolean(String columnName) throws DSException;
	byte getByte(int columnIndex) throws DSException;
	byte getByte(String columnName) throws DSException;
	byte[] getBytes(int columnIndex) throws DSException;
	byte[] getBytes(String columnName) throws DSException;
	Reader getCharacterStream(int columnIndex) throws DSException;
	Reader getCharacterStream(String columnName) throws DSException;
	Clob getClob(int columnIndex) throws DSException;
	Clob getClob(String columnName) throws DSException;
	Date getDate(int columnIndex) throws DSException;
	Date getDate(String columnName) throws DSException;
	/**
	 * The Calendar overloads let the caller give the calendar, and so the time zone, used to build
	 * the value, as in ResultSet.
	 */
	Date getDate(int columnIndex, Calendar cal) throws DSException;
	Date getDate(String columnName, Calendar cal) throws DSException;
	/**
	 * Returns the RowDataMetaData describing the columns these indexes and names refer to.
	 */
	RowDataMetaData getMetaData() throws DSException;
	double getDouble(int columnIndex) throws DSException;
	double getDouble(String columnName) throws DSException;
	float getFloat(int columnIndex) throws DSException;
	float getFloat(String columnName) throws DSException;
	int getInt(int columnIndex) throws DSException;
	int getInt(String columnName) throws DSException;
	long getLong(int columnIndex) throws DSException;
	long getLong(String columnName) throws DSException;
	Object getObject(int columnIndex) throws DSException;
	Object getObject(String columnName) throws DSException;
	/**
	 * The Map is a raw type; in ResultSet's matching overload it maps SQL type names to Java
	 * classes.
	 */
	Object getObject(int columnIndex, Map map) throws DSException;
	Object getObject(String columnName, Map map) throws DSException;
	short getShort(int columnIndex) throws DSException;
	short getShort(String columnName) throws DSException;
	String getString(int columnIndex) throws DSException;
	String getString(String columnName) throws DSException;
	Time getTime(int columnIndex) throws DSException;
	Time getTime(String columnName) throws DSException;
	Time getTime(int columnIndex, Calendar cal) throws DSException;
	Time getTime(String columnName, Calendar cal) throws DSException;
	Timestamp getTimestamp(int columnIndex) throws DSException;
	Timestamp getTimestamp(String columnName) throws DSException;
	Timestamp getTimestamp(int columnIndex, Calendar cal) throws DSException;
	Timestamp getTimestamp(String columnName, Calendar cal) throws DSException;
	/**
	 * Has no column-name overload, so only a position reaches this value.
	 */
	Object getDbValue(int columnIndex) throws DSException;
	/**
	 * As in ResultSet, it refers to the most recent getter call, so call it right after the read
	 * it checks.
	 */
	boolean wasNull() throws DSException;
}
