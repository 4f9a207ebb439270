/*
 * Packs one row of typed column values into a single growable byte array and reads them back by
 * column number or name. The array starts with a header of four bytes per column, each a
 * little-endian offset to that column's entry. An entry is one type-code byte followed by the
 * value, and a null column stores its offset negated. Writers call the put methods once per
 * column, in column order, after reset, because an internal counter picks the header slot. Readers
 * call setRecord, then setDataLength, before the typed getters; each getter checks the requested
 * type against the metadata and records nullness for wasNull.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoClobBaseString;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import com.mirevo.dataservice.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;

/**
 * @NoneThreadSafe
 *
 */
public class VersionRecord extends Record {

    /**
     * Offset where the next entry's type byte will be written. It starts just past the header and,
     * once all columns are put, equals the encoded size.
     */
    private int position = 0;
    /**
     * Zero-based count of columns already put; it selects the header slot for the next put, so
     * slot n belongs to column n+1.
     */
    private int index = 0;
    private final int columnCount;
    private final int headerLength;
    /**
     * The record buffer: header first, then entries. A getter reads whatever bytes were last
     * loaded or written here.
     */
    private byte[] data = null;
    /**
     * Set by each getter to say whether its column was null. wasNull reports it, so it only holds
     * for the most recent get.
     */
    private boolean nullFlag = false;
    private JRelationMetaData metaData = null;
    /**
     * Byte length of the loaded record. sizeOf needs it to measure the last column, which has no
     * following offset.
     */
    private int totalLength = 0;
    /**
     * Indexed from 1 like the columns, so slot 0 is unused.
     */
    private int[] columnTypes = null;
    /**
     * Bytes skipped after the type byte when a column is put as null. The array is one-based, like
     * columnTypes.
     */
    private int[] columnSizes = null;
    private int bufferSize = 0;

    // ColumnIndex For Header Size : 4 Lenght : 4

    public VersionRecord(JRelationMetaData meta) throws DSException {
        this.metaData = meta;
        this.columnCount = meta.getColumnCount();
        this.headerLength = this.columnCount << 2;
        this.position = headerLength;
        this.columnTypes = new int[columnCount + 1];
        this.columnSizes = new int[columnCount + 1];
        for (int i = 1; i <= this.columnCount; i++) {
            columnTypes[i] = meta.getColumnType(i);
            JAttribute attribute = meta.getAttribute(i);
            this.columnSizes[i] = lengthOf(attribute.isReadOnly(), columnTypes[i]);
            // The initial capacity adds four header bytes per column to each type's length. A
            // larger record still works, because ensureCapacity grows the buffer on demand.
            this.bufferSize += Types.swapDataLength(columnTypes[i]) + 4;
        }
        //init buff length
        this.data = new byte[this.bufferSize];//max, include ColumnIndex
    }

    /**
     * A read-only attribute reserves no payload bytes when null; any other attribute reserves its
     * type's data length.
     */
    private int lengthOf(boolean readOnly, int dataType) {
        return readOnly ? 0 : Types.dataLength(dataType);
    }

    public byte[] getRecordData() {
        return this.data;
    }

    /**
     * Bytes written so far, header included. For example, one int column gives 4 header bytes + 1
     * type byte + 4 value bytes = 9.
     */
    public int getRecordSize() {
        return this.position;
    }

    /**
     * Swaps in a zero-filled buffer of the given length. It changes neither the write position nor
     * the column counter.
     */
    public void resetRecordSize(int max) {
        this.data = new byte[max];
    }

    /**
     * Must follow setRecord before any getter, because the last column's size is computed from
     * this length. Calling reset here also rewinds the write state.
     */
    public void setDataLength(int length) {
        this.totalLength = length;
        reset();
    }

    /**
     * Keeps the current buffer when it is already large enough. Bytes past the copied length keep
     * their old contents, and totalLength is not changed here.
     */
    public void setRecord(byte[] data) {
        if (this.data.length < data.length) {
            this.data = new byte[data.length];
        }
        System.arraycopy(data, 0, this.data, 0, data.length);
    }

    //////////////////////////////////////////////////////
    // for putters
    //////////////////////////////////////////////////////

