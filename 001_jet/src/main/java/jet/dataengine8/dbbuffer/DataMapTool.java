/*
 * Copies single column values between DbValue objects and Mirevo pooled records.
 * dbValue2PooledRecord writes one value into a PooledRecord with the put method for its SQL type.
 * pooledRecord2DbValue reads one column of an ITuple back into an existing DbValue through its set
 * method. Array values are recognized from the value's descriptor and converted element by
 * element: date, time and timestamp arrays change between java.sql or long-millisecond arrays and
 * Mirevo arrays. Other values choose their branch from the flag argument, a java.sql.Types code,
 * and the flag must match the DbValue subclass or the cast throws ClassCastException.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Array;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.PooledRecord;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;

public class DataMapTool {
	/**
	 * For array values the flag is ignored and value.desc.sqlType is used instead. An unknown
	 * scalar flag reaches assert false, and when assertions are disabled nothing is written.
	 */
	public static void dbValue2PooledRecord(int flag, PooledRecord buffer, DbValue value) throws DSException {
		if (value.desc.isArray()) {
			DbArray dbArray = (DbArray)value;
			Object obj = dbArray.getValue();
			Object value2 = null;
			// Date, time and timestamp arrays may arrive either as java.sql arrays or as raw long
			// millisecond arrays, and both are turned into Mirevo arrays. Other element types
			// are stored as they are.
			switch (dbArray.desc.sqlType) {
			case Types.DATE:
				if (obj instanceof java.sql.Date[]) {
					java.sql.Date[] tt = (java.sql.Date[])obj;
					MirevoDate[] tt2 = new MirevoDate[tt.length];
					for (int i=0; i<tt2.length; i++) {
						tt2[i] = new MirevoDate(tt[i].getTime());
					}
					value2 = tt2;
				} else if (obj instanceof long[]) {
					long[] ll = (long[])obj;
					MirevoDate[] tt2 = new MirevoDate[ll.length];
					for (int i=0; i<tt2.length; i++) {
						tt2[i] = new MirevoDate(ll[i]);
					}
					value2 = tt2;
				} else {
					assert false : "a Date DbArray's object instanceof " + obj.getClass().getName();
				}
				break;
			case Types.TIME:
				if (obj instanceof java.sql.Time[]) {
					java.sql.Time[] tt = (java.sql.Time[])obj;
					MirevoTime[] tt2 = new MirevoTime[tt.length];
					for (int i=0; i<tt2.length; i++) {
						tt2[i] = new MirevoTime(tt[i].getTime());
					}
					value2 = tt2;
				} else if (obj instanceof long[]) {
					long[] ll = (long[])obj;
					MirevoTime[] tt2 = new MirevoTime[ll.length];
					for (int i=0; i<tt2.length; i++) {
						tt2[i] = new MirevoTime(ll[i]);
					}
					value2 = tt2;
				} else {
					assert false : "a Time DbArray's object instanceof " + obj.getClass().getName();
				}
				break;
			case Types.TIMESTAMP:
				if (obj instanceof java.sql.Timestamp[]) {
					java.sql.Timestamp[] tt = (java.sql.Timestamp[])obj;
					MirevoTimeStamp[] tt2 = new MirevoTimeStamp[tt.length];
					for (int i=0; i<tt2.length; i++) {
						tt2[i] = new MirevoTimeStamp(tt[i].getTime());
						// Copies the nanos too, because the Mirevo timestamp is built from
						// milliseconds only.
						tt2[i].setNanos(tt[i].getNanos());
					}
					value2 = tt2;
				} else if (obj instanceof long[]) {
					long[] ll = (long[])obj;
					// The nanos array runs in parallel with the millisecond array, so element i
					// takes nanos[i] and must have at least ll.length entries.
					int[] nanos = dbArray.getNanos();
					MirevoTimeStamp[] tt2 = new MirevoTimeStamp[ll.length];
					for (int i=0; i<tt2.length; i++) {
						tt2[i] = new MirevoTimeStamp(ll[i]);
						tt2[i].setNanos(nanos[i]);
					}
					value2 = tt2;
				} else {
					assert false : "a TimeStamp DbArray's object instanceof " + obj.getClass().getName();
				}
				break;
			default:
				value2 = obj;
			break;
			}
			// The element SQL type is stored with the array so that the reader can tell which
			// Mirevo element class to cast back to.
			buffer.putArray(new MirevoArrayBaseObject(dbArray.desc.sqlType, value2));
		} else {
			switch (flag) {
			case Types.BIT:
				buffer.putBoolean(((DbBit)value).value);
				break;
			case Types.TINYINT:
				buffer.putByte(((DbTinyInt)value).byteValue());
				break;
			case Types.SMALLINT:
				buffer.putShort(((DbSmallInt)value).value);
				break;
			case Types.INTEGER:
				buffer.putInt(((DbInteger)value).value);
				break;
			case Types.BIGINT:
				buffer.putLong(((DbBigInt)value).value);
				break;
			case Types.REAL:
			// FLOAT and REAL both expect a DbReal and are stored as a float.
			case Types.FLOAT:
				buffer.putFloat(((DbReal)value).value);
				break;
			case Types.DOUBLE:
				buffer.putDouble(((DbDouble)value).value);
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				buffer.putBigDecimal(((DbDecimal)value).value);
				break;
			case Types.BINARY:
			case Types.LONGVARBINARY:
				buffer.putBytes(((DbBinary)value).value);
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				buffer.putString(((DbChar)value).value);
				break;
			case Types.TIMESTAMP:
				// The milliseconds and the nanos are written separately, so the fraction of a
				// millisecond kept in nanos is not lost.
				buffer.putTimeStamp(((DbTimestamp)value).value, ((DbTimestamp)value).nanos);
				break;
			case Types.DATE:
				buffer.putDate(((DbDate)value).value);
				break;
			case Types.TIME:
				buffer.putTime(((DbTime)value).value);
				break;
			case Types.BLOB:
				// Only BLOB and CLOB look at bNull; for them a null value is stored as a null Blob
				// or Clob instead of being wrapped.
				if (value.bNull) {
					buffer.putBlob(null);
				} else {
					buffer.putBlob(new MirevoBlobBaseBytes(((DbBinary)value).value));
				}
				break;
			case Types.CLOB:
				if (value.bNull) {
					buffer.putClob(null);
				} else {
					buffer.putClob(new MirevoClobBaseString(((DbChar)value).value));
				}
				break;
			default:
				assert false;
			break;
			}
		}
	}
	
	/**
	 * Fills value in place and returns nothing. For an array column that reads as null, value is
	 * left unchanged.
	 */
	public static void pooledRecord2DbValue(int flag , ITuple buffer, int columnIndex, DbValue value) throws DSException {
		if (value.desc.isArray()) {
			Array array = buffer.getArray(columnIndex);
			// wasNull reports on the most recent read, so it has to come directly after getArray.
			if (!buffer.wasNull()) {
				Object obj = array.getArray();
				Object value2 = null;
				// This is the reverse of the writer: Mirevo date, time and timestamp arrays always
				// come back as long millisecond arrays, never as java.sql arrays.
				switch (value.desc.sqlType) {
				case Types.DATE:
					MirevoDate[] tt = (MirevoDate[])obj;
					long[] ll = new long[tt.length];
					for (int i=0; i<ll.length; i++) {
						ll[i] = tt[i].getTime();
					}
					value2 = ll;
					break;
				case Types.TIME:
					MirevoTime[] tt2 = (MirevoTime[])obj;
					long[] ll2 = new long[tt2.length];
					for (int i=0; i<ll2.length; i++) {
						ll2[i] = tt2[i].getTime();
					}
					value2 = ll2;
					break;
				case Types.TIMESTAMP:
					MirevoTimeStamp[] ts = (MirevoTimeStamp[])obj;
					long[] lls = new long[ts.length];
					int[] nanos = new int[lls.length];
					for (int i=0; i<lls.length; i++) {
						lls[i] = ts[i].getTime();
						nanos[i] = ts[i].getNanos();
					}
					value2 = lls;
					((DbArray)value).setNanos(nanos);
					break;
				default:
					value2 = obj;
					break;
				}
				((DbArray)value).set(array.getBaseType(), value2);
			}
		} else {
			switch (flag) {
			case Types.BIT:
				((DbBit)value).set(buffer.getBoolean(columnIndex));
				break;
			case Types.TINYINT:
				((DbTinyInt)value).set(buffer.getByte(columnIndex));
				break;
			case Types.SMALLINT:
				((DbSmallInt)value).set(buffer.getShort(columnIndex));
				break;
			case Types.INTEGER:
				((DbInteger)value).set(buffer.getInt(columnIndex));
				break;
			case Types.BIGINT:
				((DbBigInt)value).set(buffer.getLong(columnIndex));
				break;
			// FLOAT and REAL share the same handling, as in the writer.
			case Types.FLOAT:
				((DbReal)value).set(buffer.getFloat(columnIndex));
				break;
			case Types.REAL:
				((DbReal)value).set(buffer.getFloat(columnIndex));
				break;
			case Types.DOUBLE:
				((DbDouble)value).set(buffer.getDouble(columnIndex));
				break;
			case Types.DECIMAL:
			case Types.NUMERIC:
				BigDecimal dec = buffer.getBigDecimal(columnIndex);
				// A null decimal marks bNull rather than being passed to set.
				if (dec == null) {
					((DbDecimal)value).bNull = true;
				} else {
					((DbDecimal)value).set(dec);
				}
				break;
			case Types.BINARY:
			case Types.LONGVARBINARY:
				((DbBinary)value).set(buffer.getBytes(columnIndex));
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.LONGVARCHAR:
				((DbChar)value).set(buffer.getString(columnIndex));
				break;
			case Types.BLOB:
				com.mirevo.api.datatypes.Blob blob = buffer.getBlob(columnIndex);
				if (blob == null) {
					((DbBinary)value).bNull = true;
				} else {
					((DbBinary)value).set(blob.getBytes(1, (int)blob.length()));
				}
				break;
			case Types.CLOB:
				com.mirevo.api.datatypes.Clob strs = buffer.getClob(columnIndex);
				if (strs == null) {
					((DbChar)value).bNull = true;
				} else {
					((DbChar)value).set(strs.getSubString(1, (int)strs.length()));
				}
				break;
			case Types.TIMESTAMP:
				DbTimestamp ts = (DbTimestamp)value;
				com.mirevo.api.datatypes.Timestamp timeStamp = buffer.getTimeStamp(columnIndex);
				if (timeStamp == null) {
					ts.bNull = true;
				} else {
					// Whole milliseconds carried in nanos are removed before the nanos are set.
					// For example, getTime 1000123 and getNanos 123456789 give 123456789 / 1000000
					// = 123, so set(1000000) and then setNanos(123456789).
					ts.set(timeStamp.getTime() - timeStamp.getNanos() / 1000000);
					ts.setNanos(timeStamp.getNanos());
				}
				break;
			case Types.DATE:
				com.mirevo.api.datatypes.Date sqlDate = buffer.getDate(columnIndex);
				if (sqlDate != null)
					((DbDate)value).set(sqlDate.getTime());
				break;
			case Types.TIME:
				com.mirevo.api.datatypes.Time sqlTime = buffer.getTime(columnIndex);
				if (sqlTime != null) {
					((DbTime)value).set(sqlTime.getTime());
				}
				break;
			default:
				// An unknown flag leaves value untouched when assertions are disabled.
				assert false;
				break;
			}
		}
	}
}
