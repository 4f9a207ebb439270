/*
 * Serialises values into a growable byte array and reads them back in the same layout, and keeps a
 * table of temporary random-access files. Multi-byte numbers are stored big-endian. Arrays and
 * strings carry a 4-byte length prefix, where -1 marks null, and dates use Long.MIN_VALUE for
 * null. Writes grow the buffer through update() and move the shared position pointer, and reads
 * move the same pointer forward. Data is normally written from position 0 and then read back after
 * seek(0) or after a fresh open() with the bytes from read(). The static getLength overloads give
 * the encoded size of a value so callers can size a buffer before writing.
 */
package util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;

public class RandomAccessStream {

    /**
     * Byte values stored by writeBoolean; readBoolean treats only TRUE as true, so any other
     * stored byte reads back as false.
     */
    public static final byte FALSE = 0x00;
    public static final byte TRUE = (byte) 0x01;

    /**
     * Encoded widths in bytes of each scalar written by this class; TIMESTAMP is 12 because
     * writeTimestamp stores an 8-byte long plus a 4-byte int.
     */
    public static final int BYTE = 1;
    public static final int BOOLEAN = 1;
    public static final int CHAR = 2;
    public static final int SHORT = 2;
    public static final int INT = 4;
    public static final int LONG = 8;
    public static final int FLOAT = 4;
    public static final int DOUBLE = 8;
    public static final int DATE = 8;
    public static final int TIME = 8;
    public static final int TIMESTAMP = 12;

    /**
     * Each array getLength adds the 4-byte length prefix to the payload, so a null or empty array
     * counts as 4 bytes; for example a 3-byte array gives 7.
     */
    public static int getLength(byte[] buffer) {

        return buffer == null ? 4
                : 4 + buffer.length;
    }

    public static int getLength(char[] buffer) {

        return buffer == null ? 4
                : 4 + buffer.length * 2;
    }

    /**
     * Counts two bytes per UTF-16 char, matching writeString without a maxLength; "abc" gives 4 +
     * 6 = 10.
     */
    public static int getLength(String s) {

        return s == null ? 4
                : 4 + s.length() * 2;
    }

    /**
     * Sums the size of each element after the outer 4-byte count; {"ab", null} gives 4 + 8 + 4 =
     * 16, the layout writeStrings produces.
     */
    public static int getLength(String[] s) {

        int count = 4;

        if (s != null) {
            for (int i = s.length; --i >= 0; ) {
                count += getLength(s[i]);
            }
        }

        return count;
    }

    /**
     * Nests the String[] sizing in the same way, matching writeStringss.
     */
    public static int getLength(String[][] s) {

        int count = 4;

        if (s != null) {
            for (int i = s.length; --i >= 0; ) {
                count += getLength(s[i]);
            }
        }

        return count;
    }

    public static int getLength(boolean[] b) {

        return b == null ? 4
                : 4 + b.length;
    }

    public static int getLength(int[] b) {

        return b == null ? 4
                : 4 + b.length * 4;
    }

    public static int getLength(float[] b) {

        return b == null ? 4
                : 4 + b.length * 4;
    }

    public static int getLength(double[] b) {

        return b == null ? 4
                : 4 + b.length * 8;
    }
    /**
     * @param   dir temporary file proposed directory
     * @param   prefix  temporary file prefix
     * @param   suffix  temporary file suffix
     * @param   mode RandomAccessFile open mode
     * @return  a proposed temporary <code>RandomAccessFile<code> object
     */

    public static synchronized RandomAccessFile createTempFile(String dir, String prefix,
            String suffix, String mode) throws IOException {

        // Stays null, and is returned as null, when dir is not an existing directory.
        RandomAccessFile temp = null;

        if (new File(dir).isDirectory()) {
            if (prefix == null) {
                prefix = "";
            }

            if (suffix == null) {
                suffix = "";
            } else {
                // The dot is added here, so callers pass the extension without it; prefix "t" and
                // suffix "tmp" first try "t.tmp".
                suffix = "." + suffix;
            }

            String filenameTail;

            // first filename
            filenameTail = prefix + suffix;

            File f = new File(dir, filenameTail);

            // On a name clash the current time in milliseconds goes between prefix and suffix, and
            // the loop repeats until it finds a name that does not exist.
            while (f.exists()) {

                // the actual filename
                filenameTail = prefix + System.currentTimeMillis() + suffix;

                f = new File(dir, filenameTail);
            }

            temp = new RandomAccessFile(f, mode);

            // Registration keys the table on the file object itself, which lets releaseTempFile
            // and isTempFile recognise it later.
            tempFilePaths.put(temp, f.getPath());
        }

        return temp;
    }

