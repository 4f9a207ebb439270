/*
 * Holds one row of computed column values in an array indexed by 1-based column number. The row is
 * filled in column order through the put methods and read back by column through typed getters.
 * Writes share one cursor, position, which each put advances by one, so reset must be called
 * before the next row is written. Each getter first checks that the column's type code, cached
 * from the metadata at construction, equals the code it handles. It then records in lastNull
 * whether the slot holds the null marker, which wasNull later reports. getObject picks the getter
 * from the column's type code and boxes its result.
 */
package com.mirevo.dataservice.relational.extendproject.function;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.util.JBoolean;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

public class FunctionTuple extends AAdditionTuple {
    /**
     * Marker stored by putNull; getters and isNull compare by identity, so a Java null passed to a
     * put method (for example putString(null)) is not a database null: isNull returns false and
     * getString simply returns null.
     */
    private static final Object nullSentinel = new Object();

    private Object[] values = null;
    private int[] columnTypes = null;

    /**
     * Null flag of the most recent getter call; wasNull reads it and reset clears it.
     */
    private boolean lastNull = false;
    private JRelationMetaData metaData = null;

    public FunctionTuple(JRelationMetaData metaData) throws DSException {
        this.metaData = metaData;
        // Slot 0 stays unused so that column i maps straight to values[i]; a relation with 3
        // columns gets an array of length 4.
        values = new Object[metaData.getColumnCount() + 1];
        columnTypes = new int[values.length];
        // Types are copied once here, so checkDataType and dataType use these cached codes while
        // getObject asks metaData again.
        for (int i = 1; i < columnTypes.length; i++) {
            columnTypes[i] = metaData.getColumnType(i);
        }
    }

    /**
     * Next column index written by the put methods (1-based)
     */
    int position = 1;

    /**
     * Stores at the cursor and advances it; one put more than the column count throws
     * ArrayIndexOutOfBoundsException, since the array has exactly columnCount plus one slots.
     */
    @Override
    public void putByte(byte x) {
        values[position++] = new Byte(x);
    }

    @Override
    public byte getByte(int index) {
        // A column with any other type code fails here with IllegalStateException before the slot
        // is read.
        checkDataType(-6, index);

        // lastNull must be set before the read. The wasNull result then describes this read.
        lastNull = values[index] == nullSentinel;
        // A null column yields 0, so callers must check wasNull to tell it from a stored 0.
        return lastNull ? 0 : ((Byte)values[index]).byteValue();
    }

    @Override
    public void putBoolean(boolean bool) {
        values[position++] = new Boolean(bool);
    }

