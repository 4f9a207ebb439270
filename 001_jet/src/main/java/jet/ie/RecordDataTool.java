/*
 * Packs one row of typed column values into a byte buffer and reads them back, and also streams
 * single DbValue objects through DataOutput and DataInput in a separate format. The buffer starts
 * with one four-byte little-endian header slot per column, each holding the offset of that
 * column's entry. An entry is a one-byte type code followed by the value in little-endian order,
 * and a negated offset marks a null column. The put methods append columns strictly in order using
 * a shared write cursor and column counter. The typed get methods take a 1-based column index,
 * check it against type codes derived from the RecordModelInfo, and measure variable lengths from
 * the next column's offset or, for the last column, from the length given to setDataLength. The
 * static methods write and read a big-endian layout: a null flag byte, then fixed-size values,
 * length-prefixed strings and binaries, zero-padded fixed binaries, or counted arrays.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbBuffer;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.RecordModelInfo;
import jet.dataengine8.util.dataswap.ArrayTool;

/**
 * One instance holds one record at a time; puts keep advancing columnIndex and dataPos, so writing
 * another record needs reset or setDataLength first, otherwise headers land past the header area.
 */
public class RecordDataTool {
    /**
     * Write cursor: the next free byte in buffer, starting just past the header, so with 3 columns
     * the first entry begins at byte 12.
     */
    private int dataPos = 0;

    /**
     * Zero-based header slot for the next put; right after a put it equals the 1-based number of
     * the column just written, which putNull uses to index columnSizes.
     */
    private int columnIndex = 0;

    private final int columnCount;

    private final int headerSize;

    private byte[] buffer = null;

    /**
     * Set by every typed getter and reported by wasNull, so a caller can tell a stored null from a
     * stored 0 or false.
     */
    private boolean nullFlag = false;

    /**
     * End offset of the record's data; only columnLength uses it, to size the last column, and
     * only setDataLength sets it.
     */
    private int dataLength = 0;

    /**
     * Indexed by 1-based column number; slot 0 is never filled and stays 0.
     */
    private int[] columnTypes = null;

    /**
     * Bytes putNull skips after a null column's type byte, indexed like columnTypes.
     */
    private int[] columnSizes = null;

    /**
     * Only the initial buffer capacity; writes that exceed it grow the buffer through
     * ensureCapacity.
     */
    private int totalSize = 0;

    public RecordDataTool(RecordModelInfo recordModelInfo) {

        columnCount = recordModelInfo.getColDescs().length;

        // Four header bytes per column, e.g. 5 columns give a 20-byte header.
        headerSize = columnCount << 2;

        dataPos = headerSize;

        // One extra slot so array indices match the 1-based column numbers the getters take.
        columnTypes = new int[columnCount + 1];

        columnSizes = new int[columnCount + 1];

        int type = 0;

        DbColDesc colDesc = null;
        for (int i = 1; i <= columnCount; i++)
        {
            colDesc = recordModelInfo.getColDesc(i-1);

            // The getters compare against this converted code, not the raw SQL type from the
            // descriptor.
            type = Types.sqlTypeToType(colDesc.getSqlType());
            columnTypes[i] = type;
            // Read-only columns get size 0, so a null written for one reserves no value bytes.
            columnSizes[i] = columnDataSize(colDesc.isReadOnly(),type);
            // Four extra bytes per column on top of the library's length for the type.
            totalSize += Types.swapDataLength(type) + 4;
        }

        buffer = new byte[totalSize];
    }

    /**
     * Bytes reserved for a null value: 0 for read-only columns, otherwise the library's data
     * length for the type.
     */
    private int columnDataSize(boolean readOnly,int type) {
        if (readOnly)
            return 0;
        return Types.dataLength(type);
    }

    /**
     * Returns the internal array itself; it may be longer than the bytes written, and a later
     * growth in ensureCapacity replaces it, so an array returned earlier stops reflecting new
     * writes.
     */
    public byte[] getRecordData() {
        return buffer;
    }

    /**
     * Header plus all entries written since the last reset, e.g. 3 columns then one putInt give 12
     * + 1 + 4 = 17.
     */
    public int getRecordSize() {
        return dataPos;
    }

    /**
     * Discards the contents for a zeroed array of newSize bytes without moving dataPos or
     * columnIndex.
     */
    public void resetRecordSize(int newSize) {
        buffer = new byte[newSize];
    }

    /**
     * The value marks where the last column's data ends; calling reset here also rewinds the write
     * cursor and clears nullFlag.
     */
    public void setDataLength(int offset) {
        this.dataLength = offset;
        reset();
    }

    /**
     * Grows the buffer only when the record is longer; bytes beyond record.length keep their old
     * contents, and dataLength is left unchanged.
     */
    public void setRecord(byte[] record) {
        if (buffer.length < record.length)
            buffer = new byte[record.length];

        System.arraycopy(record, 0, buffer, 0, record.length);
    }


    /**
     * ensureCapacity(1) is enough for type byte plus value because its test uses <=, which always
     * leaves one spare byte.
     */
    public void putByte(byte value) {
        ensureCapacity(1);
        writeHeader(columnIndex++, dataPos);
        writeTypeByte(-6);
        buffer[dataPos++] = value;
    }

