/*
 * Holds one row of typed column values in a 1-based Object array, with slot 0 unused. Put methods
 * write in column order at a cursor that starts at 1, and reset or refresh rewinds the cursor for
 * the next row. Each typed getter first checks that the column's declared type matches the code it
 * expects. It then records in nullFlag whether the slot holds the null marker, for wasNull, and
 * returns a fixed default value in that case. getObject chooses a getter from the column type in
 * the metadata.
 */
package jet.dataengine8.core.queryengine.impl;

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
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

public class SimpleTuple extends AAdditionTuple {
    /**
     * null marker
     */
    private static final Object nullMarker = new Object();

    /**
     * zero values
     */
    private static final Timestamp defaultTimestamp = new MirevoTimeStamp(-1);

    private static final Time defaultTime = new MirevoTime(-1);

    private static final Date defaultDate = new MirevoDate(-1);

    /**
     * Built from the smallest positive float, so a null decimal column reads as a tiny non-zero
     * value rather than zero.
     */
    private static final BigDecimal defaultBigDecimal = new BigDecimal(Float.MIN_VALUE);

    /**
     * The reference types below return null for a null column, so wasNull is the only way to tell
     * a null column from a stored null.
     */
    private static final Blob defaultBlob = null;

    private static final Clob defaultClob = null;

    private static final byte[] defaultBytes = null;

    private static final Array defaultArray = null;

    private static final IRelationData defaultRelationData = null;

    /**
     * all tuple is save here
     */
    private Object[] values = null;

    /**
     * the dataType
     */
    private int[] dataTypes = null;

    /**
     * is the last fetch value null
     */
    private boolean nullFlag = false;

    /**
     * the meta data
     */
    private JRelationMetaData metaData = null;

    /**
     * put value column index
     */
    private int columnIndex = 1;

    public SimpleTuple(JRelationMetaData metaData) throws DSException {
        if (metaData == null) {
            throw new DSException(2630, new Object[]{"input metadata was null"});
        }

        this.metaData = metaData;
        values = new Object[metaData.getColumnCount() + 1];
        dataTypes = new int[values.length];
        //init datatypes
        for (int i = 1; i < dataTypes.length; i++) {
            dataTypes[i] = metaData.getColumnType(i);
        }
    }

    /**
     * Rewinds the write cursor but keeps nullFlag, unlike reset.
     */
    public void refresh() {
        columnIndex = 1;
    }

    @Override
    public void putByte(byte b) {
        values[columnIndex++] = new Byte(b);
    }

    @Override
    public byte getByte(int index) {
        // The type check runs before the null check, so a mismatched type throws even when the
        // column is null.
        checkDataType(-6, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return 0;
        }

        return ((Byte) values[index]).byteValue();
    }

    @Override
    public void putBoolean(boolean b) {
        values[columnIndex++] = new Boolean(b);
    }

    @Override
    public boolean getBoolean(int index) {
        checkDataType(-7, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return false;
        } else {
            return ((Boolean) values[index]).booleanValue();
        }
    }

    @Override
    public void putShort(short s) {
        values[columnIndex++] = new Short(s);
    }

    @Override
    public short getShort(int index) {
        checkDataType(5, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return 0;
        } else {
            return ((Short) values[index]).shortValue();
        }
    }

    @Override
    public void putInt(int i) {
        values[columnIndex++] = new Integer(i);
    }

    @Override
    public int getInt(int index) {
        checkDataType(4, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            // A null int column reads as Integer.MIN_VALUE.
            return Integer.MIN_VALUE;
        } else {
            return ((Integer) values[index]).intValue();
        }
    }

    @Override
    public void putFloat(float f) {
        values[columnIndex++] = new Float(f);
    }

    @Override
    public float getFloat(int index) {
        checkDataType(6, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return Float.MIN_VALUE;
        } else {
            return ((Float) values[index]).floatValue();
        }
    }

    @Override
    public void putLong(long l) {
        values[columnIndex++] = new Long(l);
    }

    @Override
    public long getLong(int index) {
        checkDataType(-5, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            // A null long column reads as Integer.MIN_VALUE widened to long, not Long.MIN_VALUE.
            return Integer.MIN_VALUE;
        } else {
            return ((Long) values[index]).longValue();
        }
    }

    @Override
    public void putDouble(double d) {
        values[columnIndex++] = new Double(d);
    }

    @Override
    public double getDouble(int index) {
        checkDataType(8, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            // A null double column reads as Float.MIN_VALUE widened to double.
            return Float.MIN_VALUE;
        } else {
            return ((Double) values[index]).doubleValue();
        }
    }

    @Override
    public void putBigDecimal(BigDecimal decimal) {
        values[columnIndex++] = decimal;
    }

    @Override
    public BigDecimal getBigDecimal(int index) {
        checkDataType(3, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return defaultBigDecimal;
        } else {
            return (BigDecimal) values[index];
        }

    }

