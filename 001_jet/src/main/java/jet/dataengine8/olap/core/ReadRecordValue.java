/*
 * Reads one column of the current row from either a JRelationAccessor or an ITuple, choosing the
 * typed getter by a JDBC type code and converting the result to the type the caller asks for. Each
 * reader comes as a pair of overloads, one per source, with the same cases and the same
 * conversions. The numeric readers widen integral and floating values into long, float, double or
 * BigDecimal, readComparable covers boolean, string and temporal columns, and readObject combines
 * both sets and falls back to getObject. Codes a reader does not list raise
 * UnsupportedOperationException, except in readObject.
 */
package jet.dataengine8.olap.core;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import com.mirevo.dataservice.util.JBoolean;

/**
 * Reads typed column values from a relation accessor or a tuple.
 * The sqlType codes are the JDBC type numbers (e.g. -6 tinyint, 91 date).
 */
public class ReadRecordValue
{

	/**
	 * The class holds no fields, so each method's result depends only on its arguments and on the
	 * source's current row.
	 */
	public ReadRecordValue()
	{
	}

	/**
	 * Accepts only the four integral codes, and each getter result widens to long without loss.
	 * The source's wasNull is not consulted, so a SQL null comes back as whatever the getter
	 * yields for it. Floating and decimal codes reach the default branch and throw.
	 */
	public long readLong(JRelationAccessor recordSet, int colIndex, int sqlType)
		throws DSException
	{
		long value = 0;
		switch (sqlType)
		{
			case -6 : // TINYINT
				value = recordSet.getByte(colIndex);
				break;
			case 5 : // SMALLINT
				value = recordSet.getShort(colIndex);
				break;
			case 4 : // INTEGER
				value = recordSet.getInt(colIndex);
				break;
			case -5 : // BIGINT
				value = recordSet.getLong(colIndex);
				break;
			default :
				// The message uses Types.getDataTypeName, so the failure names the column type
				// rather than its numeric code.
				throw new UnsupportedOperationException(
					"Cannot read long value from rowDataSet type is "
						+ Types.getDataTypeName(sqlType));
		}
		return value;
	}

	/**
	 * Same cases and conversions as the accessor overload, reading from the tuple instead.
	 */
	public long readLong(ITuple tuple, int colIndex, int sqlType)
			throws DSException
	{
		long value = 0;
		switch (sqlType) {
			case -6: // TINYINT
				value = tuple.getByte(colIndex);
				break;
			case 5: // SMALLINT
				value = tuple.getShort(colIndex);
				break;
			case 4: // INTEGER
				value = tuple.getInt(colIndex);
				break;
			case -5: // BIGINT
				value = tuple.getLong(colIndex);
				break;
			default:
				throw new UnsupportedOperationException(
						"Cannot read long value from rowDataSet type is "
								+ Types.getDataTypeName(sqlType));
		}
		return value;
	}

	/**
	 * Widens the integral values and reads FLOAT directly. Converting int or long to float keeps
	 * only 24 significant bits, so an INTEGER of 16777217 comes back as 16777216.0. As in
	 * readLong, wasNull is not checked.
	 */
	public float readFloat(JRelationAccessor recordSet, int colIndex,
			int sqlType) throws DSException
	{
		float value = 0;
		switch (sqlType)
		{
		case -6: // TINYINT
			value = recordSet.getByte(colIndex);
			break;
		case 5: // SMALLINT
			value = recordSet.getShort(colIndex);
			break;
		case 4: // INTEGER
			value = recordSet.getInt(colIndex);
			break;
		case -5: // BIGINT
			value = recordSet.getLong(colIndex);
			break;
		case 6: // FLOAT
			value = recordSet.getFloat(colIndex);
			break;
		default:
			throw new UnsupportedOperationException(
					"Cannot read double value from rowDataSet type is "
							+ Types.getDataTypeName(sqlType));
		}
		return value;
	}