    public byte getByte(int columnIndex) {
        return readByteAt(-6, columnIndex);
    }

    /**
     * i points at the type byte, so the value is at i + 1; a null column yields 0.
     */
    private byte readByteAt(int type, int columnIndex) {
        checkType(type, columnIndex);
        final int i = columnOffset(columnIndex);
        nullFlag = isNullColumn(columnIndex);
        return nullFlag ? (byte) 0 :  buffer[i + 1] ;
    }

    /**
     * Stored as 1 or 0; getBoolean treats only 1 as true.
     */
    public void putBoolean(boolean v)
    {
        ensureCapacity(1);
        writeHeader(columnIndex++, dataPos);
        writeTypeByte(-7);
        buffer[dataPos++] = v ? (byte)1 : (byte)0;
    }

    public boolean getBoolean(int columnIndex)
    {
        return readByteAt(-7, columnIndex) == (byte)1;
    }

    /**
     * Low byte first, e.g. 0x1234 is stored as 34 12 after the type byte.
     */
    public void putShort(short v) {
        ensureCapacity(2);
        writeHeader(columnIndex++, dataPos);
        writeTypeByte(5);
        buffer[dataPos++] = (byte) v;
        buffer[dataPos++] = (byte) (v >> 8);
    }

    public short getShort(int columnIndex) {
        checkType(5, columnIndex);
        final int i = columnOffset(columnIndex);
        nullFlag = isNullColumn(columnIndex);
        // The high byte is shifted unmasked so its sign carries into the result, while the low
        // byte is masked to avoid sign smearing.
        return this.nullFlag ? (short) 0 : (short) (buffer[i + 2] << 8 | buffer[i + 1] & 0xff);
    }

    /**
     * Little-endian, e.g. 258 is stored as 02 01 00 00.
     */
    public void putInt(int v) {
        ensureCapacity(4);
        writeHeader(columnIndex++, dataPos);
        writeTypeByte(4);
        buffer[dataPos++] = (byte) v;
        buffer[dataPos++] = (byte) (v >> 8);
        buffer[dataPos++] = (byte) (v >> 16);
        buffer[dataPos++] = (byte) (v >> 24);
    }

    public int getInt(int columnIndex) {
        checkType(4, columnIndex);
        final int i = columnOffset(columnIndex);
        nullFlag = isNullColumn(columnIndex);
        return this.nullFlag ? 0 : buffer[i + 4] << 24 | ((buffer[i + 3] & 0xff) << 16) | ((buffer[i + 2] & 0xff) << 8)
                | (buffer[i + 1] & 0xff);
    }

    public void putFloat(float v) {
        ensureCapacity(4);
        writeHeader(columnIndex++, dataPos);
        writeTypeByte(6);
        int i = Float.floatToIntBits(v);
        buffer[dataPos++] = (byte) i;
        buffer[dataPos++] = (byte) (i >> 8);
        buffer[dataPos++] = (byte) (i >> 16);
        buffer[dataPos++] = (byte) (i >> 24);
    }

    /**
     * Unlike getInt, the null test runs before the offset is read; a null column returns 0f.
     */
    public float getFloat(int columnIndex) {
        checkType(6, columnIndex);
        nullFlag = isNullColumn(columnIndex);
        if (this.nullFlag)
            return 0f;

        final int i = columnOffset(columnIndex);
        return Float.intBitsToFloat(buffer[i + 4] << 24 | ((buffer[i + 3] & 0xff) << 16)
                | ((buffer[i + 2] & 0xff) << 8) | (buffer[i + 1] & 0xff));
    }

    public void putLong(long v) {
        ensureCapacity(8);
        writeHeader(columnIndex++, dataPos);
        writeTypeByte(-5);
        buffer[dataPos++] = (byte) v;
        buffer[dataPos++] = (byte) (v >> 8);
        buffer[dataPos++] = (byte) (v >> 16);
        buffer[dataPos++] = (byte) (v >> 24);
        buffer[dataPos++] = (byte) (v >> 32);
        buffer[dataPos++] = (byte) (v >> 40);
        buffer[dataPos++] = (byte) (v >> 48);
        buffer[dataPos++] = (byte) (v >> 56);
    }

    /**
     * Same layout as putLong but tagged with the caller's type code; putDouble, putDate, putTime
     * and putTimeStamp all go through it.
     */
    private final void putLongValue(long v, int type) {
        ensureCapacity(8);
        writeHeader(columnIndex++, dataPos);
        writeTypeByte(type);
        buffer[dataPos++] = (byte) v;
        buffer[dataPos++] = (byte) (v >> 8);
        buffer[dataPos++] = (byte) (v >> 16);
        buffer[dataPos++] = (byte) (v >> 24);
        buffer[dataPos++] = (byte) (v >> 32);
        buffer[dataPos++] = (byte) (v >> 40);
        buffer[dataPos++] = (byte) (v >> 48);
        buffer[dataPos++] = (byte) (v >> 56);
    }