    @Override
    public void putDate(Date d) {
        values[columnIndex++] = d;
    }

    @Override
    public Date getDate(int index) {

        checkDataType(91, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return defaultDate;
        } else {
            return (Date) values[index];
        }
    }

    @Override
    public void putTimeStamp(Timestamp timestamp) {
        values[columnIndex++] = timestamp;
    }

    @Override
    public Timestamp getTimeStamp(int index) {
        checkDataType(93, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return defaultTimestamp;
        } else {
            return (Timestamp) values[index];
        }
    }

    @Override
    public void putTime(Time time) {
        values[columnIndex++] = time;
    }

    @Override
    public Time getTime(int index) {
        checkDataType(92, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return defaultTime;
        } else {
            return (Time) values[index];
        }
    }

    @Override
    public void putString(String s) {
        values[columnIndex++] = s;
    }

    @Override
    public String getString(int index) {
        checkDataType(12, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            // A null string column reads as an empty string.
            return "";
        } else {
            return (String) values[index];
        }
    }

    @Override
    public void putBlob(Blob b) {
        values[columnIndex++] = b;
    }

    @Override
    public Blob getBlob(int index) {
        checkDataType(2004, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return defaultBlob;
        } else {
            return (Blob) values[index];
        }
    }

    @Override
    public void putClob(Clob blob) {
        values[columnIndex++] = blob;
    }

    @Override
    public Clob getClob(int index) {
        checkDataType(2005, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return defaultClob;
        } else {
            return (Clob) values[index];
        }
    }

    @Override
    public void putBytes(byte[] bytes) {
        values[columnIndex++] = bytes;
    }

    @Override
    public byte[] getBytes(int index) {
        checkDataType(-2, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return defaultBytes;
        } else {
            return (byte[]) values[index];
        }
    }

    @Override
    public void pubRelationData(IRelationData relationData) throws DSException {
        // Stored like other values. getRelationData checks it against the type code
        // Integer.MAX_VALUE.
        values[columnIndex++] = relationData;
    }

    @Override
    public IRelationData getRelationData(int index) throws DSException {
        checkDataType(Integer.MAX_VALUE, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return defaultRelationData;
        } else {
            return (IRelationData) values[index];
        }
    }

    @Override
    public Array getArray(int index) throws DSException {
        checkDataType(2003, index);
        nullFlag = (values[index] == nullMarker);
        if (nullFlag) {
            return defaultArray;
        } else {
            return (Array) values[index];
        }
    }

    @Override
    public void putArray(Array array) throws DSException {
        values[columnIndex++] = array;
    }

    @Override
    public JRelationMetaData getMetaData() {
        return metaData;
    }

    public void reset() {
        columnIndex = 1;
        nullFlag = false;
    }

    @Override
    public void init(int startPosition) {
        if (startPosition != 0) {
            throw new IndexOutOfBoundsException("just has only one tuple, index overflow : " + startPosition);
        }
    }

    @Override
    public void putNull(int dataType) {
        // The data type argument is ignored; only the marker is stored.
        values[columnIndex++] = nullMarker;
    }

    @Override
    public boolean wasNull() {
        return nullFlag;
    }

    @Override
    public int dataType(int index) throws DSException {
        return dataTypes[index];
    }

    @Override
    public Object getObject(int index) throws DSException {
        int type = metaData.getColumnType(index);
        switch (type) {
            case 12:
                return getString(index);
            case -6:
                return new Byte(getByte(index));
            case -7:
                return new Boolean(getBoolean(index));
            case 91:
                return getDate(index);
            case 93:
                return getTimeStamp(index);
            case 92:
                return getTime(index);
            case 6:
                return new Float(getFloat(index));
            case 8:
                return new Double(getDouble(index));
            case 4:
                return new Integer(getInt(index));
            case -5:
                return new Long(getLong(index));
            case 5:
                return new Short(getShort(index));
            case 3:
                return getBigDecimal(index);
            case 2004:
                return getBlob(index);
            case 2005:
                return getClob(index);
            case 2003:
                return getArray(index);
            case -2:
                return getBytes(index);
        }
        throw new DSException(2630, new Object[]{metaData.getClass().getName() + " Unkonw dataType in getObject() ColumnIndex: " + index + "; data type: " + type});
    }

    @Override
    public void close() {
    }

    @Override
    public boolean isNull(int index) {
        // Unlike the getters, this leaves nullFlag untouched and skips the type check.
        return values[index] == nullMarker;
    }

    /**
     * Compares the expected code with the cached type of the column and throws
     * IllegalArgumentException naming both types via Types.getDataTypeName.
     */
    private void checkDataType(int expected, int type) {
        if (expected != dataTypes[type]) {
            throw new IllegalArgumentException("violation data type. indicate "
                    + Types.getDataTypeName(expected)
                    + ", but "
                    + Types.getDataTypeName(dataTypes[type]));
        }
    }
}