	/**
	 * Tuple counterpart of readFloat, with the same five codes and the same precision limit.
	 */
	public float readFloat(ITuple tuple, int colIndex, int sqlType)
			throws DSException {
		float value = 0;
		switch (sqlType) {
			case -6: // TINYINT
				value = tuple.getByte(colIndex);
				break;
			case 5: // SMALLINT
				value = tuple.getShort(colIndex);
				break;
			case 4: // INTEGER
				value = tuple.getInt(colIndex);
				break;
			case -5: // BIGINT
				value = tuple.getLong(colIndex);
				break;
			case 6: // FLOAT
				value = tuple.getFloat(colIndex);
				break;
			default:
				throw new UnsupportedOperationException(
						"Cannot read double value from rowDataSet type is "
								+ Types.getDataTypeName(sqlType));
		}
		return value;
	}

	/**
	 * Adds DOUBLE to the float cases. Converting long to double keeps 53 significant bits, so a
	 * BIGINT of 9007199254740993 returns 9007199254740992.0, while byte, short, int and float
	 * values convert exactly.
	 */
	public double readDouble(JRelationAccessor recordSet, int colIndex,
			int sqlType) throws DSException
	{
		double value = 0;
		switch (sqlType)
		{
		case -6: // TINYINT
			value = recordSet.getByte(colIndex);
			break;
		case 5: // SMALLINT
			value = recordSet.getShort(colIndex);
			break;
		case 4: // INTEGER
			value = recordSet.getInt(colIndex);
			break;
		case -5: // BIGINT
			value = recordSet.getLong(colIndex);
			break;
		case 6: // FLOAT
			value = recordSet.getFloat(colIndex);
			break;
		case 8: // DOUBLE
			value = recordSet.getDouble(colIndex);
			break;
		default:
			throw new UnsupportedOperationException(
					"Cannot read double value from rowDataSet type is "
							+ Types.getDataTypeName(sqlType));
		}
		return value;
	}

	/**
	 * Tuple counterpart of readDouble, with the same six codes and the same precision limit.
	 */
	public double readDouble(ITuple tuple, int colIndex, int sqlType)
			throws DSException {
		double value = 0;
		switch (sqlType) {
			case -6: // TINYINT
				value = tuple.getByte(colIndex);
				break;
			case 5: // SMALLINT
				value = tuple.getShort(colIndex);
				break;
			case 4: // INTEGER
				value = tuple.getInt(colIndex);
				break;
			case -5: // BIGINT
				value = tuple.getLong(colIndex);
				break;
			case 6: // FLOAT
				value = tuple.getFloat(colIndex);
				break;
			case 8: // DOUBLE
				value = tuple.getDouble(colIndex);
				break;
			default:
				throw new UnsupportedOperationException(
						"Cannot read double value from rowDataSet type is "
								+ Types.getDataTypeName(sqlType));
		}
		return value;
	}

	/**
	 * Unlike the primitive readers, this one maps SQL null to a Java null. Each primitive case
	 * calls wasNull right after its getter, since wasNull reports on the most recent read.
	 * Integral values go through BigDecimal.valueOf(long) and have scale 0, so 42 becomes 42.
	 */
	public BigDecimal readBigDecimal(JRelationAccessor recordSet, int colIndex,
			int sqlType) throws DSException
	{
		switch (sqlType)
		{
		case -6:{ // TINYINT
			byte value = recordSet.getByte(colIndex);
			if (recordSet.wasNull()) {
				return null;
			}			
			return BigDecimal.valueOf(value);
			}
		case 5:{ // SMALLINT
			short value = recordSet.getShort(colIndex);
			if (recordSet.wasNull()) {
				return null;
			}			
			return BigDecimal.valueOf(value);
			}
		case 4:{ // INTEGER
			int value = recordSet.getInt(colIndex);
			if (recordSet.wasNull()) {
				return null;
			}			
			return BigDecimal.valueOf(value);
			}
		case -5:{ // BIGINT
			long value = recordSet.getLong(colIndex);
			if (recordSet.wasNull()) {
				return null;
			}			
			return BigDecimal.valueOf(value);
			}	
		case 6:{ // FLOAT
			float value = recordSet.getFloat(colIndex);
			if (recordSet.wasNull()) {
				return null;
			}
			// The BigDecimal(double) constructor keeps the exact binary value, so a float 0.1
			// becomes 0.100000001490116119384765625 rather than 0.1.
			return new BigDecimal(value);
			}
		case 8:{ // DOUBLE
			double value = recordSet.getDouble(colIndex);
			if (recordSet.wasNull()) {
				return null;
			}
			return new BigDecimal(value);
			}
		case 3:{ // DECIMAL
			// DECIMAL is passed through from the getter with no wasNull check, so null handling
			// rests on what getBigDecimal returns.
			BigDecimal value = recordSet.getBigDecimal(colIndex);
			return value;
			}
		default:
			throw new UnsupportedOperationException(
					"Cannot read double value from datapool type is "
							+ Types.getDataTypeName(sqlType));
		}
	}