    public long getLong(int columnIndex) {
        return this.readLongAt(-5, columnIndex);
    }
    /**
     * Shared by the long, double, date, time and timestamp getters; a null column returns 0, so
     * getDate and the others test nullFlag afterwards to return null instead of a value built from
     * 0.
     */
    private long readLongAt(int value, int columnIndex) {
        checkType(value, columnIndex);
        nullFlag = isNullColumn(columnIndex);
        if (this.nullFlag)
            return 0L;

        final int i = columnOffset(columnIndex);
        return (long) buffer[i + 8] << 56 | (buffer[i + 7] & 0xFFL) << 48 | (buffer[i + 6] & 0xFFL) << 40
                | (buffer[i + 5] & 0xFFL) << 32 | (buffer[i + 4] & 0xFFL) << 24 | (buffer[i + 3] & 0xFFL) << 16
                | (buffer[i + 2] & 0xFFL) << 8 | buffer[i + 1] & 0xFFL;
    }

    /**
     * Raw bits keep any NaN bit pattern exactly, and getDouble reverses them with
     * longBitsToDouble.
     */
    public void putDouble(double v) {
        putLongValue(Double.doubleToRawLongBits(v), 8);
    }

    public double getDouble(int columnIndex) {
        return Double.longBitsToDouble(this.readLongAt(8, columnIndex));
    }


    /**
     * There is no null branch, so v must be non-null; the entry is the type byte, the scale as
     * four little-endian bytes, then the big-endian two's-complement unscaled value.
     */
    public void putBigDecimal(BigDecimal v) {
        byte[] bigArray = v.unscaledValue().toByteArray();

        final int byteLen = bigArray.length;

        // Four scale bytes plus the unscaled bytes; the type byte fits in the spare byte
        // ensureCapacity always leaves.
        ensureCapacity(byteLen + 4);

        writeHeader(columnIndex++, dataPos);

        writeTypeByte(3);

        int i = v.scale();
        buffer[dataPos++] = (byte) i;
        buffer[dataPos++] = (byte) (i >> 8);
        buffer[dataPos++] = (byte) (i >> 16);
        buffer[dataPos++] = (byte) (i >> 24);

        for (i = 0; i < byteLen; i++) {
            buffer[dataPos++] = bigArray[i];
        }
    }

    public BigDecimal getBigDecimal(int columnIndex) {
        checkType(3, columnIndex);

        nullFlag = isNullColumn(columnIndex);
        if (this.nullFlag)
            return null;

        final int offset = columnOffset(columnIndex);
        // len covers the four scale bytes as well, hence the array of len - 4.
        final int len = columnLength(offset, columnIndex);

        int scale = buffer[offset + 4] << 24 | ((buffer[offset + 3] & 0xff) << 16) | ((buffer[offset + 2] & 0xff) << 8)
                | (buffer[offset + 1] & 0xff);

        byte[] bigDecimalData = new byte[len - 4];

        // offset + 5 skips the type byte and the four scale bytes.
        for (int i = 0, p = offset + 5; i < bigDecimalData.length; i++, p++) {
            bigDecimalData[i] = buffer[p];
        }

        // E.g. 12.34 was stored as scale 2 and unscaled bytes 04 D2, giving back 1234 with scale
        // 2.
        return new BigDecimal(new BigInteger(bigDecimalData), scale);
    }

    /**
     * Stores the milliseconds from getTime with code 91; the long overload stores its argument
     * unchanged.
     */
    public void putDate(Date v) {
        putLongValue(v.getTime(), 91);
    }
    public void putDate(long utc) {
        putLongValue(utc, 91);
    }

    /**
     * readLongAt has already set nullFlag, so a null column returns null rather than a date at 0.
     */
    public Date getDate(int columnIndex)
    {
        final long v = this.readLongAt(91, columnIndex);
        return this.nullFlag ? null : new MirevoDate(v);
    }

    public void putTimeStamp(Timestamp v) {
        putLongValue(v.getTime(), 93);
    }
    public void putTimeStamp(long v)
    {
        putLongValue(v, 93);
    }

    public Timestamp getTimeStamp(int columnIndex){
        final long v = this.readLongAt(93, columnIndex);
        return this.nullFlag ? null : new MirevoTimeStamp(v);
    }

    public void putTime(Time v) {
        putLongValue(v.getTime(), 92);
    }
    public void putTime(long v) {
        putLongValue(v, 92);
    }


    public Time getTime(int columnIndex)
    {
        final long v = this.readLongAt(92, columnIndex);
        return this.nullFlag ? null : new MirevoTime(v);
    }

    /**
     * A null string becomes a zero-length array, so it is stored as an empty, non-null column and
     * getString later returns "", not null; an encoding failure is printed and handled the same
     * way.
     */
    public void putString(String v) {
        byte[] toByteArray = null;

        if (v != null) {
            try {
                toByteArray = v.getBytes("utf-8");
            } catch (UnsupportedEncodingException ex) {
                ex.printStackTrace();
            }
        }

        putData(toByteArray, 12);
    }

