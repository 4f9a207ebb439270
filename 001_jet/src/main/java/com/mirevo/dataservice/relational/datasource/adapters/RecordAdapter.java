/*
 * Presents one row of a jet.connect DbBuffer through the Record read API. Each getter fetches the
 * cell by name or index and stores its null flag in lastWasNull for wasNull. It converts the cell
 * only when the DbValue subtype matches, and otherwise returns 0, false or null. init moves the
 * wrapped record to a row and refreshes it from the buffer, so getters read whichever row init
 * last loaded. Every put method except putArray throws UnsupportedOperationException, and column
 * types come from the JRelationMetaData given at construction.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;

class RecordAdapter extends Record {

	/**
	 * Source of row data; init refreshes the record from it and dataType(String) resolves column
	 * names through it.
	 */
	private DbBuffer buffer;
	/**
	 * One record object is reused for every row; init only changes which row it holds.
	 */
	private jet.connect.Record record;
	/**
	 * Every getter sets this before any type check, so it reflects the most recent read even when
	 * the cell type did not match. It starts true, so wasNull reports null before anything has
	 * been read.
	 */
	private boolean lastWasNull = true;
	private JRelationMetaData metaData;


	public RecordAdapter(DbBuffer buffer, jet.connect.Record record, JRelationMetaData JRelMD) throws DSException {
		this.buffer = buffer;
		this.record = record;
		// With no record supplied, one is created from the buffer's record model so that getters
		// and init have an object to work on.
		if(this.record == null) {
			this.record = this.buffer.getRecordModel().createRecord();
		}
		new RelationMetaData(JRelMD);
		this.metaData = JRelMD;
	}

	public void putByte(byte b) throws DSException {
		throw new UnsupportedOperationException();
	}

	public byte getByte(String columnName) throws DSException {

		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		// Only numeric cells are narrowed; a date, text or bit cell returns 0 while lastWasNull
		// still reports the cell's real null state.
		if (v instanceof DbNumber) {
			return ((DbNumber) v).byteValue();
		}
		return 0;
	}

	public byte getByte(int column) throws DSException {
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbNumber) {
			return ((DbNumber) v).byteValue();
		}
		return 0;
	}

	public void putBoolean(boolean b) throws DSException {
		throw new UnsupportedOperationException();
	}

	public boolean getBoolean(String columnName) throws DSException {
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		// Only DbBit cells give a value; a numeric 1 in any other cell type still reads as false.
		if (v instanceof DbBit) {
			return ((DbBit) v).get();
		}
		return false;
	}

	public boolean getBoolean(int column) throws DSException {
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbBit) {
			return ((DbBit) v).get();
		}
		return false;
	}

	public void putShort(short s) throws DSException {
		throw new UnsupportedOperationException();
	}

	public short getShort(String columnName) throws DSException {
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		if (v instanceof DbNumber) {
			return ((DbNumber) v).shortValue();
		}
		return 0;

	}

	public short getShort(int column) throws DSException {
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbNumber) {
			return ((DbNumber) v).shortValue();
		}
		return 0;

	}

	public void putInt(int i) throws DSException {
		throw new UnsupportedOperationException();
	}

	public int getInt(String columnName) throws DSException {
		int result = 0;
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		// Numbers come back as int; a timestamp cell gives only its nanosecond part, not the whole
		// point in time.
		if (v instanceof DbNumber) {
			return ((DbNumber) v).intValue();
		} else if (v instanceof DbTimestamp) {
			// An earlier branch wins; a cell that is both a DbNumber and a DbTimestamp takes the
			// numeric path.
			return ((DbTimestamp) v).getNanos();
		}

		return result;
	}

	public int getInt(int column) throws DSException {
		int result = 0;
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();
		if (v instanceof DbNumber) {
			return ((DbNumber) v).intValue();
		} else if (v instanceof DbTimestamp) {
			return ((DbTimestamp) v).getNanos();
		}
		return result;
	}

	public void putFloat(float f) throws DSException {
		throw new UnsupportedOperationException();
	}

	public float getFloat(String columnName) throws DSException {
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		if (v instanceof DbNumber) {
			return ((DbNumber) v).floatValue();
		}
		return 0;
	}

	public float getFloat(int column) throws DSException {

		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbNumber) {
			return ((DbNumber) v).floatValue();
		}
		return 0;
	}

	public void putLong(long l) throws DSException {
		throw new UnsupportedOperationException();
	}

	public long getLong(String columnName) throws DSException {
		long result = 0l;
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		// Besides numbers, date-time cells return DbDateTime.get() as a long, the same value
		// getDate wraps in a MirevoDate.
		if (v instanceof DbNumber) {
			return ((DbNumber) v).longValue();
		} else if (v instanceof DbDateTime) {
			return ((DbDateTime) v).get();
		}
		return result;

	}

	public long getLong(int column) throws DSException {
		long result = 0l;
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbNumber) {
			// Assigns into result and falls through to a single return, giving the same outcomes
			// as the name-based variant.
			result = ((DbNumber) v).longValue();
		} else if (v instanceof DbDateTime) {
			result = ((DbDateTime) v).get();
		}
		return result;
	}

	public void putDouble(double d) throws DSException {
		throw new UnsupportedOperationException();
	}

	public double getDouble(String columnName) throws DSException {
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		if (v instanceof DbNumber) {
			return ((DbNumber) v).doubleValue();
		}

		return 0;

	}

	public double getDouble(int column) throws DSException {
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbNumber) {
			return ((DbNumber) v).doubleValue();
		}

		return 0;

	}

	public void putBigInteger(BigInteger bi) throws DSException {
		throw new UnsupportedOperationException();
	}

	public BigInteger getBigInteger(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void putBigDecimal(BigDecimal bd) throws DSException {
		throw new UnsupportedOperationException();
	}

	public BigDecimal getBigDecimal(String columnName) throws DSException {
		BigDecimal result = null;
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		// Any cell that is not a DbDecimal yields null, whatever getDouble would return for the
		// same column.
		if (v instanceof DbDecimal) {
			result = ((DbDecimal) v).get();
		}
		return result;
	}

	public BigDecimal getBigDecimal(int column) throws DSException {
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbDecimal) {
			return ((DbDecimal) v).get();
		}

		return null;
	}

	public void putDate(Date d) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Date getDate(String columnName) throws DSException {
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		// The date is built from the raw long of the DbDateTime; cells of other types give null.
		if (v instanceof DbDateTime) {
			return new MirevoDate(((DbDateTime) v).get());
		}

		return null;

	}

	public Date getDate(int column) throws DSException {
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbDateTime) {
			return new MirevoDate(((DbDateTime) v).get());
		}

		return null;

	}

	public void putTimeStamp(Timestamp t) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Timestamp getTimeStamp(String columnName) throws DSException {
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		// Only DbTimestamp cells produce a MirevoTimeStamp; other cell types give null.
		if (v instanceof DbTimestamp) {
			return new MirevoTimeStamp(((DbTimestamp) v).get());
		}

		return null;

	}

	public Timestamp getTimeStamp(int column) throws DSException {
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();
		if (v instanceof DbTimestamp) {
			return new MirevoTimeStamp(((DbTimestamp) v).get());
		}

		return null;

	}

	public void putTime(Time t) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Time getTime(String columnName) throws DSException {

		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		// Only DbTime cells produce a MirevoTime; other cell types give null.
		if (v instanceof DbTime) {
			return new MirevoTime(((DbTime) v).get());
		}

		return null;

	}

	public Time getTime(int column) throws DSException {

		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbTime) {
			return new MirevoTime(((DbTime) v).get());
		}
		return null;
	}

	public void putString(String s) throws DSException {
		throw new UnsupportedOperationException();

	}

	public String getString(String s) throws DSException {
		DbValue v = record.getCell(s);
		this.lastWasNull = v.isNull();
		// There is no type dispatch here: every cell, including a null one, is turned to text by
		// its own toString.
		return v.toString();
	}

	public String getString(int column) throws DSException {
		// The cell is fetched twice, once for the null flag and once for the text.
		this.lastWasNull = record.getCell(column).isNull();
		return record.getCell(column).toString();
	}

	public void putBlob(Blob b) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Blob getBlob(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Blob getBlob(int column) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void putClob(Clob cl) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Clob getClob(String columnName) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Clob getClob(int column) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void putBytes(byte[] b) throws DSException {
		throw new UnsupportedOperationException();
	}

	public byte[] getBytes(String columnName) throws DSException {
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();

		// Only character cells yield bytes, taken from their value field; a DbBinary cell returns
		// null here, whereas getObject returns its contents.
		if (v instanceof DbChar) {
			return ((DbChar) v).value.getBytes();
		}
		return null;
	}

	public byte[] getBytes(int column) throws DSException {
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();

		if (v instanceof DbChar) {
			return ((DbChar) v).value.getBytes();
		}
		return null;
	}

	public Object getObject(int column) throws DSException {
		Object result = null;
		DbValue v = record.getCell(column);
		this.lastWasNull = v.isNull();
		// The first matching instanceof wins. Binary cells give their raw value, bits a Boolean,
		// characters their value, date-times a java.sql.Date and numbers their text form; any
		// other type gives null.
		if (v instanceof DbBinary) {
			result = ((DbBinary) v).get();
		} else if (v instanceof DbBit) {
			result = new Boolean(((DbBit) v).get());
		} else if (v instanceof DbChar) {
			result = ((DbChar) v).get();
		} else if (v instanceof DbDateTime) {
			result = ((DbDateTime) v).toSqlDate();
		} else if (v instanceof DbNumber) {
			result = ((DbNumber) v).toString();
		}
		return result;
	}

	public Object getObject(String columnName) throws DSException {
		Object result = null;
		DbValue v = record.getCell(columnName);
		this.lastWasNull = v.isNull();
		if (v instanceof DbBinary) {
			result = ((DbBinary) v).get();
		} else if (v instanceof DbBit) {
			result = new Boolean(((DbBit) v).get());
		} else if (v instanceof DbChar) {
			result = ((DbChar) v).get();
		} else if (v instanceof DbDateTime) {
			result = ((DbDateTime) v).toSqlDate();
		} else if (v instanceof DbNumber) {
			result = ((DbNumber) v).toString();
		}
		return result;
	}

	public void putNull(int column) throws DSException {
		throw new UnsupportedOperationException();
	}

	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	public int putRecord() throws DSException {
		throw new UnsupportedOperationException();
	}

	public void init(int row) throws DSException {
		// The index is set before refreshRecord so that the refresh loads the newly selected row
		// into the reused record.
		record.setRecordIndex(row);
		this.buffer.refreshRecord(record, false);
	}

	/**
	 * Reports the null state of the cell read by the last getter call on this adapter, not of any
	 * particular column.
	 */
	public boolean wasNull() throws DSException {
		return lastWasNull;
	}

	public int dataType(String columnName) throws DSException {
		int columnIdx = -1;
		if (this.metaData != null) {
			try {
				// The index comes from the buffer's numbering and is passed straight to the
				// metadata, so both are expected to number columns the same way.
				columnIdx = this.buffer.findColumn(columnName);
				return metaData.getColumnType(columnIdx);
			} catch (SQLException e) {
				// A failed name lookup is rethrown as DSException code 0, the same code used when
				// no metadata was supplied.
				throw new DSException(0, e);
			}
		} else {
			throw new DSException(0);
		}
	}

	public int dataType(int columnIndex) throws DSException {
		if (this.metaData != null) {
			return metaData.getColumnType(columnIndex);
		} else {
			throw new DSException(0);
		}
	}

	public boolean isNull(int column) {
		// The lock only keeps other isNull calls on this adapter out between getObject and
		// wasNull; plain getters take no lock and can still change lastWasNull.
		synchronized (this) {
			try {
				// getObject is called only so that it sets lastWasNull; its converted value is
				// discarded.
				getObject(column);
				return wasNull();
			} catch (DSException e) {
				// A failed read is printed and reported as null rather than passed to the caller.
				e.printStackTrace();
				return true;
			}
		}
	}

	public void close() {

	}

	public void pubRelationData(IRelationData data) throws DSException {
		throw new UnsupportedOperationException();
	}

	public Array getArray(int arg0) throws DSException {
		throw new UnsupportedOperationException();
	}

	public void putArray(Array arg0) throws DSException {
		
	}
}
