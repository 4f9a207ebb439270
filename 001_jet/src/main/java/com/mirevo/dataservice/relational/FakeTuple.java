/*
 * Serves values for one generated row at a time: init only records a tuple id, and each getter
 * computes its value from that id, the column's multiplier and, for dates and times, a base time,
 * so the same id gives the same value again within one FakeRelationData. Every typed getter first
 * calls checkType, which throws a RuntimeException unless the column's type matches the getter or
 * may widen to it. No column is ever null, and getObject and getRelationData are not supported.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.datatypes.MirevoArrayBaseObject;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Random;

import jet.dataengine.api.DSException;

class FakeTuple implements ITuple {

  Random random = new Random();


  private final long baseValue;

  private final JRelationMetaData metaData;

  /**
   * Shared with FakeRelationData; entry i was built from attribute i, and column indexes start at
   * 1, hence every getter reads columns[columnIndex - 1].
   */
  private final FakeRelationData.FakeColumn[] columns;

  /**
   * Set by init and read by every getter, so values change only when init moves the tuple.
   */
  private int tupleId;

  public FakeTuple(long baseValue, JRelationMetaData metaData, FakeRelationData.FakeColumn[] columns) {
        this.baseValue = baseValue;
        this.metaData = metaData;
        this.columns = columns;
    }

    @Override
    public void init(int tupleId) throws DSException {
      this.tupleId = tupleId;
    }

    @Override
    public JRelationMetaData getMetaData() throws DSException {
        return this.metaData;
    }

    @Override
    public int dataType(int columnIndex) throws DSException {
        return metaData.getColumnType(columnIndex);
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), 3);
        // Whole numbers from 0 to 199 for non-negative ids, the same range getInt returns.
        return new BigDecimal(tupleId * columns[columnIndex - 1].multiplier % 200);
    }

    @Override
    public boolean getBoolean(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), -7);
        // True when the product is divisible by 7: id 0 always gives true, and a multiplier of 14
        // gives true for every id.
        return tupleId * columns[columnIndex - 1].multiplier % 7 == 0;
    }

    @Override
    public byte getByte(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), -6);
        // The cast keeps the low eight bits, so a product of 300 becomes 44.
        return (byte)(tupleId * columns[columnIndex - 1].multiplier);
    }

    @Override
    public byte[] getBytes(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), -2);
        int multiplier = tupleId * columns[columnIndex - 1].multiplier;
        // A product above 100 is reduced mod 100 and gives both array length and fill byte: id 3
        // with multiplier 50 gives 150, so 50 bytes of value 50; a product of exactly 100 keeps
        // 100 bytes, while 200 gives an empty array.
        if(multiplier > 100) {
            multiplier = multiplier % 100;
        }
        byte[] data = new byte[multiplier];
        Arrays.fill(data, (byte)multiplier);
        return data;
    }

    @Override
    public short getShort(int columnIndex) throws DSException {

        checkType(metaData.getAttribute(columnIndex).getDataType(), 5);
        return (short)(tupleId * columns[columnIndex - 1].multiplier % 300);
    }

    @Override
    public double getDouble(int columnIndex) throws DSException {

        checkType(metaData.getAttribute(columnIndex).getDataType(), 8);
        // Each numeric getter has its own bound: mod 700 here, 600 for floats, 300 for shorts and
        // longs.
        return tupleId * columns[columnIndex - 1].multiplier % 700;
    }

    @Override
    public float getFloat(int columnIndex) throws DSException {

        checkType(metaData.getAttribute(columnIndex).getDataType(), 6);
        return tupleId * columns[columnIndex - 1].multiplier % 600;
    }

    @Override
    public int getInt(int columnIndex) throws DSException {

        checkType(metaData.getAttribute(columnIndex).getDataType(), 4);
        // For example id 7 with multiplier 45 gives 315 % 200 = 115.
        return tupleId * columns[columnIndex - 1].multiplier % 200;
    }

    @Override
    public long getLong(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), -5);
        return tupleId * columns[columnIndex - 1].multiplier % 300;
    }

    @Override
    public Object getObject(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }


    @Override
    public Blob getBlob(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), 2004);
        int multiplier = tupleId * columns[columnIndex - 1].multiplier;
        // Same sizing and fill as getBytes, wrapped in a blob.
        if(multiplier > 100) {
            multiplier = multiplier % 100;
        }
        byte[] data = new byte[multiplier];
        Arrays.fill(data, (byte)multiplier);
        return new MirevoBlobBaseBytes(data);
    }

    @Override
    public Clob getClob(int columnIndex) throws DSException {
        JAttribute attribute = metaData.getAttribute(columnIndex);
        checkType(attribute.getDataType(), 2005);
        return new MirevoClobBaseString(attribute.getAttributeName() + tupleId % columns[columnIndex - 1].multiplier);
    }

    @Override
    public String getString(int columnIndex) throws DSException {
        JAttribute attribute = metaData.getAttribute(columnIndex);
        checkType(attribute.getDataType(), 12);
        // % binds tighter than +, so the remainder is appended to the name: column "price" with id
        // 10 and multiplier 3 gives "price1".
        return attribute.getAttributeName() + tupleId % columns[columnIndex - 1].multiplier;
    }

    @Override
    public Date getDate(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), 91);
        // Each time getter subtracts a product of multiplier, tupleId and a fixed step from the
        // shared base time, with a different step for dates, times and timestamps.
        return new MirevoDate(baseValue - columns[columnIndex - 1].multiplier * 30000000 * tupleId);
    }

    @Override
    public com.mirevo.api.datatypes.Time getTime(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), 92);
        return new MirevoTime(baseValue - columns[columnIndex - 1].multiplier * 40000000 * tupleId);
    }

    @Override
    public Timestamp getTimeStamp(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), 93);
        return new MirevoTimeStamp(baseValue - columns[columnIndex - 1].multiplier * 50000000 * tupleId);
    }

    @Override
    public boolean isNull(int columnIndex) throws DSException {
        // Generated columns never hold null; wasNull agrees.
        return false;
    }

    @Override
    public boolean wasNull() throws DSException {
        return false;
    }

    @Override
    public IRelationData getRelationData(int columnIndex) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Array getArray(int columnIndex) throws DSException {
        checkType(metaData.getAttribute(columnIndex).getDataType(), 2003);
        // The array ignores the tuple id: every call holds 0, 1, 2, 3, 4.
        int[] data = new int[5];
        for(int i =0, size = data.length; i< size; i++) {
            data[i] = i;
        }
        return new MirevoArrayBaseObject(4, data);
    }


    @Override
    public void close() throws DSException {
    }

  // allows the requested type or a narrower type that widens to it
  private void checkType(int dataType, int expectType ) {
    if(dataType == expectType) {
            return;
        }

        // A column of getByte's type may also be read as short, int or long, a short column as int
        // or long, an int column as long, and a float column as double, which lets a float sort
        // key be read through getDouble.
        if(expectType == 5 && dataType == -6) {
            return;
        }

        if(expectType == 4 && (dataType == -6 || dataType == 5)) {
            return;
        }

        if(expectType == -5 && (dataType == -6 || dataType == 5 || dataType == 4)) {
            return;
        }


        if(expectType == 8 && dataType == 6) {
            return;
        }

        // Any other pairing fails, for example reading a long column with getInt.
        throw new RuntimeException("cannot convert " + Types.getDataTypeName(dataType) + " type to " + Types.getDataTypeName(expectType) + " type");
    }
}