    /**
     * @param   file file to close and delete
     *
     * Closes and deletes a temporary <code>java.io.RandomAccessFile<code> object.
     * @return true if the specified <code>RandomAccessFile<code>
     *          object is release as temporary.
     *
     */
    public static synchronized boolean releaseTempFile(
        RandomAccessFile file) throws IOException {

        // Only files created by createTempFile are found here; for any other file nothing is
        // closed or deleted and false is returned.
        String path = (String) tempFilePaths.get(file);

        if (path != null) {
            file.close();
            (new File(path)).delete();

            return true;
        }

        return false;
    }

    /**
     * Deletes the files of the temporary <code>java.io.RandomAccessFile<code> objects.
     *
     */
    public static synchronized void releaseTempFiles() {

        // Deletes every registered path without closing the open files or removing their table
        // entries.
        Enumeration e = tempFilePaths.elements();

        while (e.hasMoreElements()) {
            (new File((String) e.nextElement())).delete();
        }
    }

    /**
     * Check the specified <code>java.io.RandomAccessFile<code> objects.
     *
     * @param file file to check for temporariness
     * @return true if the specified <code>RandomAccessFile<code> object
     *          is temporary, otherwise false.
     */
    public static synchronized boolean isTempFile(RandomAccessFile file) {

        String path = (String) tempFilePaths.get(file);

        return (path != null);
    }

    /**
     * Maps each temporary RandomAccessFile to its path; every access goes through the synchronized
     * static methods.
     */
    static final Hashtable tempFilePaths = new Hashtable();

    //
    // instance part
    //
    byte buffer[];
    /**
     * buffer holds the encoded bytes and may be null before open or after close; position is the
     * shared read/write pointer into it.
     */
    int position;

    public RandomAccessStream() {}

    /**
     * Preallocates size bytes, so writes up to that size need no reallocation.
     */
    public RandomAccessStream(int size) {
        open(size);
    }

    public void open(int size) {
        buffer = new byte[size];
        position = 0;
    }

    /**
     * Hands the backing array to the caller and leaves the stream empty; the array may be longer
     * than the bytes written if open was given a larger size.
     */
    public byte[] close() {
        byte[] data = buffer;

        buffer       = null;
        position     = 0;

        return data;
    }

    /**
     * Makes room for length bytes at the pointer and reads into them, but leaves position
     * unchanged; the return value is the file's own count, which may be short or -1.
     */
    public int read(int length, RandomAccessFile in) throws IOException {

        update(length);

        return in.read(buffer, position, length);
    }

    /**
     * Always writes from offset 0 and sends at most position bytes, so only data written before
     * the pointer goes out; with position 12 and length 20, 12 bytes are sent. Position is not
     * changed.
     */
    public int write(int length, RandomAccessFile out) throws IOException {

        if (buffer == null || position <= 0) {
            return 0;
        }
        if (length > position) {
            length = position;
        }

        out.write(buffer, 0, length);

        return length;
    }

    public int read(int length, InputStream in) throws IOException {

        update(length);

        return in.read(buffer, position, length);
    }

    public int write(int length, OutputStream out) throws IOException {

        if (buffer == null || position <= 0) {
            return 0;
        }
        if (length > position) {
            length = position;
        }

        out.write(buffer, 0, length);

        return length;
    }

    /**
     * Unlike the other read overloads, readFully either fills all length bytes or throws, so
     * length is returned as is.
     */
    public int read(int length, DataInput in) throws IOException {

        update(length);

        in.readFully(buffer, position, length);

        return length;
    }

