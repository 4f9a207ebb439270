/*
 * Packs one relation row into a reusable byte array and stores it in an IDataCache, or loads a
 * stored row back and decodes its columns. The array holds a null-flag bitmap first, then one
 * fixed slot per non-constant column, then a variable area for inline strings and bytes or 8-byte
 * blob handles; initLayout computes these offsets once from the metadata. Writing is sequential:
 * each put call fills the current column's slot and advances columnIndex, and putRecord stores the
 * bytes up to writePos and resets for the next row. Reading is random access by index or name
 * after init, and each getter sets the flag that wasNull reports. Constant columns take no space
 * and their getters return the attribute's constant.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.Bits;
import com.mirevo.datatypes.MirevoBlobBaseBytes;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import com.mirevo.dataservice.util.JBoolean;
import jet.dataengine8.util.dataswap.ArrayTool;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * One instance holds the image of one row at a time: puts build it in place, putRecord flushes it,
 * and init reloads a stored row into the same buffer.
 */
public class PooledRecord extends Record {

    /**
     * Fixed at construction; every per-column array below has columnCount + 1 entries because
     * column indexes start at 1.
     */
    private final int columnCount;
    /**
     * Row image; init may replace it with a larger array when a stored row does not fit, so arrays
     * handed out earlier by getRec stop tracking it.
     */
    private byte[] buffer = null;
    /**
     * Set by every getter and read by wasNull, so it reflects only the last column read.
     */
    private boolean lastNull = false;
    /**
     * Stores whole rows and also blobs; blob handles written into buffer are only meaningful
     * against this cache.
     */
    private final IDataCache dataCache;

    private JRelationMetaData metaData = null;
    private int[] columnTypes;
    /**
     * Scratch space for encoding and decoding strings; grown on demand to 1.5 times the needed
     * length.
     */
    private char[] charBuffer;
    /**
     * Start of each column's fixed slot in buffer.
     */
    private int[] columnOffsets;
    /**
     * Slot length per column: the type's fixed length, 4 for variable-length types, 0 for constant
     * columns.
     */
    private int[] columnLengths;

    /**
     * Next column a sequential put writes; starts at 1 after reset.
     */
    private int columnIndex = 1;
    /**
     * Size of the null bitmap in bytes, which is also the offset of the first slot.
     */
    private int dataStart;
    /**
     * Next free byte of the variable area; when a row is stored or loaded it equals the row's
     * length.
     */
    private int writePos;
    /**
     * End of the fixed slots, where the variable area begins.
     */
    private int fixedLength;
    /**
     * Next fixed-slot byte for sequential puts; it advances by exactly the slot length of each
     * column written or skipped.
     */
    private int bufferPos;
    /**
     * Largest inline payload for variable-length columns (0 for other types); longer values go to
     * a blob.
     */
    private int[] columnSizes;
    /**
     * Kept per column so every put and get can test isConstant without asking the metadata.
     */
    private JAttribute[] attributes;


    /**
     * Takes the cache and metadata from the pool and builds the layout immediately.
     */
    public PooledRecord(RowDataPool pool) throws DSException {
        dataCache = pool.dataCache;
        metaData = pool.getMetaData();
        columnCount = metaData.getColumnCount();
        initLayout();
    }

    /**
     * Same as the other constructor, but the metadata is supplied separately from the pool.
     */
    public PooledRecord(ARelationPool pool, JRelationMetaData metaData) throws DSException {
        dataCache = pool.getDataCache();
        this.metaData = metaData;
        columnCount = metaData.getColumnCount();
        initLayout();
    }