    @Override
    public boolean getBoolean(int index) {
        checkDataType(-7, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? false : ((Boolean)values[index]).booleanValue();
    }

    @Override
    public void putShort(short x) {
        values[position++] = new Short(x);
    }

    @Override
    public short getShort(int index) {
        checkDataType(5, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? 0 : ((Short)values[index]).shortValue();
    }

    @Override
    public void putInt(int x) {
        values[position++] = new Integer(x);
    }

    @Override
    public int getInt(int index) {
        checkDataType(4, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? 0 : ((Integer)values[index]).intValue();
    }

    @Override
    public void putFloat(float x) {
        values[position++] = new Float(x);
    }

    @Override
    public float getFloat(int index) {
        checkDataType(6, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? 0 : ((Float)values[index]).floatValue();
    }

    @Override
    public void putLong(long x) {
        values[position++] = new Long(x);
    }

    @Override
    public long getLong(int index) {
        checkDataType(-5, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? 0 : ((Long)values[index]).longValue();
    }

    @Override
    public void putDouble(double x) {
        values[position++] = new Double(x);
    }

    @Override
    public double getDouble(int index) {
        checkDataType(8, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? 0 : ((Double)values[index]).doubleValue();
    }

    public void putBigInteger(BigInteger x) {
        values[position++] = x;
    }

    @Override
    public void putBigDecimal(BigDecimal x) {
        values[position++] = x;
    }

    @Override
    public BigDecimal getBigDecimal(int index) {
        checkDataType(3, index);

        lastNull = values[index] == nullSentinel;
        // Reference getters return null for a null column rather than a default value.
        return lastNull ? null : (BigDecimal)values[index];
    }

    @Override
    public void putDate(Date x) {
        values[position++] = x;
    }

    @Override
    public Date getDate(int index) {
        checkDataType(91, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? null : (Date)values[index];
    }

    @Override
    public void putTimeStamp(Timestamp x) {
        values[position++] = x;
    }

    @Override
    public Timestamp getTimeStamp(int index) {
        checkDataType(93, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? null : (Timestamp)values[index];
    }

    @Override
    public void putTime(Time x) {
        values[position++] = x;
    }

    @Override
    public Time getTime(int index) {
        checkDataType(92, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? null : (Time)values[index];
    }

    @Override
    public void putString(String x) {
        values[position++] = x;
    }

    @Override
    public String getString(int index) {
        checkDataType(12, index);

        lastNull = values[index] == nullSentinel;
        return lastNull ? null : (String)values[index];
    }

    @Override
    public void putBlob(Blob x) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Blob getBlob(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putClob(Clob x) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Clob getClob(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putBytes(byte[] x) {
        values[position++] = x;
    }

    @Override
    public byte[] getBytes(int index) {
        checkDataType(-2, index);

        lastNull = values[index] == nullSentinel;
        return (byte[])values[index];
    }

    @Override
    public void pubRelationData(IRelationData x) throws DSException {
        values[position++] = x;
    }

    @Override
    public IRelationData getRelationData(int index) throws DSException {
        // Only columns whose cached type code is Integer.MAX_VALUE pass this check; getObject has
        // no case for that code, so such columns are read only through this method.
        checkDataType(Integer.MAX_VALUE, index);

        lastNull = values[index] == nullSentinel;
        return (IRelationData)values[index];
    }

    @Override
    public JRelationMetaData getMetaData() {
        return metaData;
    }

    /**
     * Rewinds the cursor for the next row; values are not cleared, so slots keep the previous
     * row's data until overwritten.
     */
    public void reset() {
        position = 1;
        lastNull = false;
    }

    @Override
    public void init(int columnIndex) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void putNull(int index) {
        // Writes at the cursor like the other put methods.
        values[position++] = nullSentinel;
    }

    @Override
    public boolean wasNull() {
        return lastNull;
    }

    @Override
    public int dataType(int index) throws DSException {
        return columnTypes[index];
    }

    @Override
    public Object getObject(int index) throws DSException {
        // The type is read from metaData rather than columnTypes; each case calls the getter that
        // checks the same code, so the two sources must agree or the getter throws. Primitive
        // getters return 0 or false for null, so a null column of code 4 comes back as Integer 0
        // with wasNull true.
        int dataType = metaData.getColumnType(index);
        switch (dataType) {
            case -7:
                return new JBoolean(getBoolean(index));
            case -6:
                return new Byte(getByte(index));
            case 5:
                return new Short(getShort(index));
            case 4:
                return new Integer(getInt(index));
            case -5:
                return new Long(getLong(index));
            case 3:
                return getBigDecimal(index);
            case 6:
                return new Float(getFloat(index));
            case 8:
                return new Double(getDouble(index));
            case -2:
                return getBytes(index);
            case 12:
                return getString(index);
            // The Blob and Clob getters throw UnsupportedOperationException, so these codes never
            // produce a value.
            case 2004:
                return getBlob(index);
            case 2005:
                return getClob(index);
            case 92:
                return getTime(index);
            case 93:
                return getTimeStamp(index);
            case 91:
                return getDate(index);
            // Codes without a case end here, including Integer.MAX_VALUE, which getRelationData
            // accepts.
            default: {
                String errMessage = metaData.getClass().getName() + " Unkonw dataType in getObject(). ColumnIndex: " + index + "; data type: " + dataType;
                throw new DSException(errMessage);
            }
        }
    }

    @Override
    public boolean isNull(int index) {
        // Identity test against the marker; unlike the getters it neither checks the type nor sets
        // lastNull.
        return values[index] == nullSentinel;
    }

    /**
     * An exact match is required, with no widening: getLong on a column of code 4 throws.
     */
    private void checkDataType(int expectedType, int index) {
        if (expectedType != columnTypes[index]) {
            throw new IllegalStateException("violation data type. indicate " + Types.getDataTypeName(expectedType) + ", but " + Types.getDataTypeName(columnTypes[index]));
        }
    }

    @Override
    public void close() {
        // Drops both arrays; any later put, get, isNull or dataType call throws
        // NullPointerException.
        values = null;
        columnTypes = null;
    }

    @Override
    public void putArray(Array array) throws DSException {

    }

    @Override
    public Array getArray(int columnIndex) throws DSException {
        return null;
    }
}