    public int write(int length, DataOutput out) throws IOException {

        if (buffer == null || position <= 0) {
            return 0;
        }
        if (length > position) {
            length = position;
        }
        out.write(buffer, 0, length);

        return length;
    }

    public final int getLength() {

        return buffer == null ? 0
                : buffer.length;
    }

    public final int getPointer() {
        return position;
    }

    /**
     * Clamps the pointer to the range 0 to buffer.length; a null buffer always resets it to 0.
     */
    public final int seek(int position) {

        if (position < 0 || buffer == null) {
            this.position = 0;
        }
        else if(position > buffer.length) {
            this.position = buffer.length;
        }
        else {
            this.position = position;
        }

        return this.position;
    }

    /**
     * Returns the distance actually moved after clamping; at position 5 of an 8-byte buffer,
     * skip(10) seeks to 8 and returns 3.
     */
    public final int skip(int length) {
        int start = position;

        return seek(start + length) - start;
    }

    public final byte readByte() throws IOException {

        if (buffer == null || position >= buffer.length) {
            throw new IOException("End of stream");
        }

        return buffer[position++];
    }

    public final boolean readBoolean() throws IOException {

        if (buffer == null || position >= buffer.length) {
            throw new IOException("End of stream");
        }

        return buffer[position++] == TRUE;
    }

    public final short readShort() throws IOException {

        // Needs two bytes left, hence the length - 1 bound; the 0x00ff masks stop a negative byte
        // from sign-extending into the high bits.
        if (buffer == null || position >= buffer.length - 1) {
            throw new IOException("End of stream");
        }

        return (short) ((((short) buffer[position++] & 0x00ff) << 8)
                + ((short) buffer[position++] & 0x00ff));
    }

    public final int readInt() throws IOException {

        // Needs four bytes from position, hence length - 3; the bytes are combined high byte
        // first.
        if (buffer == null || position >= buffer.length - 3) {
            throw new IOException("End of stream");
        }

        return ((buffer[position++] & 0x00ff) << 24)
                + ((buffer[position++] & 0x00ff) << 16)
                + ((buffer[position++] & 0x00ff) << 8)
                + (buffer[position++] & 0x00ff);
    }

    public final long readLong() throws IOException {

        if (buffer == null || position >= buffer.length - 7) {
            throw new IOException("End of stream");
        }

        // The low word is masked to an unsigned value; without the mask a low int of -1 would
        // sign-extend and subtract 1 from the high word.
        return (((long) readInt()) << 32) + (readInt() & 0xFFFFFFFFL);
    }

    public final float readFloat() throws IOException {

        if (buffer == null || position >= buffer.length - 3) {
            throw new IOException("End of stream");
        }

        return Float.intBitsToFloat(readInt());
    }