    /**
     * Walks the columns once to fill offsets, lengths and inline sizes, then allocates buffer for
     * the worst case and charBuffer for the longest string column.
     */
    private final void initLayout() throws DSException {
        // One flag bit per column, column i at byte i >> 3; for 7 columns this gives 1 byte, for 8
        // or 10 columns 2 bytes, because column 8 falls in byte 1.
        dataStart = (columnCount >> 3) + 1; //1 bit per field dataflags
        int pos = dataStart;
        int bufferSize = dataStart;
        int maxCharLen = 0;

        this.columnTypes = new int[columnCount + 1];
        this.columnOffsets = new int[columnCount + 1]; //col ind start with 1
        this.columnLengths = new int[columnCount + 1];
        this.columnSizes = new int[columnCount + 1];
        this.attributes = new JAttribute[columnCount + 1];

        for (int i = 1; i <= columnCount; i++) {
            final JAttribute attribute = metaData.getAttribute(i);
            attributes[i] = attribute;
            columnTypes[i] = metaData.getColumnType(i);
            // A length of 0 marks a variable-length type, handled by the switch below.
            columnLengths[i] = Types.swapDataLength(columnTypes[i]);
            int size = 0;
            if (columnLengths[i] == 0) {
                switch (columnTypes[i]) {
                    // Inline room for type 12 (read by getString in getObject) is two bytes per
                    // character plus one marker byte: precision 20 gives 41, while precision 0 or
                    // 200 falls back to 255, the largest length one slot byte can record.
                    case 12:
                        size = metaData.getPrecision(i) * 2 + 1;
                        if (size <= 0 || size > 255)
                            size = 255;
                        // Tracks the largest string precision for sizing charBuffer.
                        if (maxCharLen < metaData.getPrecision(i))
                            maxCharLen = metaData.getPrecision(i);
                        break;
                    // These types are written through putBytes, whose inline limit is also 255
                    // bytes.
                    case -2:
                    case 3:
                    case 2003:
                        size = 255;
                        break;
                }
                columnLengths[i] = 4; // 3 bytes position , 1 byte current length
            }
            // A zero-length slot lets puts skip a constant column without moving bufferPos.
            if (attribute.isConstant()) columnLengths[i] = 0;
            columnOffsets[i] = pos;
            columnSizes[i] = size;
            pos += columnLengths[i];
            // For example an int column reserves 4 + 8 bytes, and a type 12 column of precision 20
            // reserves 4 + 41.
            bufferSize = bufferSize + columnLengths[i] + Math.max(8, size); //varchar can become blob reference
        }
        // Variable-area positions are kept in three bytes whose top bit is the blob marker, so
        // every position must stay below 8 << 20, that is 2^23.
        assert bufferSize < (8 << 20) - 1;
        fixedLength = pos;
        this.buffer = new byte[bufferSize];
        // Strings longer than 1024 characters make putString or decodeString grow the scratch
        // array instead.
        if (maxCharLen > 1024) maxCharLen = 1024;

        this.charBuffer = new char[maxCharLen];
        // Sets the flag bytes and cursors so the first put lands in column 1's slot.
        reset();
    }

    @Override
    public void putByte(byte x) {
        // Constant columns consume a column index but no bytes, matching their zero-length slot.
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        // The flag bit is not touched here; reset already marked every column non-null.
        buffer[bufferPos++] = x;
        columnIndex++;
    }

    public byte getByte(String columnName) throws DSException {
        return getByte(metaData.findColumn(columnName));
    }