    /**
     * Decodes UTF-8, matching putString; if that charset is rejected, it falls back to the
     * platform default charset.
     */
    public String getString(int columnIndex) {

        final byte[] bytes = readColumnBytes(12, columnIndex);

        try {
            return bytes == null ? null : new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytes == null ? null : new String(bytes);
    }

    /**
     * Null goes through putNull with code -2; otherwise the whole content, with its length cast to
     * int, is stored through putBytes, which also tags it -2.
     */
    public void putBlob(Blob v) throws DSException {
        if (v == null) {
            putNull(-2);
            return;
        } else {
            putBytes(v.getBytes(1L, (int) v.length()));
        }
    }

    /**
     * Expects type code 2004 for the column, and wraps a fresh copy of the bytes, so changes to
     * the buffer do not reach the returned Blob.
     */
    public Blob getBlob(int columnIndex) {
        checkType(2004, columnIndex);

        nullFlag = isNullColumn(columnIndex);
        if (this.nullFlag)
            return null;

        final byte[] copyData = copyColumnBytes(columnIndex);

        return new MirevoBlobBaseBytes(copyData);
    }


    /**
     * Returns null for a null column; otherwise copies the len value bytes that follow the type
     * byte.
     */
    private byte[] copyColumnBytes(int col) {
        final int offset = columnOffset(col);
        final int len = columnLength(offset, col);

        if (len < 0) {
            columnLength(offset, col);
        }

        nullFlag = isNullColumn(col);
        if (this.nullFlag) {
            return null;
        }

        byte[] p = new byte[len];
        System.arraycopy(buffer, offset + 1, p, 0, len);
        return p;
    }

    /**
     * Null goes through putNull with code 12; otherwise the full text, with its length cast to
     * int, is stored through putString under code 12.
     */
    public void putClob(Clob v) throws DSException {
        if (v == null) {
            putNull(12);
            return;
        } else {
            putString(v.getSubString(1L, (int) v.length()));
        }
    }

    /**
     * Expects code 2005; readClobText repeats the type check and decodes the bytes as UTF-8.
     */
    public Clob getClob(int columnIndex) {
        checkType(2005, columnIndex);
        nullFlag = isNullColumn(columnIndex);
        if (this.nullFlag) {
            return null;
        }

        final String str = readClobText(columnIndex);

        return new MirevoClobBaseString(str);
    }

    private String readClobText(int columnIndex) {
        final byte[] bytes = readColumnBytes(2005, columnIndex);

        try {
            return bytes == null ? null : new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bytes == null ? null : new String(bytes);
    }

    /**
     * A null array is stored as a zero-length, non-null value under code -2.
     */
    public void putBytes(byte[] v) {
        if (v == null) {
            v = new byte[0];
        }

        ensureCapacity(v.length);

        writeHeader(columnIndex++, dataPos);

        writeTypeByte(-2);

        for (int i = 0; i < v.length; i++) {
            buffer[dataPos++] = v[i];
        }
    }

    /**
     * Generic form of putBytes with a caller-chosen type code; used by putString and putArray, and
     * null input again becomes zero bytes.
     */
    private void putData(byte[] v, int type) {
        if (v == null) {
            v = new byte[0];
        }

        ensureCapacity(v.length);

        writeHeader(columnIndex++, dataPos);

        writeTypeByte(type);

        for (int i = 0; i < v.length; i++) {
            buffer[dataPos++] = v[i];
        }
    }

    public byte[] getBytes(int columnIndex) {
        return readColumnBytes(-2, columnIndex);
    }

    /**
     * For a 4-byte value written at offset 12 with the next column at 17, columnLength gives 4 and
     * the copy takes bytes 13 to 16.
     */
    private byte[] readColumnBytes(int type, int columnIndex) {
        checkType(type, columnIndex);
        nullFlag = isNullColumn(columnIndex);
        if (nullFlag)
            return null;

        final int offset = columnOffset(columnIndex);
        final int len = columnLength(offset, columnIndex);
        final byte[] p = new byte[len];
        System.arraycopy(buffer, offset + 1, p, 0, len);
        return p;
    }

    /**
     * Always throws; records are built only through the individual put methods.
     */
    public int putRecord() {
        throw new UnsupportedOperationException();
    }

    /**
     * Only rewinds the cursors and clears nullFlag; the old bytes stay in the buffer until later
     * puts overwrite them.
     */
    public void reset() {
        columnIndex = 0;
        dataPos = headerSize;
        nullFlag = false;
    }

    /**
     * After columnIndex++ the index is this column's 1-based number, so columnSizes[columnIndex]
     * is its reserved width; those bytes are skipped, not written.
     */
    public void putNull(int type) {
        ensureCapacity(0);
        // a negative offset in the header marks the column as null
        writeHeader(columnIndex++, -dataPos);
        writeTypeByte(type);
        dataPos += columnSizes[columnIndex];
    }

    /**
     * Reflects only the most recent typed getter; isNull and the put methods leave the flag as is.
     */
    public boolean wasNull() {
        return nullFlag;
    }

    /**
     * The factor shrinks as the request grows: 300 gives 600, 800 gives 1200, 2000 gives 2400.
     */
    private int growCapacity(final int minCapacity) {
        int newCapacity = 0;
        if (minCapacity <= 500) {
            newCapacity = (int) (minCapacity * 2.0f);
        } else if (minCapacity <= 1000) {
            newCapacity = (int) (minCapacity * 1.5f);
        } else {
            newCapacity = (int) (minCapacity * 1.2f);
        }
        return newCapacity;
    }

    /**
     * The <= test grows the buffer even when exactly num bytes remain, which keeps room for the
     * type byte each put writes before its num value bytes; e.g. dataPos 600 and num 4 give 604,
     * grown to 906.
     */
    private void ensureCapacity(final int num) {
        if (buffer.length <= dataPos + num) {
            final byte[] t = buffer;
            buffer = new byte[growCapacity(dataPos + num)];
            System.arraycopy(t, 0, buffer, 0, t.length);
        }
    }

    /**
     * Column slot col occupies bytes col*4 to col*4+3, little-endian, e.g. slot 2 covers bytes 8
     * to 11.
     */
    private void writeHeader(int col, int offset) {
        col = col << 2;
        buffer[col] = (byte) offset;
        buffer[col + 1] = (byte) (offset >> 8);
        buffer[col + 2] = (byte) (offset >> 16);
        buffer[col + 3] = (byte) (offset >> 24);
    }

    /**
     * Math.abs strips the null marker so null columns still report where their entry starts;
     * indices outside 1..columnCount throw IllegalStateException.
     */
    private int columnOffset(int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount)
            throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , current range is :" + columnCount);

        columnIndex = (columnIndex - 1) << 2;

        return Math.abs(buffer[columnIndex + 3] << 24 | ((buffer[columnIndex + 2] & 0xff) << 16)
                | ((buffer[columnIndex + 1] & 0xff) << 8) | (buffer[columnIndex] & 0xff));
    }

    /**
     * The fourth header byte is the top byte of the little-endian offset, so it is negative only
     * for an offset that putNull negated.
     */
    private boolean isNullColumn(int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount)
            throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , current range is :" + columnCount);

        columnIndex = ((columnIndex - 1) << 2) + 3;
        return (buffer[columnIndex] < 0);
    }