    @Override
    public void putByte(byte value) {
        // The requested size covers only the payload. The strict comparison in ensureCapacity
        // leaves the extra byte needed for the type code.
        ensureCapacity(1);
        writeHeader(index++, position);
        writeType(-6);
        data[position++] = value;
    }

    public byte getByte(String attributeName) throws DSException {
        return getByte(metaData.findColumn(attributeName));
    }

    @Override
    public byte getByte(int columnIndex) {
        return readByte(-6, columnIndex);
    }

    /**
     * Shared by getByte and getBoolean. The value sits one byte past the column offset, after the
     * type code, and a null column yields 0 with nullFlag set.
     */
    private byte readByte(int type, int columnIndex) {
        checkType(type, columnIndex);
        int offset = offsetOf(columnIndex);
        this.nullFlag = isNullColumn(columnIndex);
        if (nullFlag) return 0;
        return data[offset + 1];
    }

    //----------------------------------------------------------------------
    @Override
    public void putBoolean(boolean value) {
        ensureCapacity(1);
        writeHeader(index++, position);
        writeType(-7);
        data[position++] = value ? (byte) 1 : 0;
    }

    public boolean getBoolean(String attributeName) throws DSException {
        return getBoolean(metaData.findColumn(attributeName));
    }

    @Override
    public boolean getBoolean(int columnIndex) {
        // Any stored byte other than 1 reads as false.
        return readByte(-7, columnIndex) == 1;
    }

    //----------------------------------------------------------------------
    @Override
    public void putShort(short value) {
        ensureCapacity(2);
        writeHeader(index++, position);
        writeType(5);
        // Little-endian, low byte first: 0x1234 is stored as 34 12.
        data[position++] = (byte) value;
        data[position++] = (byte) (value >> 8);
    }

    public short getShort(String attributeName) throws DSException {
        return getShort(metaData.findColumn(attributeName));
    }

    @Override
    public short getShort(int columnIndex) {
        checkType(5, columnIndex);
        int offset = offsetOf(columnIndex);
        this.nullFlag = isNullColumn(columnIndex);
        if (nullFlag) return 0;
        // The high byte is left sign-extended and only the low byte is masked, so 34 12 decodes
        // back to 0x1234.
        return (short) (data[offset + 2] << 8 | data[offset + 1] & 0xFF);
    }

    //----------------------------------------------------------------------
    @Override
    public void putInt(int value) {
        ensureCapacity(4);
        writeHeader(index++, position);
        writeType(4);
        data[position++] = (byte) value;
        data[position++] = (byte) (value >> 8);
        data[position++] = (byte) (value >> 16);
        data[position++] = (byte) (value >> 24);
    }

    public int getInt(String attributeName) throws DSException {
        return getInt(metaData.findColumn(attributeName));
    }