    @Override
    public byte getByte(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            final Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return 0;
            }
            lastNull = false;
            return (Byte) constant;
        }
        // Column 1 is bit 0 of byte 0, column 8 bit 7 of byte 1, column 9 bit 0 of byte 1; a clear
        // bit means null.
        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        // The slot is read whatever the flag says, so callers check wasNull afterwards.
        return buffer[columnOffsets[columnIndex]];
    }

    @Override
    public void putBoolean(boolean b) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        // Stored as 1 or 0; getBoolean treats only 1 as true.
        buffer[bufferPos++] = (byte) (b ? 1 : 0);
        columnIndex++;
    }

    public boolean getBoolean(String columnName) throws DSException {
        return getBoolean(metaData.findColumn(columnName));
    }

    @Override
    public boolean getBoolean(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return false;
            }
            lastNull = false;
            return (Boolean) constant;
        }

        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        return buffer[columnOffsets[columnIndex]] == 1;
    }

    @Override
    public void putShort(short x) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        // Little-endian: low byte first, so -2 is stored as FE FF.
        buffer[bufferPos++] = (byte) x;
        buffer[bufferPos++] = (byte) (x >> 8);
        columnIndex++;
    }

    public short getShort(String columnName) throws DSException {
        return getShort(metaData.findColumn(columnName));
    }

    @Override
    public short getShort(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return 0;
            }
            lastNull = false;
            return (Short) constant;
        }
        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        // The high byte is left unmasked so its sign carries into the result; the low byte is
        // masked to avoid sign extension.
        return (short) ((buffer[columnOffsets[columnIndex] + 1] << 8) | (buffer[columnOffsets[columnIndex]] & 0xff));
    }

    @Override
    public void putInt(int x) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        buffer[bufferPos++] = (byte) x;
        buffer[bufferPos++] = (byte) (x >> 8);
        buffer[bufferPos++] = (byte) (x >> 16);
        buffer[bufferPos++] = (byte) (x >> 24);
        columnIndex++;
    }

    /**
     * Random-access write: sets the column's flag bit, which putNull may have cleared, and
     * overwrites the slot in place without moving columnIndex, bufferPos or writePos, so it can
     * edit a row loaded by init.
     */
    public void putInt(int columnIndex, int x) {
        if (attributes[columnIndex].isConstant()) return;
        buffer[columnIndex >> 3] |= (byte) (1 << ((columnIndex - 1) & 7));
        buffer[columnOffsets[columnIndex]] = (byte) x;
        buffer[columnOffsets[columnIndex] + 1] = (byte) (x >> 8);
        buffer[columnOffsets[columnIndex] + 2] = (byte) (x >> 16);
        buffer[columnOffsets[columnIndex] + 3] = (byte) (x >> 24);
    }

    public int getInt(String columnName) throws DSException {
        return getInt(metaData.findColumn(columnName));
    }

    @Override
    public int getInt(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return 0;
            }
            lastNull = false;
            return (Integer) constant;
        }

        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        // Rebuilds the little-endian value; only the top byte keeps its sign.
        return (buffer[columnOffsets[columnIndex] + 3] << 24) |
                ((buffer[columnOffsets[columnIndex] + 2] & 0xff) << 16) |
                ((buffer[columnOffsets[columnIndex] + 1] & 0xff) << 8) |
                (buffer[columnOffsets[columnIndex]] & 0xff);
    }

    @Override
    public void putFloat(float x) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        // putInt repeats the constant check on the same column and advances columnIndex; the bit
        // pattern is kept exactly.
        putInt(Float.floatToIntBits(x));
    }

    public float getFloat(String columnName) throws DSException {
        return getFloat(metaData.findColumn(columnName));
    }

    @Override
    public float getFloat(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return 0;
            }
            lastNull = false;
            return (Float) constant;
        }

        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        // getInt reads the same flag again, so lastNull ends up with the same value.
        return Float.intBitsToFloat(getInt(columnIndex));
    }

    @Override
    public final void putLong(long x) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }

        // Eight bytes, low byte first, into the column's slot.
        buffer[bufferPos++] = (byte) x;
        buffer[bufferPos++] = (byte) (x >> 8);
        buffer[bufferPos++] = (byte) (x >> 16);
        buffer[bufferPos++] = (byte) (x >> 24);
        buffer[bufferPos++] = (byte) (x >> 32);
        buffer[bufferPos++] = (byte) (x >> 40);
        buffer[bufferPos++] = (byte) (x >> 48);
        buffer[bufferPos++] = (byte) (x >> 56);
        columnIndex++;
    }

    public long getLong(String columnName) throws DSException {
        return getLong(metaData.findColumn(columnName));
    }

    @Override
    public long getLong(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return 0;
            }
            lastNull = false;
            return (Long) constant;
        }

        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        final int pos = columnOffsets[columnIndex];
        // Only the top byte is left unmasked, so the sign comes from byte 7.
        return   (((long)buffer[    pos + 7] ) << 56) |
                ((((long)buffer[    pos + 6]) & 0xffL) << 48) |
                ((((long)buffer[    pos + 5]) & 0xffL) << 40) |
                ((((long)buffer[    pos + 4]) & 0xffL) << 32) |
                ((((long)buffer[    pos + 3]) & 0xffL) << 24) |
                ((((long)buffer[    pos + 2]) & 0xffL) << 16) |
                ((((long)buffer[    pos + 1]) & 0xffL) << 8) |
                ((((long)buffer[    pos ]) & 0xffL));
    }

    @Override
    public void putDouble(double x) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        // Raw bits keep NaN payloads unchanged on the way through the long slot.
        putLong(Double.doubleToRawLongBits(x));
    }

    public double getDouble(String columnName) throws DSException {
        return getDouble(metaData.findColumn(columnName));
    }

    @Override
    public double getDouble(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return 0;
            }
            lastNull = false;
            return (Double) constant;
        }

        // getLong sets lastNull for this column.
        return Double.longBitsToDouble(getLong(columnIndex));
    }

    @Override
    public void putBigDecimal(BigDecimal value) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        // The encoded bytes go through putBytes, so values up to 255 bytes stay inline and larger
        // ones become blobs.
        putBytes(encodeDecimal(value));
    }

    /**
     * Scale in the first four bytes via Bits.putInt, then the unscaled value; for 12.34 the
     * unscaled 1234 becomes {0x04, 0xD2} and the result is 6 bytes long.
     */
    private byte[] encodeDecimal(BigDecimal value) {
        byte[] unscaled = value.unscaledValue().toByteArray();
        int unscaledLen = unscaled.length;
        byte[] dec = new byte[unscaledLen + 4];
        Bits.putInt(dec, 0, value.scale());
        System.arraycopy(unscaled, 0, dec, 4, unscaledLen);
        return dec;
    }

    public BigDecimal getBigDecimal(String columnName) throws DSException {
        return getBigDecimal(metaData.findColumn(columnName));
    }

    @Override
    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return null;
            }
            lastNull = false;
            return (BigDecimal) constant;
        }

        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        if (lastNull) return null;

        // getBytes returns the whole encoded value, inline or from the blob.
        return decodeDecimal(getBytes(columnIndex));
    }

    /**
     * Inverse of encodeDecimal; BigInteger reads the trailing bytes as big-endian two's
     * complement, the form toByteArray produced.
     */
    private BigDecimal decodeDecimal(byte[] decimal) {
        int scale = Bits.getInt(decimal, 0);
        byte[] unscaled = new byte[decimal.length - 4];
        System.arraycopy(decimal, 4, unscaled, 0, unscaled.length);
        final BigInteger bi = new BigInteger(unscaled);
        return new BigDecimal(bi, scale);
    }

    @Override
    public void putDate(Date x) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        // Only the millisecond value is stored, in the 8-byte slot.
        putLong(x.getTime());
    }

    public void putDate(long longValue) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        putLong(longValue);
    }

    public Date getDate(String columnName) throws DSException {
        return getDate(metaData.findColumn(columnName));
    }

    @Override
    public Date getDate(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return null;
            }
            lastNull = false;
            return (Date) constant;
        }
        // getLong sets lastNull. A null column yields null.
        final long value = getLong(columnIndex);
        return lastNull ? null : new MirevoDate(value);
    }

    @Override
    public void putTimeStamp(Timestamp x) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        // The whole milliseconds contained in the nanos are taken off the base value: getTime 1250
        // with nanos 250000000 stores 1000, and the nanos are kept separately.
        putLong(x.getTime() - x.getNanos() / 1000000);
        int nanos = x.getNanos();
        // putLong has already advanced columnIndex, so these four bytes extend the same slot at
        // bytes 8 to 11 without a second increment.
        buffer[bufferPos++] = (byte) nanos;
        buffer[bufferPos++] = (byte) (nanos >> 8);
        buffer[bufferPos++] = (byte) (nanos >> 16);
        buffer[bufferPos++] = (byte) (nanos >> 24);
    }

    /**
     * Unlike putTimeStamp(Timestamp), the long value is stored exactly as given.
     */
    public void putTimeStamp(long longValue, int nanos) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        putLong(longValue);
        buffer[bufferPos++] = (byte) nanos;
        buffer[bufferPos++] = (byte) (nanos >> 8);
        buffer[bufferPos++] = (byte) (nanos >> 16);
        buffer[bufferPos++] = (byte) (nanos >> 24);
    }

    public Timestamp getTimeStamp(String columnName) throws DSException {
        return getTimeStamp(metaData.findColumn(columnName));
    }

    @Override
    public Timestamp getTimeStamp(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return null;
            }
            lastNull = false;
            return (Timestamp) constant;
        }

        // getLong sets lastNull; the object is built first and dropped when the column is null.
        final MirevoTimeStamp tmstmp = new MirevoTimeStamp(getLong(columnIndex));
        if (lastNull) return null;
        // Nanos are read back little-endian from slot bytes 8 to 11.
        tmstmp.setNanos((buffer[columnOffsets[columnIndex] + 11] << 24) |
                ((buffer[columnOffsets[columnIndex] + 10] & 0xff) << 16) |
                ((buffer[columnOffsets[columnIndex] + 9] & 0xff) << 8) |
                (buffer[columnOffsets[columnIndex] + 8] & 0xff));
        return tmstmp;
    }

    @Override
    public void putTime(Time x) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        putLong(x.getTime());
    }

    public void putTime(long longValue) {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        putLong(longValue);
    }

    public Time getTime(String columnName) throws DSException {
        return getTime(metaData.findColumn(columnName));
    }

    @Override
    public Time getTime(int columnIndex) {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return null;
            }
            lastNull = false;
            return (Time) constant;
        }
        final long value = getLong(columnIndex);
        return lastNull ? null : new MirevoTime(value);
    }


    //index[3bytes] len[1byte] -> 0xff for blob index[3]
    @Override
    public void putString(String x) throws DSException {
        // The slot holds either a 3-byte position and 1-byte length of inline data, or 0xFF and a
        // 3-byte position of an 8-byte blob handle.
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        if (x == null) {
            // A null string clears the flag and skips the 4-byte slot, leaving the variable area
            // untouched.
            putNull(12);
            return;
        }
        int length = x.length();
        // Growing to 1.5 times the length avoids reallocating for every slightly longer string.
        if (charBuffer.length < length) charBuffer = new char[(int) (length * 1.5f)];
        x.getChars(0, length, charBuffer, 0);
        //put char buffer if size not to large otherwise store in datacache and store link
        //if first byte == 1 then 2bytes per char else one
        boolean isLatin1 = true;
        // Characters up to 255 fit in one byte each; any larger character switches the whole
        // string to two bytes per character.
        for (int i = 0; i < length; i++) {
            if (charBuffer[i] > 255) {
                isLatin1 = false;
                break;
            }
        }
        // The limit counts the marker byte: "abc" needs 4 bytes, while three characters with one
        // above 255 need 7.
        int limit = 0;
        if (isLatin1)
            limit = length + 1;
        else
            limit = length * 2 + 1;
        // Inline only when the encoding fits the column's reserved room; columns with a size of 0
        // therefore always use a blob.
        if (limit <= columnSizes[columnIndex]) {
            // Position big-endian in three bytes, then the length, which is at most 255 here; the
            // position's top bit stays clear because of the size assert.
            buffer[bufferPos++] = (byte) (writePos >> 16);
            buffer[bufferPos++] = (byte) (writePos >> 8);
            buffer[bufferPos++] = (byte) writePos;
            buffer[bufferPos++] = (byte) limit;
            if (isLatin1) {
                // Marker 0 means one byte per character.
                buffer[writePos++] = 0;
                for (int i = 0; i < length; i++) {
                    buffer[writePos++] = (byte) charBuffer[i];
                }
            } else {
                // Marker 1 means two bytes per character, low byte first.
                buffer[writePos++] = 1;
                for (int i = 0; i < length; i++) {
                    buffer[writePos++] = (byte) charBuffer[i];
                    buffer[writePos++] = (byte) (charBuffer[i] >> 8);
                }
            }
        } else { //blob
            // Same encoding as the inline case, built in its own array for the cache.
            byte[] bytes = null;
            int bpos = 0;
            if (isLatin1) {
                bytes = new byte[length + 1];
                bytes[bpos++] = 0;
                for (int i = 0; i < length; i++) {
                    bytes[bpos++] = (byte) charBuffer[i];
                }
            } else {
                bytes = new byte[length * 2 + 1];
                bytes[bpos++] = 1;
                for (int i = 0; i < length; i++) {
                    bytes[bpos++] = (byte) charBuffer[i];
                    bytes[bpos++] = (byte) (charBuffer[i] >> 8);
                }
            }
            // The slot starts with 0xFF so readers see its top bit set, and the 8-byte handle goes
            // to the variable area, which initLayout reserved with max(8, size).
            long blobHandle = dataCache.putBlob(new MirevoBlobBaseBytes(bytes));
            buffer[bufferPos++] = (byte) -1;
            buffer[bufferPos++] = (byte) (writePos >> 16);
            buffer[bufferPos++] = (byte) (writePos >> 8);
            buffer[bufferPos++] = (byte) writePos;
            Bits.putLong(buffer, writePos, blobHandle);
            writePos += 8;
        }
        columnIndex++;
    }


    public String getString(String columnName) throws DSException {
        return getString(metaData.findColumn(columnName));
    }

    @Override
    public String getString(int columnIndex) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return null;
            }
            lastNull = false;
            return (String) constant;
        }

        // Null columns return null before the slot is decoded.
        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        if (lastNull) return null;
        // A clear top bit in the first slot byte means an inline position; a set bit means the
        // blob layout written by putString.
        if ((buffer[columnOffsets[columnIndex]] & 0x80) == 0) {
            int pos = ((buffer[columnOffsets[columnIndex] + 0] & 0xff) << 16) |
                    ((buffer[columnOffsets[columnIndex] + 1] & 0xff) << 8) |
                    (buffer[columnOffsets[columnIndex] + 2] & 0xff);
            int len = (buffer[columnOffsets[columnIndex] + 3] & 0xff);
            return decodeString(buffer, pos, len);
        } else { //blob
            int pos = ((buffer[columnOffsets[columnIndex] + 1] & 0xff) << 16) |
                    ((buffer[columnOffsets[columnIndex] + 2] & 0xff) << 8) |
                    (buffer[columnOffsets[columnIndex] + 3] & 0xff);
            // The handle sits at the stored position, and the whole blob is read starting at
            // position 1.
            final Blob blob = dataCache.getBlob(Bits.getLong(buffer, pos));
            return decodeString(blob.getBytes(1, (int) blob.length()), 0, (int) blob.length());
        }
    }

    /**
     * len includes the marker byte at pos, so the payload is len - 1 bytes; the marker selects one
     * or two bytes per character.
     */
    private String decodeString(byte[] bytes, int pos, int len) {
        len = len - 1;
        if (charBuffer.length < len) charBuffer = new char[(int) (len * 1.5f)];
        if (bytes[pos] == 0) {
            int lim = len;
            for (int i = 0; i < lim; i++) {
                charBuffer[i] = (char) (bytes[pos + i + 1] & 0xFF);
            }
            return new String(charBuffer, 0, len);
        }
        int lim = len >> 1;
        for (int i = 0; i < lim; i++) {
            // The high byte is sign-extended by the shift, but the char cast keeps only the low 16
            // bits, so the result is correct.
            charBuffer[i] = (char) ((bytes[pos + 2 * i + 1] & 0xFF) | (bytes[pos + 2 * i + 2] << 8));
        }
        // A stored length of 7 with marker 1 gives 6 payload bytes and 3 characters.
        return new String(charBuffer, 0, len >> 1);
    }

    @Override
    public void putBlob(Blob x) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        if (x == null) {
            putNull(2004);
            return;
        }
        // Only the cache handle is stored, in an 8-byte slot.
        putLong(dataCache.putBlob(x));
    }

    public Blob getBlob(String columnName) throws DSException {
        return getBlob(metaData.findColumn(columnName));
    }

    @Override
    public Blob getBlob(int columnIndex) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return null;
            }
            lastNull = false;
            return (Blob) constant;
        }

        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        if (lastNull) return null;
        // The slot holds the cache handle written by putBlob.
        return dataCache.getBlob(getLong(columnIndex));
    }

    @Override
    public void putClob(Clob x) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        if (x == null) {
            putNull(2005);
            return;
        }
        putLong(dataCache.putClob(x));
    }

    public Clob getClob(String columnName) throws DSException {
        return getClob(metaData.findColumn(columnName));
    }

    @Override
    public Clob getClob(int columnIndex) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return null;
            }
            lastNull = false;
            return (Clob) constant;
        }

        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        if (lastNull) return null;
        // The slot holds the cache handle written by putClob.
        return dataCache.getClob(getLong(columnIndex));
    }

    @Override
    public void putBytes(byte[] x) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        if (x == null)
            x = new byte[0];
        // 255 is the largest length the slot's single length byte can hold, so longer arrays go to
        // the cache.
        if (x.length > 255) {
            long blobHandle = dataCache.putBlob(new MirevoBlobBaseBytes(x));
            buffer[bufferPos++] = (byte) -1;
            buffer[bufferPos++] = (byte) (writePos >> 16);
            buffer[bufferPos++] = (byte) (writePos >> 8);
            buffer[bufferPos++] = (byte) writePos;
            Bits.putLong(buffer, writePos, blobHandle);
            writePos += 8;
        } else {
            // Inline bytes are copied into the variable area and the slot records their position
            // and length.
            System.arraycopy(x, 0, buffer, writePos, x.length);
            buffer[bufferPos++] = (byte) (writePos >> 16);
            buffer[bufferPos++] = (byte) (writePos >> 8);
            buffer[bufferPos++] = (byte) writePos;
            buffer[bufferPos++] = (byte) x.length;
            writePos += x.length;
        }
        columnIndex++;
    }

    public byte[] getBytes(String columnName) throws DSException {
        return getBytes(metaData.findColumn(columnName));
    }

    @Override
    public byte[] getBytes(int columnIndex) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return null;
            }
            lastNull = false;
            return (byte[]) constant;
        }

        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        if (lastNull) return null;
        // Same inline or blob test as getString, and a fresh array is returned so callers cannot
        // change the buffer.
        if ((buffer[columnOffsets[columnIndex]] & 0x80) == 0) {
            int pos = ((buffer[columnOffsets[columnIndex] + 0] & 0xff) << 16) |
                    ((buffer[columnOffsets[columnIndex] + 1] & 0xff) << 8) |
                    (buffer[columnOffsets[columnIndex] + 2] & 0xff);
            int len = (buffer[columnOffsets[columnIndex] + 3] & 0xff);
            byte[] res = new byte[len];
            System.arraycopy(buffer, pos, res, 0, len);
            return res;
        } else { //blob
            int pos = ((buffer[columnOffsets[columnIndex] + 1] & 0xff) << 16) |
                    ((buffer[columnOffsets[columnIndex] + 2] & 0xff) << 8) |
                    (buffer[columnOffsets[columnIndex] + 3] & 0xff);
            final Blob blob = dataCache.getBlob(Bits.getLong(buffer, pos));
            return blob.getBytes(1, (int) blob.length());
        }
    }

    @Override
    public JRelationMetaData getMetaData() {
        return metaData;
    }


    @Override
    public int putRecord() {
        // Stores the flags, slots and variable data up to writePos; positions inside are relative
        // to the record start, so they stay valid when init later loads it at offset 0.
        int recPos = dataCache.putBytes(buffer, 0, writePos);
        // Clears the row so the next sequential put starts at column 1.
        reset();
        return recPos;
    }

    public void reset() {
        // Three cursors go back together; a put after putRecord would otherwise write past the
        // previous row.
        columnIndex = 1;
        bufferPos = dataStart;
        writePos = fixedLength;
        // Every flag byte is set to all ones, so each column counts as non-null until putNull
        // clears its bit.
        for (int i = 0; i < dataStart; i++) {
            buffer[i] = (byte) -1;
        }
    }

    @Override
    public void init(int pos) {
        // Loads a stored row for reading; column and put cursors are left unchanged.
        int rlength = dataCache.getBytes(pos, 0, buffer);
        // A read that fills the buffer exactly may have been cut short, so the array is enlarged
        // and the cache is asked for the bytes from offset rlength on until a read ends short.
        while (rlength == buffer.length) { //grow buffer
            byte[] tmpRec = new byte[growSize(buffer.length)];
            System.arraycopy(buffer, 0, tmpRec, 0, rlength);
            rlength += dataCache.getBytes(pos, rlength, tmpRec, rlength, tmpRec.length - rlength);
            this.buffer = tmpRec;
        }
        // writePos becomes the loaded length so update writes back the same number of bytes.
        writePos = rlength;
    }

    @Override
    public void putNull(int sqlType) {
        // Clears the current column's flag bit and skips its slot; for a constant column the slot
        // length is 0, so only the flag changes.
        buffer[columnIndex >> 3] &= ~(1 << ((columnIndex - 1) & 7));
        bufferPos += columnLengths[columnIndex];
        columnIndex++;
    }

    public void putNull(int index, int sqlType) {
        // Clears only the flag bit, for in-place edits of a loaded row; the slot keeps its old
        // bytes.
        buffer[index >> 3] &= ~(1 << ((index - 1) & 7));
    }


    @Override
    public boolean wasNull() {
        return lastNull;
    }

    private int growSize(int size) {
        // Small buffers double, larger ones grow more slowly: 400 becomes 800, 800 becomes 1200,
        // 2000 becomes 2400.
        return (int) (size <= 500 ? 2f * size : size <= 1000 ? 1.5f * size : 1.2f * size);
    }

    public int dataType(String columnName) throws DSException {
        return metaData.getColumnType(metaData.findColumn(columnName));
    }

    @Override
    public int dataType(int columnIndex) throws DSException {
        return metaData.getColumnType(columnIndex);
    }

    @Override
    public Object getObject(int columnIndex) throws DSException {
        // Dispatches on the column's type code to the matching getter and boxes primitive results.
        final int columnType = metaData.getColumnType(columnIndex);
        switch (columnType) {
            case 12:
                return getString(columnIndex);
            case 93:
                return getTimeStamp(columnIndex);
            case -5:
                return new Long(getLong(columnIndex));
            case 4:
                return new Integer(getInt(columnIndex));
            case 6:
                return new Float(getFloat(columnIndex));
            case 8:
                return new Double(getDouble(columnIndex));
            case 3:
                return getBigDecimal(columnIndex);
            case 5:
                return new Short(getShort(columnIndex));
            case -6:
                return new Byte(getByte(columnIndex));
            case -7:
                return new JBoolean(getBoolean(columnIndex));
            case 92:
                return getTime(columnIndex);
            case 91:
                return getDate(columnIndex);
            case -2:
                return getBytes(columnIndex);
            case 2004:
                return getBlob(columnIndex);
            case 2005:
                return getClob(columnIndex);
            // Integer.MAX_VALUE marks a relation column, for which getRelationData always returns
            // null.
            case 2147483647: //assume it relation
                return getRelationData(columnIndex);
            default: {
                // Any other type code fails with error 6036, carrying the column index and the
                // type code.
                throw new DSException(6036, new Object[]{Integer.toString(columnIndex), Integer.toString(columnType)});
            }
        }

    }

    public Object getObject(String columnName) throws DSException {
        return getObject(metaData.findColumn(columnName));
    }

    void rejectRelation(JRelation r) throws DSException {
        // Relation values cannot be stored in this record.
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isNull(int columnIndex) {
        // Reads only the flag bit, without checking for a constant column and without setting
        // lastNull.
        return (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
    }

    @Override
    public void pubRelationData(IRelationData d) throws DSException {
        // The relation is created from d before the call throws.
        rejectRelation(d.createRelation());
    }

    @Override
    public IRelationData getRelationData(int columnIndex) throws DSException {
        return null;
    }

    @Override
    public void close() throws DSException {
        // After this the record cannot be used, since every access to buffer fails.
        this.buffer = null;
        this.columnTypes = null;
    }

    public boolean update(int pos) {
        // Overwrites the stored row at pos with the first writePos bytes of the buffer and returns
        // the cache's result.
        return dataCache.updateBytes(pos, buffer, 0, writePos);
    }

    @Override
    public void putArray(Array array) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            columnIndex++; //skip constant
            return;
        }
        // The array is serialized by ArrayTool and stored like bytes, inline up to 255 bytes.
        putBytes(ArrayTool.array2Bytes(array));
    }


    @Override
    public Array getArray(int columnIndex) throws DSException {
        if (attributes[columnIndex].isConstant()) {
            Object constant = attributes[columnIndex].getConstant();
            if (constant == null) {
                lastNull = true;
                return null;
            }
            lastNull = false;
            return (Array) constant;
        }

        lastNull = (buffer[columnIndex >> 3] & (1 << ((columnIndex - 1) & 7))) == 0;
        if (lastNull) return null;
        // getBytes reloads the inline or blob bytes and ArrayTool rebuilds the array.
        byte[] bytes = getBytes(columnIndex);
        return bytes == null ? null : ArrayTool.bytes2Array(bytes);
    }

    public static void main(String[] args){
    }

    public byte[] getRec() {
        // Returns the live buffer itself, not a copy, so writes through it change the current row.
        return buffer;
    }
}