    private void writeTypeByte(int type) {
        buffer[dataPos++] = (byte) type;
    }

    /**
     * Subtracts 1 for the type byte, e.g. entries at 12 and 17 give 4; the last column is measured
     * against dataLength, so setDataLength must hold the record's real end before it is read.
     */
    private int columnLength(int columOffset, int columnIndex) {
        if (columnIndex == columnCount)
            return dataLength - columOffset - 1;

        return Math.abs(columnOffset(columnIndex + 1)) - columOffset - 1;
    }

    /**
     * Dispatches on the column's stored type code; null primitive columns come back boxed as 0 or
     * false, not null. Codes outside the cases, including 2003 for arrays and the 0 in slot 0,
     * throw DSException 5859, and an index above columnCount fails on the array access before any
     * range check.
     */
    public Object getObject(int columnIndex) throws DSException {
        int type = columnTypes[columnIndex];
        switch (type) {
            case -7:
                return new Boolean(getBoolean(columnIndex));
            case -6:
                return new Byte(getByte(columnIndex));
            case -5:
                return new Long(getLong(columnIndex));
            case -2:
                return getBytes(columnIndex);
            case 3:
                return getBigDecimal(columnIndex);
            case 4:
                return new Integer(getInt(columnIndex));
            case 5:
                return new Short(getShort(columnIndex));
            case 6:
                return new Float(getFloat(columnIndex));
            case 8:
                return new Double(getDouble(columnIndex));
            case 12:
                return getString(columnIndex);
            case 91:
                return getDate(columnIndex);
            case 92:
                return getTime(columnIndex);
            case 93:
                return getTimeStamp(columnIndex);
            case 2004:
                return getBlob(columnIndex);
            case 2005:
                return getClob(columnIndex);
            default:
                throw new DSException(5859, new String[]{" Unkonw dataType in getObject(). ColumnIndex: "
                        + columnIndex + "; data type: " + type});
        }
    }

    /**
     * Reads only the header sign: no type check, and nullFlag is not changed.
     */
    public boolean isNull(int columnIndex) {
        return this.isNullColumn(columnIndex);
    }

    /**
     * Range is checked before the type so a bad index never reaches columnTypes.
     */
    private void checkType(int type, int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount)
            throw new IllegalStateException("columnIndex " + columnIndex + " Out of range , current range is :" + columnCount);