    @Override
    public int getInt(int columnIndex) {
        checkType(4, columnIndex);
        int offset = offsetOf(columnIndex);
        this.nullFlag = isNullColumn(columnIndex);
        if (nullFlag) return 0;
        // The top byte needs no mask because its sign-extension bits shift out of the 32-bit int.
        return data[offset + 4] << 24
                | (data[offset + 3] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8
                | data[offset + 1] & 0xFF;
    }

    //----------------------------------------------------------------------
    @Override
    public void putFloat(float value) {
        ensureCapacity(4);
        writeHeader(index++, position);
        writeType(6);
        // Stored as the raw IEEE bit pattern, in the same little-endian layout as putInt.
        int intValue = Float.floatToIntBits(value);
        data[position++] = (byte) intValue;
        data[position++] = (byte) (intValue >> 8);
        data[position++] = (byte) (intValue >> 16);
        data[position++] = (byte) (intValue >> 24);
    }

    public float getFloat(String attributeName) throws DSException {
        return getFloat(metaData.findColumn(attributeName));
    }

    @Override
    public float getFloat(int columnIndex) {
        checkType(6, columnIndex);
        this.nullFlag = isNullColumn(columnIndex);
        if (nullFlag) return 0;

        int offset = offsetOf(columnIndex);
        int value = data[offset + 4] << 24
                | (data[offset + 3] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8
                | data[offset + 1] & 0xFF;

        return Float.intBitsToFloat(value);
    }

    //----------------------------------------------------------------------
    @Override
    public void putLong(long value) {
        ensureCapacity(8);
        writeHeader(index++, position);
        writeType(-5);
        data[position++] = (byte) value;
        data[position++] = (byte) (value >> 8);
        data[position++] = (byte) (value >> 16);
        data[position++] = (byte) (value >> 24);
        data[position++] = (byte) (value >> 32);
        data[position++] = (byte) (value >> 40);
        data[position++] = (byte) (value >> 48);
        data[position++] = (byte) (value >> 56);
    }

    /**
     * Same eight-byte little-endian layout as putLong, but with a caller-chosen type code. The
     * double, date, time and timestamp writers all share it.
     */
    private final void writeLong(long value, int type) {
        ensureCapacity(8);
        writeHeader(index++, position);
        writeType(type);
        data[position++] = (byte) value;
        data[position++] = (byte) (value >> 8);
        data[position++] = (byte) (value >> 16);
        data[position++] = (byte) (value >> 24);
        data[position++] = (byte) (value >> 32);
        data[position++] = (byte) (value >> 40);
        data[position++] = (byte) (value >> 48);
        data[position++] = (byte) (value >> 56);
    }

    public long getLong(String attributeName) throws DSException {
        return getLong(metaData.findColumn(attributeName));
    }

    @Override
    public long getLong(int columnIndex) {
        return readLong(-5, columnIndex);
    }

    /**
     * Also sets nullFlag before returning, and the date, time and timestamp getters read it to
     * choose between null and an object.
     */
    private long readLong(int type, int columnIndex) {
        checkType(type, columnIndex);
        this.nullFlag = isNullColumn(columnIndex);
        if (nullFlag) return 0l;
        int offset = offsetOf(columnIndex);
        long value = (long) data[offset + 8] << 56
                | (data[offset + 7] & 255l) << 48
                | (data[offset + 6] & 255l) << 40
                | (data[offset + 5] & 255l) << 32
                | (data[offset + 4] & 255l) << 24
                | (data[offset + 3] & 255l) << 16
                | (data[offset + 2] & 255l) << 8
                | data[offset + 1] & 255l;

        return value;
    }

    //----------------------------------------------------------------------
    @Override
    public void putDouble(double value) {
        // Raw bits keep the exact double, including NaN payloads, and readLong with type 8
        // reverses this.
        writeLong(Double.doubleToRawLongBits(value), 8);
    }

    public double getDouble(String attributeName) throws DSException {
        return getDouble(metaData.findColumn(attributeName));
    }

    @Override
    public double getDouble(int columnIndex) {
        return Double.longBitsToDouble(readLong(8, columnIndex));
    }

    //----------------------------------------------------------------------
    @Override
    public void putBigDecimal(BigDecimal bigDecimal) {
        // Layout after the type byte: the scale as a four-byte little-endian int, then the
        // big-endian two's-complement unscaled bytes. For example, 12.34 becomes scale 02 00 00 00
        // followed by 04 D2.
        byte[] bytes = bigDecimal.unscaledValue().toByteArray();
        int len = bytes.length;
        ensureCapacity(len + 4);
        writeHeader(index++, position);
        writeType(3);
        int scale = bigDecimal.scale();

        data[position++] = (byte) scale;
        data[position++] = (byte) (scale >> 8);
        data[position++] = (byte) (scale >> 16);
        data[position++] = (byte) (scale >> 24);

        for (int i = 0; i < len; i++)
            data[position++] = bytes[i];
    }

    public BigDecimal getBigDecimal(String attributeName) throws DSException {
        return getBigDecimal(metaData.findColumn(attributeName));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) {
        checkType(3, columnIndex);
        this.nullFlag = isNullColumn(columnIndex);
        if (nullFlag) return null;
        int offset = offsetOf(columnIndex);
        // The entry size here excludes the type byte, so the unscaled length is size minus 4. For
        // 12.34 the size is 6, which leaves the 2 bytes 04 D2.
        int l = sizeOf(offset, columnIndex);
        int scale = data[offset + 4] << 24
                | (data[offset + 3] & 0xFF) << 16
                | (data[offset + 2] & 0xFF) << 8
                | data[offset + 1] & 0xFF;

        byte[] bytes = new byte[l - 4];
        for (int i = 0, j = offset + 5; i < bytes.length; i++, j++)
            bytes[i] = data[j];

        return new BigDecimal(new BigInteger(bytes), scale);
    }

    //----------------------------------------------------------------------
    @Override
    public void putDate(Date date) {
        // Only the millisecond value returned by getTime is kept. Dates, times and timestamps
        // differ only in their type code.
        writeLong(date.getTime(), 91);
    }

    public void putDate(long time) {
        writeLong(time, 91);
    }

    public Date getDate(String attributeName) throws DSException {
        return getDate(metaData.findColumn(attributeName));
    }

    @Override
    public Date getDate(int columnIndex) {
        long time = readLong(91, columnIndex);
        return nullFlag ? null : new MirevoDate(time);
    }

    //----------------------------------------------------------------------
    @Override
    public void putTimeStamp(Timestamp timestamp) {
        writeLong(timestamp.getTime(), 93);
    }

    public void putTimeStamp(long time) {
        writeLong(time, 93);
    }

    public Timestamp getTimeStamp(String attributeName) throws DSException {
        return getTimeStamp(metaData.findColumn(attributeName));
    }

    @Override
    public Timestamp getTimeStamp(int columnIndex) {
        long time = readLong(93, columnIndex);
        return nullFlag ? null : new MirevoTimeStamp(time);
    }

    //----------------------------------------------------------------------
    @Override
    public void putTime(Time time) {
        writeLong(time.getTime(), 92);
    }

    public void putTime(long time) {
        writeLong(time, 92);
    }

    public Time getTime(String attributeName) throws DSException {
        return getTime(metaData.findColumn(attributeName));
    }

    @Override
    public Time getTime(int columnIndex) {
        long time = readLong(92, columnIndex);
        return nullFlag ? null : new MirevoTime(time);
    }


    //----------------------------------------------------------------------
    @Override
    public void putString(String value) {
        // A null string becomes a zero-length payload, not a null entry. getString then returns an
        // empty string, while isNull reports true because of the zero size.
        byte[] bytes = null;
        if (value != null) {
            try {
                bytes = value.getBytes("utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        writeBytes(bytes, 12);
    }

    public String getString(String attributeName) throws DSException {
        return getString(metaData.findColumn(attributeName));
    }

    @Override
    public String getString(int columnIndex) {
        byte[] bytes = readBytes(12, columnIndex);
        try {
            return bytes == null ? null : new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return bytes == null ? null : new String(bytes);
        }
    }

    //----------------------------------------------------------------------
    @Override
    public void putBlob(Blob value) throws DSException {
        // A null blob goes through putNull. A non-null blob is written by putBytes from position 1
        // for its full length, narrowed to int.
        if (value == null) {
            this.putNull(-2);
        } else {
            this.putBytes(value.getBytes(1L, (int) value.length()));
        }
    }

    public Blob getBlob(String attributeName) throws DSException {
        return getBlob(metaData.findColumn(attributeName));
    }

    @Override
    public Blob getBlob(int columnIndex) throws DSException {
        // The column must be declared 2004, even though putBlob writes the entry with the
        // byte-array type code.
        checkType(2004, columnIndex);
        nullFlag = isNullColumn(columnIndex);
        if (nullFlag) return null;
        byte[] data = readBlobBytes(columnIndex);
        return new MirevoBlobBaseBytes(data);
    }

    private byte[] readBlobBytes(int columnIndex) {
        int offset = offsetOf(columnIndex);
        int len = sizeOf(offset, columnIndex);
        if (len < 0) {
            len = sizeOf(offset, columnIndex);
        }
        this.nullFlag = isNullColumn(columnIndex);
        byte[] value = nullFlag ? null : new byte[len];
        if (!nullFlag) {
            System.arraycopy(data, offset + 1, value, 0, len);
        }
        return value;
    }

    //----------------------------------------------------------------------
    @Override
    public void putClob(Clob value) throws DSException {
        // A null clob is recorded as a null entry with the string type code. Otherwise its whole
        // text is written as a UTF-8 string.
        if (value == null) {
            this.putNull(12);
        } else {
            this.putString(value.getSubString(1L, (int) value.length()));
        }
    }

    public Clob getClob(String attributeName) throws DSException {
        return getClob(metaData.findColumn(attributeName));
    }

    @Override
    public Clob getClob(int columnIndex) throws DSException {
        checkType(2005, columnIndex);
        nullFlag = isNullColumn(columnIndex);
        if (nullFlag) return null;
        String text = readText(columnIndex);
        return new MirevoClobBaseString(text);
    }

    private String readText(int columnIndex) {
        byte[] bytes = readBytes(2005, columnIndex);
        try {
            return bytes == null ? null : new String(bytes, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return bytes == null ? null : new String(bytes);
        }
    }

    //----------------------------------------------------------------------
    @Override
    public void putBytes(byte[] value) {
        // A null array is written as an empty, non-null entry. Use putNull to mark the column as
        // null.
        if (value == null) {
            value = new byte[0];
        }
        ensureCapacity(value.length);
        writeHeader(index++, position);
        writeType(-2);
        for (int i = 0; i < value.length; i++)
            data[position++] = value[i];
    }

    private void writeBytes(byte[] value, int type) {
        if (value == null) {
            value = new byte[0];
        }
        ensureCapacity(value.length);
        writeHeader(index++, position);
        writeType(type);
        for (int i = 0; i < value.length; i++)
            data[position++] = value[i];
    }

    public byte[] getBytes(String attributeName) throws DSException {
        return getBytes(metaData.findColumn(attributeName));
    }

    @Override
    public byte[] getBytes(int columnIndex) {
        return readBytes(-2, columnIndex);
    }

    /**
     * Payload length comes from the gap to the next column's offset, or from totalLength for the
     * last column. The bytes are copied out, so the caller gets its own array.
     */
    private byte[] readBytes(int type, int columnIndex) {
        checkType(type, columnIndex);
        this.nullFlag = isNullColumn(columnIndex);
        if (nullFlag) return null;
        int offset = offsetOf(columnIndex);
        int len = sizeOf(offset, columnIndex);
        byte[] value = new byte[len];
        System.arraycopy(data, offset + 1, value, 0, len);
        return value;
    }

    @Override
    public JRelationMetaData getMetaData() {
        return metaData;
    }

    @Override
    public int putRecord() {
        throw new UnsupportedOperationException();
    }

    /**
     * Rewinds writing to the first column so the buffer can be reused for the next row. The buffer
     * contents are not cleared.
     */
    public void reset() {
        this.index = 0;
        this.position = headerLength;
        this.nullFlag = false;
    }

    @Override
    public void init(int capacity) {
        throw new UnsupportedOperationException();
    }

    /**
     * The header stores the negated position, so the sign marks the column as null while the
     * absolute value still locates it. Only the type byte is written, and position then skips the
     * reserved size. Because index was already incremented, columnSizes[index] is the one-based
     * column just written. Example: a null second column at 17 stores -17 in the header and
     * continues from 18 plus that column's reserved size.
     */
    @Override
    public void putNull(int type) //通过设置负数来处理null值
    {
        ensureCapacity(0);
        writeHeader(index++, -position);
        writeType(type);
        position += this.columnSizes[index];
    }

    @Override
    public boolean wasNull() {
        return this.nullFlag;
    }

    /**
     * Growth shrinks for large records: a need of 300 gives 600 bytes, 800 gives 1200, and 2000
     * gives 2400.
     */
    private int growSize(int len) {
        if (len <= 500) return 2 * len;
        else if (len <= 1000) return (int) (1.5f * len);
        else return (int) (1.2f * len);
    }

    /**
     * Callers pass only the payload size. Growth happens when the buffer holds no more than
     * position + grow bytes, which leaves room for the extra type byte. The old contents, header
     * included, are copied over.
     */
    private void ensureCapacity(int grow) {
        if (data.length <= position + grow) {
            int size = growSize(position + grow);
            byte[] data = new byte[size];
            System.arraycopy(this.data, 0, data, 0, this.data.length);
            this.data = data;
        }
    }

    /**
     * Writes a four-byte little-endian int into the header slot numbered from 0. It is called with
     * the column counter before that counter advances.
     */
    private void writeHeader(int index, int position) {
        index <<= 2;
        data[index] = (byte) position;
        data[index + 1] = (byte) (position >> 8);
        data[index + 2] = (byte) (position >> 16);
        data[index + 3] = (byte) (position >> 24);
    }

    /**
     * Returns where the column's type byte sits. Math.abs removes the null sign, so a header
     * holding -17 still gives 17.
     */
    private int offsetOf(int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount) {
            throw new IllegalStateException("columnIndex " + columnIndex + "" +
                    " Out of range , current range is :" + columnCount);
        }
        columnIndex = (columnIndex - 1) << 2;
        return Math.abs(data[columnIndex + 3] << 24
                | (data[columnIndex + 2] & 0xFF) << 16
                | (data[columnIndex + 1] & 0xFF) << 8
                | data[columnIndex] & 0xFF);
    }

    /**
     * Only the sign bit of the header int is tested, and only putNull sets it.
     */
    private boolean isNullColumn(int columnIndex) {
        if (columnIndex < 1 || columnIndex > columnCount) {
            throw new IllegalStateException("columnIndex " + columnIndex + "" +
                    " Out of range , current range is :" + columnCount);
        }
        return data[((columnIndex - 1) << 2) + 3] < 0;
    }

    private void writeType(int type) {
        data[position++] = (byte) type;
    }

    /**
     * Size excludes the type byte. For example, columns at offsets 12 and 17 give 17 - 12 - 1 = 4
     * bytes for the first column.
     */
    private int sizeOf(int offset, int columnIndex) {
        if (columnIndex == columnCount) {
            return totalLength - offset - 1;
        } else {
            int nextOffset = this.offsetOf(columnIndex + 1);
            return Math.abs(nextOffset) - offset - 1;
        }
    }

    public int dataType(String attributeName) throws DSException {
        return metaData.getColumnType(metaData.findColumn(attributeName));
    }

    @Override
    public int dataType(int columnIndex) throws DSException {
        return metaData.getColumnType(columnIndex);
    }

    /**
     * Picks the getter by the column's metadata type code. A null primitive column comes back as a
     * wrapped 0, so callers check wasNull. Integer.MAX_VALUE routes to the inherited
     * getRelationData.
     */
    @Override
    public Object getObject(int columnIndex) throws DSException {
        int type = metaData.getColumnType(columnIndex);
        switch (type) {
            case -7:
                return new JBoolean(getBoolean(columnIndex));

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

            case 2147483647:
                return getRelationData(columnIndex);
            default: {
                throw new DSException(5859, new String[]{
                        metaData.getClass().getName() + " Unkonw dataType in getObject(). ColumnIndex: " + columnIndex + "; data type: " + type});
            }
        }
    }

    public Object getObject(String attributeName) throws DSException {
        return getObject(metaData.findColumn(attributeName));
    }

    @Override
    public boolean isNull(int columnIndex) {
        int offset = offsetOf(columnIndex);
        // Looks at the null sign and at payload size. A zero-length payload counts as null
        // here even when the header marks it present.
        return isNullColumn(columnIndex) || sizeOf(offset, columnIndex) == 0;
    }

    /**
     * Compares the requested code with the metadata type, not with the stored type byte. Calling
     * getInt on a column declared 5 throws here.
     */
    private void checkType(int type, int index) {
        if (index < 1 || index > columnCount) {
            throw new IllegalStateException("columnIndex " + index + "" +
                    " Out of range , current range is :" + columnCount);
        } else if (type != columnTypes[index]) {
            throw new IllegalStateException("violation data type. indicate " + Types.getDataTypeName(type) +
                    ", but " + Types.getDataTypeName(columnTypes[index]));
        }
    }

    /**
     * After this, any put or get that touches the buffer or the type table throws
     * NullPointerException.
     */
    @Override
    public void close() throws DSException {
        data = null;
        columnTypes = null;
    }

    @Override
    public void putArray(Array value) throws DSException {
        // ArrayTool turns the array into bytes, which are stored as an ordinary payload with type
        // 2003.
        writeBytes(ArrayTool.array2Bytes(value), 2003);
    }

    @Override
    public Array getArray(int columnIndex) throws DSException {
        byte[] bytes = readBytes(2003, columnIndex);
        return bytes == null ? null : ArrayTool.bytes2Array(bytes);
    }

    @Override
    public void pubRelationData(IRelationData value) throws DSException {
        throw new UnsupportedOperationException();
    }
}