    public final double readDouble() throws IOException {

        if (buffer == null || position >= buffer.length - 7) {
            throw new IOException("End of stream");
        }

        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads a length-prefixed block; a prefix of -1 or any negative value yields null, and a
     * length running past the buffer end throws.
     */
    public final byte[] readBytes() throws IOException {

        int length = readInt();

        if (length < 0) {
            return null;
        }

        if (buffer.length - position < length) {
            throw new IOException("End of stream");
        }

        byte[] data = new byte[length];

        System.arraycopy(buffer, position, data, 0, length);

        position += length;

        return data;
    }

    public final byte[] readBytes(int maxLength) throws IOException {

        byte[] data = readBytes();

        int    length = data == null ? 0
                : data.length;

        // Skips the padding of a fixed-width slot written by writeBytes(v, maxLength); a 3-byte
        // value in a 10-byte slot skips 7 more bytes.
        if (length < maxLength) {
            position += maxLength - length;
        }

        return data;
    }

    public final char readChar() throws IOException {

        if (buffer == null || position >= buffer.length - 1) {
            throw new IOException("End of stream");
        }

        return (char) ((((short) buffer[position++] & 0x00ff) << 8)
                + ((short) buffer[position++] & 0x00ff));
    }

    /**
     * The prefix counts bytes, not chars, so an odd count cannot be a char array and is rejected;
     * each pair is decoded high byte first.
     */
    public final char[] readChars() throws IOException {

        byte[] data   = readBytes();
        char[] buffer = null;

        if (data == null) {}
        else if (data.length % 2 != 0) {
            throw new IOException("Can not read a string");
        } else {
            buffer = new char[data.length / 2];

            for (int i = 0; i < buffer.length; i++) {
                int j = i + i;

                buffer[i] = (char) ((((short) data[j] & 0x00ff) << 8)
                        + ((short) data[j + 1] & 0x00ff));
            }
        }

        return buffer;
    }

    public final char[] readChars(int maxLength) throws IOException {

        char[] ch = readChars();
        int    length = ch == null ? 0
                : ch.length;

        // The padding is in bytes, so the missing chars are doubled; 2 chars in a 5-char slot skip
        // 6 bytes.
        if (length < maxLength) {
            position += (maxLength - length) * 2;
        }

        return ch;
    }

    public final String readString() throws IOException {

        char ch[] = readChars();

        return ch == null ? null
                : new String(ch);
    }

    public final Date readDate() throws IOException {

        long millis = readLong();

        // Long.MIN_VALUE is the null marker written by writeDate and writeTime.
        return millis == Long.MIN_VALUE ? null
                : new Date(millis);
    }

    public final Time readTime() throws IOException {

        long millis = readLong();

        return millis == Long.MIN_VALUE ? null
                : new Time(millis);
    }

    public final Timestamp readTimestamp() throws IOException {

        Timestamp ts;
        long      millis = readLong();
        int       nanos = readInt();

        // Null only when both sentinels from writeTimestamp match; otherwise the stored nanos
        // replace the fractional second set from millis.
        if (millis == Long.MIN_VALUE && nanos == Integer.MIN_VALUE) {
            ts = null;
        } else {
            ts = new Timestamp(millis);

            ts.setNanos(nanos);
        }

        return ts;
    }

    public final BigDecimal readBigDecimal(int maxLength, int scale,
            int roundingMode) throws IOException {

        byte[]     buffer = readBytes(maxLength);

        // The bytes are turned into text with the platform default charset, the same conversion
        // writeBigDecimal uses when writing.
        BigDecimal bigDecimal = buffer == null ? null
                : new BigDecimal(new String(buffer));

        if (bigDecimal != null) {
            // setScale may throw ArithmeticException if the value needs rounding and roundingMode
            // does not allow it.
            bigDecimal = bigDecimal.setScale(scale, roundingMode);
        }

        return bigDecimal;
    }

    public final boolean[] readBooleans() throws IOException {

        int       length = readInt();
        boolean[] values = null;

        // A negative count means a null array; each element is then read with its own bounds
        // check.
        if (length < 0) {}
        else {
            values = new boolean[length];

            for (int i = 0; i < length; i++) {
                values[i] = readBoolean();
            }
        }

        return values;
    }

    public final int[] readInts() throws IOException {

        int   length = readInt();
        int[] values = null;

        if (length < 0) {}
        else {
            values = new int[length];

            for (int i = 0; i < length; i++) {
                values[i] = readInt();
            }
        }

        return values;
    }

    public final float[] readFloats() throws IOException {

        int     length = readInt();
        float[] values = null;

        if (length < 0) {}
        else {
            values = new float[length];

            for (int i = 0; i < length; i++) {
                values[i] = readFloat();
            }
        }

        return values;
    }

    public final double[] readDoubles() throws IOException {

        int      length = readInt();
        double[] values = null;

        if (length < 0) {}
        else {
            values = new double[length];

            for (int i = 0; i < length; i++) {
                values[i] = readDouble();
            }
        }

        return values;
    }

    public final String[] readStrings() throws IOException {

        int      length = readInt();
        String[] values = null;

        if (length < 0) {}
        else {
            values = new String[length];

            for (int i = 0; i < length; i++) {
                values[i] = readString();
            }
        }

        return values;
    }

    public final void writeByte(byte v) {

        // Each write first calls update so the buffer holds position + width bytes, then stores
        // the bytes high-order first and advances position.
        update(1);

        buffer[position++] = v;
    }

    public final void writeBoolean(boolean v) {

        update(1);

        buffer[position++] = v ? (byte) 0x01
                : (byte) 0x00;
    }

    public final void writeShort(short v) {

        update(2);

        buffer[position++] = (byte) (v >>> 8 & 0xFF);
        buffer[position++] = (byte) (v >>> 0 & 0xFF);
    }

    public final void writeInt(int v) {

        update(4);

        buffer[position++] = (byte) (v >>> 24 & 0xFF);
        buffer[position++] = (byte) (v >>> 16 & 0xFF);
        buffer[position++] = (byte) (v >>> 8 & 0xFF);
        buffer[position++] = (byte) (v >>> 0 & 0xFF);
    }

    public final void writeLong(long v) {

        update(8);

        buffer[position++] = (byte) ((int) (v >>> 56) & 0xFF);
        buffer[position++] = (byte) ((int) (v >>> 48) & 0xFF);
        buffer[position++] = (byte) ((int) (v >>> 40) & 0xFF);
        buffer[position++] = (byte) ((int) (v >>> 32) & 0xFF);
        buffer[position++] = (byte) ((int) (v >>> 24) & 0xFF);
        buffer[position++] = (byte) ((int) (v >>> 16) & 0xFF);
        buffer[position++] = (byte) ((int) (v >>> 8) & 0xFF);
        buffer[position++] = (byte) ((int) (v >>> 0) & 0xFF);
    }

    public final void writeFloat(float v) {

        update(4);

        // writeInt reserves space itself, so the value is stored as its raw IEEE 754 bits in four
        // bytes.
        writeInt(Float.floatToIntBits(v));
    }

    public final void writeDouble(double v) {

        update(8);

        writeLong(Double.doubleToLongBits(v));
    }

    /**
     * Copies raw bytes with no length prefix; readByteArray must be given the same count to read
     * them back.
     */
    public final void writeByteArray(byte[] v) {

        if (v != null) {
            update(v.length);

            System.arraycopy(v, 0, buffer, position, v.length);

            position += v.length;
        }
    }

    public final byte[] readByteArray(int n) throws IOException {

        // Reads exactly n bytes with no prefix, throwing if fewer remain.
        if (buffer.length - position < n) {
            throw new IOException("End of stream");
        }

        byte[] data = new byte[n];

        System.arraycopy(buffer, position, data, 0, n);

        position += n;

        return data;
    }

    public final void writeBytes(byte[] v) {
        // With maxLength equal to the array length there is no padding; a null array writes only
        // the -1 prefix.
        writeBytes(v, v == null ? 0
                : v.length);
    }

    public final void writeBytes(byte[] v, int maxLength) {

        // Reserves a fixed slot of 4 + maxLength bytes, so records of the same field take the same
        // space whatever the value length.
        update(4 + maxLength);

        if (v == null) {
            writeInt(-1);
        } else {
            // Values longer than maxLength are cut off; the prefix records the stored length, not
            // the original one.
            int length = v.length < maxLength ? v.length
                    : maxLength;

            writeInt(length);

            System.arraycopy(v, 0, buffer, position, length);
        }

        // Advances past the whole slot even for null or short values; with a fresh buffer the
        // unused tail stays zero, so a 3-byte value with maxLength 10 takes 14 bytes.
        position += maxLength;
    }

    public final void writeChar(char v) {

        update(2);

        buffer[position++] = (byte) (v >>> 8 & 0xFF);
        buffer[position++] = (byte) (v >>> 0 & 0xFF);
    }

    public final void writeChars(char[] v) {
        writeChars(v, v == null ? 0
                : v.length);
    }

    public final void writeChars(char[] v, int maxLength) {

        byte[] data = null;

        if (v == null) {}
        else {
            // Keeps at most maxLength chars and splits each into two bytes, high byte first.
            int length = v.length < maxLength ? v.length
                    : maxLength;

            data = new byte[length + length];

            for (int i = 0; i < length; i++) {
                int j = i + i;

                data[j] = (byte) (v[i] >>> 8 & 0xFF);
                data[j + 1] = (byte) (v[i] >>> 0 & 0xFF);
            }
        }

        // The slot is measured in bytes, hence the doubling; writeChars(v, 5) reserves 4 + 10
        // bytes.
        writeBytes(data, maxLength + maxLength);
    }

    public final void writeString(String v) {
        // Without a maxLength the string takes exactly 4 + 2 * length bytes, as getLength(String)
        // computes.
        writeString(v, v == null ? 0
                : v.length());
    }

    public final void writeString(String v, int maxLength) {

        char ch[] = null;

        if (v == null) {}
        else {
            ch = v.toCharArray();
        }

        writeChars(ch, maxLength);
    }

    public final void writeDate(Date v) {
        // A null date is stored as Long.MIN_VALUE, which readDate turns back into null.
        writeLong(v == null ? Long.MIN_VALUE
                : v.getTime());
    }

    public final void writeTime(Time v) throws IOException {
        writeLong(v == null ? Long.MIN_VALUE
                : v.getTime());
    }

    public final void writeTimestamp(Timestamp v) {

        long millis;
        int  nanos;

        // Both fields get their own MIN_VALUE so readTimestamp can tell null from a real value.
        if (v == null) {
            millis = Long.MIN_VALUE;
            nanos = Integer.MIN_VALUE;
        } else {
            millis = v.getTime();
            nanos = v.getNanos();
        }

        writeLong(millis);
        writeInt(nanos);
    }

    public final void writeBigDecimal(BigDecimal v,
                                      int maxLength) {
        // Stores the decimal's text form in a fixed maxLength-byte slot; text longer than the slot
        // is cut off.
        writeBytes(v == null ? null
                : v.toString().getBytes(), maxLength);
    }

    public final void writeBooleans(boolean[] v) {

        // A null array writes only the -1 count; the loop then runs zero times.
        int length = v == null ? -1
                : v.length;

        writeInt(length);

        for (int i = 0; i < length; i++) {
            writeBoolean(v[i]);
        }
    }

    public final void writeInts(int[] v) {

        int length = v == null ? -1
                : v.length;

        writeInt(length);

        for (int i = 0; i < length; i++) {
            writeInt(v[i]);
        }
    }

    public final void writeFloats(float[] v) {

        int length = v == null ? -1
                : v.length;

        writeInt(length);

        for (int i = 0; i < length; i++) {
            writeFloat(v[i]);
        }
    }

    public final void writeDoubles(double[] v) {

        int length = v == null ? -1
                : v.length;

        writeInt(length);

        for (int i = 0; i < length; i++) {
            writeDouble(v[i]);
        }
    }

    public final void writeStrings(String[] v) {

        int length = v == null ? -1
                : v.length;

        writeInt(length);

        for (int i = 0; i < length; i++) {
            writeString(v[i]);
        }
    }

    /**
     * Writes an outer count, then each row as a String[] with its own count; readStringss reverses
     * this.
     */
    public final void writeStringss(String[][] v) {

        int length = v == null ? -1
                : v.length;

        writeInt(length);

        for (int i = 0; i < length; i++) {
            writeStrings(v[i]);
        }
    }

    public final String[][] readStringss() throws IOException {

        int        length = readInt();
        String[][] values = null;

        if (length < 0) {}
        else {
            values = new String[length][];

            for (int i = 0; i < length; i++) {
                values[i] = readStrings();
            }
        }

        return values;
    }

    /**
     * Grows the buffer to exactly position + length bytes, with no spare capacity, so a writeInt
     * at position 8 of an 8-byte buffer allocates a new 12-byte array.
     */
    void update(int length) {

        int minSize = position + length;

        if (buffer == null) {
            buffer       = new byte[minSize];
        }

        // ordinary case
        else if(minSize > buffer.length) {

            byte[] temp;

            temp      = new byte[minSize];

            // copy old information to the new structure
            if(position != 0) {
                // Only the bytes before the pointer are copied, so bytes that lay past position in
                // the old buffer are not carried over.
                System.arraycopy(buffer, 0, temp, 0, position);
            }

            buffer    = temp;
        }
    }
}