        if (type != columnTypes[columnIndex])
            throw new IllegalStateException("violation data type. indicate " + Types.getDataTypeName(type) + ", but "
                    + Types.getDataTypeName(columnTypes[columnIndex]));
    }

    /**
     * After this, any method that touches buffer or columnTypes fails with a NullPointerException.
     */
    public void close() {
        this.buffer = null;
        this.columnTypes = null;
    }

    /**
     * The array is serialized by ArrayTool and stored under code 2003; getArray reverses it with
     * bytes2Array and returns null for a null column.
     */
    public void putArray(Array inArr) throws DSException {
        putData(ArrayTool.array2Bytes(inArr), 2003);
    }

    public Array getArray(int columnIndex) {
        final byte[] data = readColumnBytes(2003, columnIndex);
        return data == null ? null : ArrayTool.bytes2Array(data);
    }

    /**
     * Writes a flag byte of 1 for null and 0 otherwise; SQL types not listed in the switch write
     * nothing after the flag.
     */
    public static final void writeDbValue(DbValue dbValue,DataOutput output) throws IOException {
        boolean isNull = dbValue.isNull();

        output.writeByte(isNull ? (byte) 1 : (byte) 0);

        if (isNull) {
            // A null still takes the column's full width in zero bytes, so readDbValue can skip
            // the same number of bytes.
            output.write(new byte[PJFAux.getColLength(dbValue.getColDesc())]);
            return;
        }

        // Array columns are written element by element through writeArray, whatever their element
        // type.
        if (dbValue.getColDesc().isArray()) {
            writeArray(dbValue,output);
            return;
        }

        switch (dbValue.getSqlType()) {
            case 4:
                output.writeInt(((DbInteger) dbValue).get());
                break;
            case 6:
            case 7:
                output.writeFloat(((DbReal) dbValue).get());
                break;
            case 8:
                output.writeDouble(((DbDouble) dbValue).get());
                break;
            case 5:
                output.writeShort(((DbSmallInt) dbValue).get());
                break;
            case -5:
                output.writeLong(((DbBigInt) dbValue).get());
                break;
            case -6:
                output.writeByte(((DbTinyInt) dbValue).get());
                break;
            case 91:
            case 92:
                output.writeLong(((DbDateTime) dbValue).get());
                break;
            // Twelve bytes in total: the milliseconds as a long, then the nanos as an int.
            case 93:

                output.writeLong(((DbTimestamp) dbValue).get());
                output.writeInt(((DbTimestamp) dbValue).getNanos());
                break;
            case 1:
            case 12:
                // Four-byte length, then the UTF-8 bytes.
                byte[] bytes = ((DbChar) dbValue).get().getBytes("utf-8");

                writeVariantBinary(bytes, output);
                break;
            case -7:
                output.writeBoolean(((DbBit) dbValue).get());
                break;
            case 2:
            case 3:
                // The decimal's byte width comes from the column descriptor, so every value in the
                // column takes the same space.
                int decimalNeedBytes = DbBuffer.decimalNeedBytes(dbValue.getColDesc());
                writeBigDecimal(((DbDecimal) dbValue).get(), dbValue.getScale(),decimalNeedBytes,output);
                break;
            case -4:

                writeVariantBinary( ((DbBinary) dbValue).get(),output);
                break;
            case -3:

                // The column's precision is the fixed width, so shorter values are zero-padded and
                // longer ones truncated.
                writeFixedBinary( ((DbBinary) dbValue).get(),dbValue.getPrecision(),output);
                break;
            case -1:

                writeVariantBinary( ((DbChar) dbValue).get().getBytes("utf-8"),output);
                break;

        }
    }

    /**
     * Each case writes the element count as an int, then each element with DataOutput's big-endian
     * writer; types outside the cases write nothing.
     */
    public static final void writeArray(DbValue array, DataOutput dos) throws IOException {
        int t = array.getSqlType();
        switch (t) {
            case 4: {
                int[] vs = (int[]) ((DbArray) array).getValue();
                dos.writeInt(vs.length);
                for (int i = 0; i < vs.length; i++)
                    dos.writeInt(vs[i]);
                break;
            }
            case 6:
            case 7:
                float[] fs = (float[]) ((DbArray) array).getValue();
                dos.writeInt(fs.length);
                for (int i = 0; i < fs.length; i++)
                    dos.writeFloat(fs[i]);
                break;
            case 8:
                double[] ds = (double[]) ((DbArray) array).getValue();
                dos.writeInt(ds.length);
                for (int i = 0; i < ds.length; i++)
                    dos.writeDouble(ds[i]);
                break;
            case 5:
                short[] shs = (short[]) ((DbArray) array).getValue();
                dos.writeInt(shs.length);
                for (int i = 0; i < shs.length; i++)
                    dos.writeShort(shs[i]);
                break;
            case -5:
                long[] bs = (long[]) ((DbArray) array).getValue();
                dos.writeInt(bs.length);
                for (int i = 0; i < bs.length; i++)
                    dos.writeLong(bs[i]);
                break;
            case -6:
                byte[] tbs = (byte[]) ((DbArray) array).getValue();
                dos.writeInt(tbs.length);
                for (int i = 0; i < tbs.length; i++)
                    dos.writeByte(tbs[i]);
                break;
            case 91:
            case 92:
                long[] dtbs = (long[]) ((DbArray) array).getValue();
                dos.writeInt(dtbs.length);
                for (int i = 0; i < dtbs.length; i++)
                    dos.writeLong(dtbs[i]);
                break;
            case 93:
                long[] tsls = (long[]) ((DbArray) array).getValue();
                // Each timestamp is followed by its nanos, so the nanos array needs at least as
                // many entries as the values.
                int[] nans = ((DbArray) array).getNanos();
                dos.writeInt(tsls.length);
                for (int i = 0; i < tsls.length; i++) {
                    dos.writeLong(tsls[i]);
                    dos.writeInt(nans[i]);
                }
                break;
            case -1:
            case 1:
            case 12:
                // writeUTF writes a two-byte length, so an element whose encoded form exceeds
                // 65535 bytes makes it throw UTFDataFormatException.
                String [] strs = (String[]) ((DbArray) array).getValue();

                dos.writeInt(strs.length);
                for (int i = 0; i < strs.length; i++)
                    dos.writeUTF(strs[i]);
                break;

            case -7:
                boolean[] boolStrs = (boolean[]) ((DbArray) array).getValue();
                dos.writeInt(boolStrs.length);
                for (int i = 0; i < boolStrs.length; i++)
                    dos.writeBoolean(boolStrs[i]);
                break;

            case 2:
            case 3:
                // Decimals travel as their toString text, which readArray parses back with the
                // BigDecimal String constructor.
                BigDecimal[] decStrs = (BigDecimal[]) ((DbArray) array).getValue();
                dos.writeInt(decStrs.length);
                for (int i = 0; i < decStrs.length; i++)
                    dos.writeUTF(decStrs[i].toString());
                break;

        }
    }

    /**
     * Writes recordLength as a short, then exactly recordLength bytes.
     */
    public static void writeBigDecimal(BigDecimal value, int scale, int recordLength, DataOutput dos) throws IOException {

        dos.writeShort(recordLength);

        byte[] b = new byte[recordLength];

        // A null value is written as recordLength space characters.
        if (value == null) {
            for (int i = 0; i < recordLength; i++) {
                b[i] = ' ';
            }

        } else {

            // The scale fixes the decimal point, e.g. 12.345 with scale 2 becomes 1234.5 and
            // toBigInteger drops the .5, leaving 1234 as bytes 04 D2.
            value = value.movePointRight(scale);
            byte[] arr = value.toBigInteger().toByteArray();
            // sign-extend negative values into the leading padding bytes
            byte h = (byte) ((arr[0] & 0x80) == 128 ? 0xff : 0);

            for (int i = 0; i < recordLength; i++) {
                b[i] = h;
            }

            // Right-aligned, e.g. 04 D2 in 4 bytes becomes 00 00 04 D2 and -100 becomes FF FF FF
            // 9C; arr must fit in recordLength, since a longer array makes System.arraycopy throw.
            System.arraycopy(arr, 0, b, recordLength - arr.length, arr.length);
        }

        dos.write(b);
    }

    /**
     * Four-byte length, then the bytes; the empty array writes just the length 0.
     */
    public static void writeVariantBinary(byte[] buf,DataOutput dos)throws IOException {

        final int vsize = buf.length;
        dos.writeInt(vsize);
        dos.write(buf,0,vsize);
    }

    /**
     * Writes the count of real bytes as a short, then those bytes, then zeros up to colLength, so
     * 2 + colLength bytes are always written; e.g. 3 bytes with colLength 5 give 00 03 b0 b1 b2 00
     * 00.
     */
    public static void writeFixedBinary(byte[] buf, int colLength, DataOutput dos) throws IOException {

        int readLength = buf.length>colLength?colLength:buf.length;

        dos.writeShort(readLength);
        dos.write(buf,0,readLength);

        for(int l =0;l<colLength-readLength;l++){
            dos.writeByte(0);
        }
    }

    /**
     * Reads back what writeDbValue wrote; version only affects how character columns are decoded.
     */
    public static final void readDbValue(DbValue dbValue, DataInput dis,int version) throws IOException {
        byte isNull = dis.readByte();

        // Only a flag of exactly 1 counts as null; the padding bytes are consumed and dbValue is
        // left unchanged.
        if (isNull == 1) {

            dis.readFully(new byte[PJFAux.getColLength(dbValue.getColDesc())]);
            return;
        }

        if (dbValue.getColDesc().isArray()) {
            readArray(dbValue, dis);
            return;
        }
        // SQL types not listed here consume nothing beyond the flag byte, matching writeDbValue.
        switch (dbValue.getSqlType()) {
            case 4:
                ((DbInteger) dbValue).set((dis.readInt()));
                break;
            case 6:
            case 7:
                ((DbReal) dbValue).set(dis.readFloat());
                break;
            case 8:
                double v = dis.readDouble();
                ((DbDouble) dbValue).set(v);
                break;
            case 5:
                ((DbSmallInt) dbValue).set(dis.readShort());
                break;
            case -5:
                ((DbBigInt) dbValue).set(dis.readLong());
                break;
            case -6:
                ((DbTinyInt) dbValue).set(dis.readByte());
                break;
            case 91:
            case 92:
                ((DbDateTime) dbValue).set(dis.readLong());
                break;
            case 93:
                ((DbTimestamp) dbValue).set(dis.readLong());
                ((DbTimestamp) dbValue).setNanos(dis.readInt());
                break;
            case 1:
            case 12:
                //need adapter protocol version
                if(version>=0x40100){
                    ((DbChar) dbValue).set(new String(readByteArray(dis),"utf-8"));
                }else {
                    ((DbChar) dbValue).setRaw(readByteArray(dis));
                }
                break;
            case -7:
                ((DbBit) dbValue).set(dis.readBoolean());
                break;
            case 2:
            case 3:

                ((DbDecimal) dbValue).set(readDecimal(dbValue.getScale(),dis));
                break;
            case -4:

                ((DbBinary) dbValue).set(readByteArray(dis));
                break;
            case -3:

                // writeFixedBinary writes a 2-byte length first, which is skipped before reading
                // the precision bytes.
                dis.readShort();
                // Reading precision bytes includes the zero padding, so the value always has the
                // full column width.
                byte[] buf = new byte[dbValue.getPrecision()];
                dis.readFully(buf);
                ((DbBinary) dbValue).set( buf);
                break;
            case -1:
                //need adapter protocol version
                if(version>=0x40100){
                    ((DbChar) dbValue).set(new String(readByteArray(dis),"utf-8"));
                }else {
                    ((DbChar) dbValue).setRaw(readByteArray(dis));
                }
                break;
        }
    }

    /**
     * Memory grows only as bytes arrive, so a stream that ends early fails in readFully before the
     * declared size is ever allocated; e.g. 20000 bytes are read into 8192, then 16384, then 20000
     * bytes, and a length of 0 returns an empty array.
     */
    private static byte[] readByteArray(DataInput dis) throws IOException {
        int b = readLength(dis.readInt());
        byte[] data = new byte[initialLength(b)];
        int off = 0;
        while (off < b) {
            data = (byte[]) ensureLength(data, off, b);
            int n = data.length - off;
            dis.readFully(data, off, n);
            off += n;
        }
        return data;
    }

    /**
     * Rejects a negative length with an IOException before any array is sized from it.
     */
    private static int readLength(int length) throws IOException {
        if (length < 0)
            throw new IOException("Invalid length: " + length);
        return length;
    }

    /**
     * The first allocation is capped at 8192 elements whatever length was declared.
     */
    private static int initialLength(int total) {
        return Math.min(total, 8192);
    }

    /**
     * Works on any array type through reflection; it grows only when index has reached the end,
     * doubling with a floor of 8192 and never past total, e.g. length 8192 with total 10000
     * becomes 10000.
     */
    private static Object ensureLength(Object arr, int index, int total) {
        int len = java.lang.reflect.Array.getLength(arr);
        if (index < len)
            return arr;
        int newLen = (int) Math.min((long) total, Math.max(len * 2L, 8192L));
        Object grown = java.lang.reflect.Array.newInstance(arr.getClass().getComponentType(), newLen);
        System.arraycopy(arr, 0, grown, 0, len);
        return grown;
    }

    /**
     * The length is a signed short, so a value above 32767 reads as negative and readLength
     * rejects it; the bytes are a big-endian two's-complement unscaled value.
     */
    private static BigDecimal readDecimal(int scale, DataInput dis) throws IOException {
        int b = readLength(dis.readShort());
        byte[] data = new byte[b];
        dis.readFully(data, 0, data.length);

        return new BigDecimal(new BigInteger(data), scale);
    }

    /**
     * Reads an int count, then fills an array grown step by step through ensureLength, whose
     * length ends up equal to the count; for an unlisted type nothing more is read and setValue
     * receives null.
     */
    public static final void readArray(DbValue dbValue, DataInput dis)throws IOException {
        Object obj = null;
        Object obj2 = null;
        int t = dbValue.getSqlType();
        // A negative count throws IOException before any array is created.
        int l = readLength(dis.readInt());
        int n = initialLength(l);

        switch (t) {
            case 4:
                obj = new int[n];
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((int[]) obj)[i] = dis.readInt();
                }
                break;
            case 6:
            case 7:
                obj = new float[n];
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((float[]) obj)[i] = dis.readFloat();
                }
                break;
            case 8:
                obj = new double[n];
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((double[]) obj)[i] = dis.readDouble();
                }
                break;
            case 5:
                obj = new short[n];
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((short[]) obj)[i] = dis.readShort();
                }
                break;
            case -5:
                obj = new long[n];
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((long[]) obj)[i] = dis.readLong();
                }
                break;
            case -6:
                obj = new byte[n];
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((byte[]) obj)[i] = dis.readByte();
                }
                break;
            case 91:
            case 92:
                obj = new long[n];
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((long[]) obj)[i] = dis.readLong();
                }
                break;
            case 93:
                obj = new long[n];
                // The nanos array is grown alongside the values so both stay the same length
                // before setNanos receives it.
                obj2 = new int[n];
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    obj2 = ensureLength(obj2, i, l);
                    ((long[]) obj)[i] = dis.readLong();
                    ((int[]) obj2)[i] = dis.readInt();
                }
                ((DbArray) dbValue).setNanos((int[]) obj2);
                break;
            case -1:
            case 1:
            case 12:
                obj = new String[n];

                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((String[]) obj)[i] = dis.readUTF();
                }
                break;

            case -7:
                obj = new boolean[n];
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((boolean[]) obj)[i] = dis.readBoolean();
                }
                break;

            case 2:
            case 3:
                obj = new BigDecimal[n];

                // Each element is parsed from the text written by writeUTF in writeArray.
                for (int i = 0; i < l; i++) {
                    obj = ensureLength(obj, i, l);
                    ((BigDecimal[]) obj)[i] = new BigDecimal(dis.readUTF());
                }
                break;


        }

        ((DbArray) dbValue).setValue(obj, l);
    }



}
