/*
 * Base for strategies that append the rows of a relation to a relation pool during a union.
 * getInstance picks the strategy and subclasses implement doUnion. appendTuple copies one tuple
 * into a new pool record, column by column, using the column type codes from the tuple's metadata.
 * A DSException from the pool or tuple is rethrown as LocalUnionExcepion carrying errID. Each
 * instance owns its own tuple cache and comparator, but nullStrategy is static, so every
 * getInstance call overwrites it for all instances.
 */
package com.mirevo.dataservice.relational.localrelation.union.core;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.exceptions.InternalException;
import com.mirevo.dataservice.api.exceptions.LocalUnionExcepion;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.localrelation.util.TupleBlockCache;
import com.mirevo.dataservice.relational.localrelation.util.TupleComparator;
import com.mirevo.dataservice.relational.swap.RelationPool;

import java.math.BigDecimal;
import java.util.Comparator;

import jet.dataengine.api.DSException;

public abstract class Unioner {
	/**
	 * Static, so it is shared by all instances; it is -1 until the first getInstance call.
	 */
	protected static int nullStrategy = -1;
	protected static final String errID = "DSLR019";
	protected TupleBlockCache firstCacher = new TupleBlockCache();
	protected Comparator comparator = new TupleComparator();

	/**
	 * unionType 1 gives DistinctItemUnioner; any other value, including 0 or a negative, gives
	 * UndistinctUnioner.
	 */
	public static Unioner getInstance(int unionType, int nullStrategy)
			throws LocalUnionExcepion {
		Unioner.nullStrategy = nullStrategy;
		switch (unionType) {
		case 1:
			return new DistinctItemUnioner();
		}
		return new UndistinctUnioner();
	}

	protected void appendTuple(RelationPool pool, ITuple tuple)
			throws LocalUnionExcepion {
		try {
			// The record is created, filled, then appended, so an exception while copying is
			// thrown before appendRecord is reached.
			Record newRecord = pool.createRecord();
			writeTupleToRecord(newRecord, tuple);
			pool.appendRecord(newRecord);
		} catch (DSException e) {
			throw new LocalUnionExcepion(errID, e.getDetailMsg(),
					e.getMessageStack());
		}
	}

	public abstract void doUnion(RelationPool pool,
			IRelationData data)
			throws LocalUnionExcepion;

	/**
	 * Tuple columns are 1-based, so array slot i reads column i + 1. Each case reads with the
	 * typed getter and then asks wasNull, which reports on that last read, so the null check must
	 * follow the get. A null column is written with putNull and the same type code.
	 */
	private void writeTupleToRecord(Record record, ITuple tuple)
			throws DSException {
		JRelationMetaData meta = tuple.getMetaData();

		// The type codes are fetched once before copying, so the switch does not query the
		// metadata again per column.
		int[] columnTypes = new int[meta.getColumnCount()];
		for (int i = 0; i < meta.getColumnCount(); i++)
			columnTypes[i] = meta.getColumnType(i + 1);
		for (int i = 0; i < meta.getColumnCount(); i++) {
			switch (columnTypes[i]) {
			case -7:
				boolean bo = tuple.getBoolean(i + 1);
				if (tuple.wasNull())
					record.putNull(-7);
				else
					record.putBoolean(bo);
				break;
			case -6:
				// The byte widens to long and is cast back to byte on write, so no value is lost;
				// the int and short cases work the same way.
				long by = tuple.getByte(i + 1);
				if (tuple.wasNull())
					record.putNull(-6);
				else
					record.putByte((byte) (int) by);
				break;
			case -5:
				long lo = tuple.getLong(i + 1);
				if (tuple.wasNull())
					record.putNull(-5);
				else
					record.putLong(lo);
				break;
			case -2:
				byte[] bys = tuple.getBytes(i + 1);
				if (tuple.wasNull())
					record.putNull(-2);
				else {
					record.putBytes(bys);
				}
				break;
			case 3:
				BigDecimal bi = tuple.getBigDecimal(i + 1);
				if (tuple.wasNull())
					record.putNull(3);
				else
					record.putBigDecimal(bi);
				break;
			case 4:
				long in = tuple.getInt(i + 1);
				if (tuple.wasNull())
					record.putNull(4);
				else
					record.putInt((int) in);
				break;
			case 5:
				long sh = tuple.getShort(i + 1);
				if (tuple.wasNull())
					record.putNull(5);
				else
					record.putShort((short) (int) sh);
				break;
			case 6:
				// Float to double and back to float is exact, so the stored value matches the one
				// read.
				double fl = tuple.getFloat(i + 1);
				if (tuple.wasNull())
					record.putNull(6);
				else
					record.putFloat((float) fl);
				break;
			case 8:
				double db = tuple.getDouble(i + 1);
				if (tuple.wasNull())
					record.putNull(8);
				else
					record.putDouble(db);
				break;
			case 12:
				String str = tuple.getString(i + 1);
				if (tuple.wasNull())
					record.putNull(12);
				else
					record.putString(str);
				break;
			case 91:
				Date date = tuple.getDate(i + 1);
				if (tuple.wasNull())
					record.putNull(91);
				else
					record.putDate(date);
				break;
			case 92:
				Time time = tuple.getTime(i + 1);
				if (tuple.wasNull())
					record.putNull(92);
				else
					record.putTime(time);
				break;
			case 93:
				Timestamp times = tuple.getTimeStamp(i + 1);
				if (tuple.wasNull())
					record.putNull(93);
				else
					record.putTimeStamp(times);
				break;
			case 2004:
				Blob blob = tuple.getBlob(i + 1);
				if (tuple.wasNull())
					record.putNull(2004);
				else
					record.putBlob(blob);
				break;
			case 2005:
				Clob clob = tuple.getClob(i + 1);
				if (tuple.wasNull())
					record.putNull(2005);
				else {
					record.putClob(clob);
				}
				break;
			// Nested relation column; the tuple's relation data, when present, is closed after
			// copying.
			case 2147483647:
				IRelationData rd = tuple.getRelationData(i + 1);
				if (tuple.wasNull())
					record.putNull(2147483647);
				else {
					record.pubRelationData((ARelationData) rd);
				}
				if (rd != null)
					((ARelationData) rd).close();
				break;
			// Any type code not listed stops the copy with InternalException, so appendTuple never
			// reaches appendRecord for that record.
			default:
				throw new InternalException("DSLR019",
						"not support such data type", null);
			}
		}
	}
}
