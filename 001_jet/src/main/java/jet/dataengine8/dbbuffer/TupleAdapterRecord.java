/*
 * Presents one JRecord as an ITuple, using JDBC-style 1-based column indexes. Each typed getter
 * converts the index to 0-based, stores the cell's null flag for wasNull, and then returns null, 0
 * or false for a null cell, or else casts the cell to the expected DbValue subclass and unwraps
 * it. getObject looks up the column's type and dispatches to the matching getter. Metadata is
 * rebuilt from the record's model through MetaDataTool.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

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
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JRecord;
import com.mirevo.dataservice.util.JBoolean;

/**
 * 此Class实作ITuple介面，以JRecord作为资料来源。
 */
public class TupleAdapterRecord implements ITuple {

	/**
	 * Not copied, so every read reflects the record's current cell values.
	 */
	private JRecord record;
	/**
	 * Set by each typed getter, including those that getObject calls, but not by isNull.
	 */
	private boolean lastNull;
	
	public TupleAdapterRecord(JRecord record) {
		this.record = record;
	}

	/*
	 * 此method不需要实作。
	 */
	@Override
	public void init(int recordIndex) throws DSException {
	}

	/*
	 * 传进来的index由1开始，所以内部改成0，再给系统继续处理
	 */
	@Override
	public boolean isNull(int index) throws DSException {
		return record.getCell(--index).bNull;
	}
	/*
	 * 为了能与原有的ResultSet行为运作相符，只能用此变数来帮忙记住。
	 */
	@Override
	public boolean wasNull() throws DSException {
		return lastNull;
	}

	@Override
	public void close() throws DSException {
	}

	@Override
	public JRelationMetaData getMetaData() throws DSException {
		// Converted again on every call.
		return MetaDataTool.convert2RelationMetaData(record.getRecordModel());
	}

	/*
	 * 传进来的index由1开始，所以内部改成0，再给下一层getCell处理
	 */
	@Override
	public int dataType(int index) throws DSException {
		// The converted type is what getObject compares against its java.sql.Types case labels.
		return Types.sqlTypeToType(record.getRecordModel().getColDesc(--index).getSqlType());
	}

	/*
	 * 传进来的参数由1开始，所以内部改成0，再给下一层处理。
	 *        先取出来物件再判断是否为null,
	 *        如果是null,则回传null,
	 *        如果不是,再转型为DbDecimal传回。
	 */
	@Override
	public BigDecimal getBigDecimal(int index) throws DSException {
		// The prefix decrement changes the local index, so the second getCell(index) reads the
		// same 0-based cell without decrementing again.
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return null;
		else
			return ((DbDecimal)record.getCell(index)).value;
	}

	/*
	 * 同上面的function
	 */
	@Override
	public Blob getBlob(int index) throws DSException {
		// Wraps the cell's byte array in a new Blob object on each call.
		lastNull =  record.getCell(--index).bNull;
		if(lastNull)
			return null;
		else
			return new MirevoBlobBaseBytes(((DbBinary)record.getCell(index)).value);
	}

	/*
	 * 同上面的function
	 */
	@Override
	public boolean getBoolean(int index) throws DSException {
		// A null cell returns false, so only wasNull tells it apart from a stored false.
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return false;
		else
			return ((DbBit)record.getCell(index)).value;
	}

	/*
	 * 同上面的function
	 */
	@Override
	public byte getByte(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return 0;
		else
			return ((DbTinyInt)record.getCell(index)).byteValue();
	}

	/*
	 * 同上面的function
	 */
	@Override
	public byte[] getBytes(int index) throws DSException {
		// Returns the cell's own byte array, so changing its contents changes the record.
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return null;
		else
			return ((DbBinary)record.getCell(index)).value;
	}

	/*
	 * 同上面的function
	 */
	@Override
	public Clob getClob(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return null;
		else
			return new MirevoClobBaseString(((DbChar)record.getCell(index)).value);
	}

	/*
	 * 同上面的function
	 */
	@Override
	public Date getDate(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return null;
		else
			return new MirevoDate(((DbDate)record.getCell(index)).value);
	}