	/**
	 * Mirrors the accessor overload case for case, including the wasNull check after each
	 * primitive getter and the exact binary conversion of FLOAT and DOUBLE.
	 */
	public BigDecimal readBigDecimal(ITuple tuple, int colIndex, int sqlType)
			throws DSException {
		switch (sqlType) {
			case -6: { // TINYINT
				byte value = tuple.getByte(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return BigDecimal.valueOf(value);
			}
			case 5: { // SMALLINT
				short value = tuple.getShort(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return BigDecimal.valueOf(value);
			}
			case 4: { // INTEGER
				int value = tuple.getInt(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return BigDecimal.valueOf(value);
			}
			case -5: { // BIGINT
				long value = tuple.getLong(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return BigDecimal.valueOf(value);
			}
			case 6: { // FLOAT
				float value = tuple.getFloat(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return new BigDecimal(value);
			}
			case 8: { // DOUBLE
				double value = tuple.getDouble(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return new BigDecimal(value);
			}
			case 3: { // DECIMAL
				BigDecimal value = tuple.getBigDecimal(colIndex);
				return value;
			}
			default:
				throw new UnsupportedOperationException(
						"Cannot read double value from datapool type is "
								+ Types.getDataTypeName(sqlType));
		}
	}
	
	/**
	 * Handles only the non-numeric codes. BIT is read as a primitive, so wasNull decides between
	 * null and one of the shared JBoolean constants, while string and temporal getters are
	 * returned as they come.
	 */
	public Comparable readComparable(JRelationAccessor recordSet, int colIndex, int sqlType)
		throws DSException
	{
		switch (sqlType)
		{
		case -7: // BIT
			boolean bvalue = recordSet.getBoolean(colIndex);
			if (recordSet.wasNull()) {
				return null;
			}
			return bvalue ? JBoolean.TRUE : JBoolean.FALSE;
		case 12: // VARCHAR
			return recordSet.getString(colIndex);
		case 93: // TIMESTAMP
			return recordSet.getTimestamp(colIndex);
		case 91: // DATE
			return recordSet.getDate(colIndex);
		case 92: // TIME
			return recordSet.getTime(colIndex);
		default:
			throw new UnsupportedOperationException(
				"Cannot read Comparable value from rowDataSet type is "
					+ Types.getDataTypeName(sqlType));
		}
	}

	/**
	 * Tuple counterpart of the accessor version, with the same five codes.
	 */
	public Comparable readComparable(ITuple tuple, int colIndex, int sqlType)
			throws DSException {
		switch (sqlType) {
			case -7: // BIT
				boolean bvalue = tuple.getBoolean(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return bvalue ? JBoolean.TRUE : JBoolean.FALSE;
			case 12: // VARCHAR
				return tuple.getString(colIndex);
			case 93: // TIMESTAMP
				return tuple.getTimeStamp(colIndex);
			case 91: // DATE
				return tuple.getDate(colIndex);
			case 92: // TIME
				return tuple.getTime(colIndex);
			default:
				throw new UnsupportedOperationException(
						"Cannot read Comparable value from rowDataSet type is "
								+ Types.getDataTypeName(sqlType));
		}
	}

	/**
	 * Combines the numeric and comparable cases. Each primitive is boxed only after wasNull
	 * confirms a value, DECIMAL and the object-typed getters pass through, and any other code
	 * falls to getObject instead of throwing.
	 */
	public Object readObject(JRelationAccessor recordSet, int colIndex, int sqlType)
			throws DSException {
		
			switch (sqlType) {
				case -6: { // TINYINT
					byte value = recordSet.getByte(colIndex);
					if(recordSet.wasNull()) {
						return null;
					}
					return new Byte(value);
				}
				case 5: { // SMALLINT
					short value = recordSet.getShort(colIndex);
					if(recordSet.wasNull()) {
						return null;
					}
					return new Short(value);
				}
				case 4: { // INTEGER
					int value = recordSet.getInt(colIndex);
					if(recordSet.wasNull()) {
						return null;
					}
					return new Integer(value);
				}
				case -5: { // BIGINT
					long value = recordSet.getLong(colIndex);
					if(recordSet.wasNull()) {
						return null;
					}
					return new Long(value);
				}
				case 6: { // FLOAT
					float value = recordSet.getFloat(colIndex);
					if(recordSet.wasNull()) {
						return null;
					}
					return new Float(value);
				}
				case 8: { // DOUBLE
					double value = recordSet.getDouble(colIndex);
					if(recordSet.wasNull()) {
						return null;
					}
					return new Double(value);
				}
				case 3: { // DECIMAL
					return recordSet.getBigDecimal(colIndex);
				}
	
				case -7: { // BIT
					boolean bvalue = recordSet.getBoolean(colIndex);
					if(recordSet.wasNull()) {
						return null;
					}
					return bvalue ? JBoolean.TRUE : JBoolean.FALSE;
				}
				case 12: { // VARCHAR
					return recordSet.getString(colIndex);
				}
				case 93: { // TIMESTAMP
					return recordSet.getTimestamp(colIndex);
				}
				case 91: { // DATE
					return recordSet.getDate(colIndex);
				}
				case 92: { // TIME
					return recordSet.getTime(colIndex);
				}
				// The fallback lets callers read column types that no case lists, and it returns
				// the source's own object for them.
				default : {
					Object obj = recordSet.getObject(colIndex);
					return obj;
				}
			}
	}

	/**
	 * Same case table as the accessor overload, read from the tuple.
	 */
	public Object readObject(ITuple tuple, int colIndex, int sqlType)
			throws DSException {

		switch (sqlType) {
			case -6: { // TINYINT
				byte value = tuple.getByte(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return new Byte(value);
			}
			case 5: { // SMALLINT
				short value = tuple.getShort(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return new Short(value);
			}
			case 4: { // INTEGER
				int value = tuple.getInt(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return new Integer(value);
			}
			case -5: { // BIGINT
				long value = tuple.getLong(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return new Long(value);
			}
			case 6: { // FLOAT
				float value = tuple.getFloat(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return new Float(value);
			}
			case 8: { // DOUBLE
				double value = tuple.getDouble(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return new Double(value);
			}
			case 3: { // DECIMAL
				return tuple.getBigDecimal(colIndex);
			}

			case -7: { // BIT
				boolean bvalue = tuple.getBoolean(colIndex);
				if (tuple.wasNull()) {
					return null;
				}
				return bvalue ? JBoolean.TRUE : JBoolean.FALSE;
			}
			case 12: { // VARCHAR
				return tuple.getString(colIndex);
			}
			case 93: { // TIMESTAMP
				return tuple.getTimeStamp(colIndex);
			}
			case 91: { // DATE
				return tuple.getDate(colIndex);
			}
			case 92: { // TIME
				return tuple.getTime(colIndex);
			}
			default: {
				Object obj = tuple.getObject(colIndex);
				return obj;
			}
		}
	}
}
