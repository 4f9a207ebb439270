/*
 * Declares a cursor over query rows. first and next report through their boolean result whether a
 * row is there, and delete and close act on the cursor itself. Among the readers, only the typed
 * getters declare SQLException. getValue and fields(…) declare no checked exception.
 */
package jet.server.api.db;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The rows a query returns. next() moves to the following row and the fields(…) and get…(…)
 * methods read the current one; columns are addressed by position or by (case-insensitive) name.
 */
public interface Recordset
{
	public boolean first();

	/**
	 * Callers test the boolean result before reading any columns.
	 */
	public boolean next();

	public void delete();

	public void close();

	/**
	 * Returns the column count, which bounds fields(int), getValue(int) and the positional
	 * getters.
	 */
	public int columns();

	public FieldValue[] fields();

	public FieldValue fields(int field);

	public FieldValue fields(String field);

	/**
	 * Returns the raw Object with no conversion and no checked exception, unlike the typed getters
	 * that follow.
	 */
	public Object getValue(int field);

	public Object getValue(String field);

	/**
	 * Each typed getter comes in an int form and a String form that read the same column.
	 */
	public Date getDate(int field) throws SQLException;

	public Date getDate(String field) throws SQLException;

	public Time getTime(int field) throws SQLException;

	public Time getTime(String field) throws SQLException;

	public Timestamp getTimestamp(int field) throws SQLException;

	public Timestamp getTimestamp(String field) throws SQLException;

	public boolean getBoolean(int field) throws SQLException;

	public boolean getBoolean(String field) throws SQLException;

	public byte getByte(int field) throws SQLException;

	public byte getByte(String field) throws SQLException;

	public short getShort(int field) throws SQLException;

	public short getShort(String field) throws SQLException;

	public int getInt(int field) throws SQLException;

	public int getInt(String field) throws SQLException;

	public long getLong(int field) throws SQLException;

	public long getLong(String field) throws SQLException;

	public float getFloat(int field) throws SQLException;

	public float getFloat(String field) throws SQLException;

	public double getDouble(int field) throws SQLException;

	public double getDouble(String field) throws SQLException;

	public String getString(int field) throws SQLException;

	public String getString(String field) throws SQLException;

	public byte[] getBytes(int field) throws SQLException;

	public byte[] getBytes(String field) throws SQLException;
}