	/*
	 * 同上面的function
	 */
	@Override
	public double getDouble(int index) throws DSException {
		// A null cell returns 0, which is indistinguishable from a stored 0 without wasNull.
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return 0;
		else
			return ((DbDouble)record.getCell(index)).value;
	}

	/*
	 * 同上面的function
	 */
	@Override
	public float getFloat(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return 0;
		else
			return ((DbReal)record.getCell(index)).value;
	}

	/*
	 * 同上面的function
	 */
	@Override
	public int getInt(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return 0;
		else
			return ((DbInteger)record.getCell(index)).value;
	}

	/*
	 * 同上面的function
	 */
	@Override
	public long getLong(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return 0;
		else
			return ((DbBigInt)record.getCell(index)).value;
	}

	/*
	 * 依照栏位型别呼叫对应的getter，index由1开始
	 */
	@Override
	public Object getObject(int index) throws DSException {
		// The type lookup works on its own copy of the 1-based index, so the getter below receives
		// the same index; e.g. index 1 with a DECIMAL column calls getBigDecimal(1), which reads
		// cell 0.
		int type = dataType(index);
		switch(type)
		{
			// Primitive results are boxed, so a null cell yields 0 or false here rather than null,
			// while object types yield null.
			case java.sql.Types.BIGINT:
				return new Long(getLong(index));
			case java.sql.Types.BINARY:
				return getBytes(index);
			case java.sql.Types.BIT:
				// BIT values come back as JBoolean rather than java.lang.Boolean.
				return new JBoolean(getBoolean(index));
			case java.sql.Types.BLOB:
				return getBlob(index);
			case java.sql.Types.VARCHAR:
				return getString(index);
			case java.sql.Types.CLOB:
				return getClob(index);
			case java.sql.Types.DATE:
				return getDate(index);
			case java.sql.Types.DECIMAL:
				return getBigDecimal(index);
			case java.sql.Types.DOUBLE:
				return new Double(getDouble(index));
			case java.sql.Types.FLOAT:
				return new Float(getFloat(index));
			case java.sql.Types.INTEGER:
				return new Integer(getInt(index));
			case java.sql.Types.SMALLINT:
				return new Short(getShort(index));
			case java.sql.Types.TIME:
				return getTime(index);
			case java.sql.Types.TIMESTAMP:
				return getTimeStamp(index);
			case java.sql.Types.TINYINT:
				return new Byte(getByte(index));
			case Integer.MAX_VALUE: // nested relation data
				return getRelationData(index);
			default:
				// Any type without a case label, for example CHAR or NUMERIC, throws with the
				// index and type as strings.
				throw new DSException(6036, new Object[]{Integer.toString(index), Integer.toString(type)});
		}
	}

	/*
	 * 同上面的function
	 */
	@Override
	public short getShort(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return 0;
		else
			return ((DbSmallInt)record.getCell(index)).value;
	}

	/*
	 * 同上面的function
	 */
	@Override
	public String getString(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return null;
		else
			return ((DbChar)record.getCell(index)).value;
	}

	/*
	 * 同上面的function
	 */
	@Override
	public Time getTime(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return null;
		else
			return new MirevoTime(((DbTime)record.getCell(index)).value);
	}

	/*
	 * 同上面的function
	 */
	@Override
	public Timestamp getTimeStamp(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return null;
		else
		{
		 	// The millisecond value and the nanoseconds are carried over separately so
		 	// sub-millisecond precision is kept.
		 	DbTimestamp db = ((DbTimestamp)record.getCell(index));
			MirevoTimeStamp stamp = new MirevoTimeStamp(db.value);
			stamp.setNanos(db.getNanos());
			return stamp;
		}
	}

	/*
	 * 同上面的function
	 */
	@Override
	public Array getArray(int index) throws DSException {
		lastNull = record.getCell(--index).bNull;
		if(lastNull)
			return null;
		else
		{
		   // Builds the array from the descriptor's SQL type together with the cell's element
		   // values.
		   DbArray db = ((DbArray)record.getCell(index));
			return new MirevoArrayBaseObject(db.desc.sqlType, db.getValue());
		}
	}

	@Override
	public IRelationData getRelationData(int index) throws DSException {
		assert(false);
		return null;
	}

}
