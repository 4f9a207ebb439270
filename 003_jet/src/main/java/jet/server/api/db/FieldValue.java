/*
 * Declares one field's value with its name, JDBC type and identity flag. The value is held as an
 * Object and can be read back as a String, a primitive, bytes, or a java.sql Date, Time or
 * Timestamp.
 */
package jet.server.api.db;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The value of one field in a record, readable in the Java type the caller needs.
 */
public interface FieldValue
{
	public String getName();

	public JDBCType getJDBCType();

	public boolean isIdentity();

	public Object getValue();

	public void setValue(Object value);

	public String getString();

	public boolean getBoolean();

	public byte getByte();

	public short getShort();

	public int getInt();

	public long getLong();

	public float getFloat();

	public double getDouble();

	public byte[] getBytes();

	public Date getDate();

	public Time getTime();

	public Timestamp getTimestamp();
}
