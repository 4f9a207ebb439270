/*
 * Decodes one record at a time that CacheObjectOutputStream wrote into an IDataCache.
 * readFromDataCache loads the record's bytes into buffer, then each read call consumes a one-byte
 * type tag followed by its payload, advancing position. A record begins with a 4-byte body length,
 * so limit is that length plus 4, and reads that would pass it throw a DSException. Callers must
 * read values in the same order and with the same types they were written, since a tag mismatch
 * throws. refresh rewinds to the first value so a loaded record can be read again.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.Bits;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.IDataCache;

public class CacheObjectInputStream
{
    /**
     * Holds the current record; grown to exactly the record size when a record is larger than it.
     */
    private byte buffer[];

    private int position;

    /**
     * One past the last byte of the current record: body length plus the 4-byte header.
     */
    private int limit;

    /**
     * Scratch array reused by readChars; it grows to the longest string seen and never shrinks.
     */
    private char chars[];

    public CacheObjectInputStream(int cacheSize)
    {
        chars = new char[100];
        // Skips the 4-byte length header; sizes under 10 are raised to 10.
        position = 4;
        if (cacheSize < 10)
            cacheSize = 10;
        buffer = new byte[cacheSize];
    }

    public void readFromDataCache(IDataCache dc, int index) throws DSException
    {
        // The first read fills at most buffer.length bytes. Example: header 20 gives limit 24;
        // with a 10-byte buffer len is 10, the buffer grows to 24 and the other 14 bytes are read
        // in at offset 10.
        int len = dc.getBytes(index, 0, buffer);
        limit = Bits.getInt(buffer, 0) + 4;
        if (len < limit)
        {
            byte tb[] = buffer;
            buffer = new byte[limit];
            System.arraycopy(tb, 0, buffer, 0, tb.length);
            len += dc.getBytes(index, len, buffer, len, limit - len);
        }
        // A short read leaves len below limit and is reported instead of decoding partial data.
        if (len != limit)
            throw new DSException(3001);
        position = 4;
    }

    public void refresh()
    {
        position = 4;
    }

    public int readInt() throws DSException
    {
        int type = getType();
        expectType(4, type);
        if (position + 4 > limit)
            throw new DSException(3002);
        int i = Bits.getInt(buffer, position);
        position += 4;
        return i;
    }

    public long readLong() throws DSException
    {
        int type = getType();
        expectType(-5, type);
        if (position + 8 > limit)
            throw new DSException(3003);
        long l = Bits.getLong(buffer, position);
        position += 8;
        return l;
    }

    public double readDouble() throws DSException
    {
        int type = getType();
        expectType(8, type);
        if (position + 8 > limit)
            throw new DSException(3004);
        double d = Bits.getDouble(buffer, position);
        position += 8;
        return d;
    }

    public BigDecimal readBigDecimal() throws DSException
    {
        int type = getType();
        // A tag of 0 marks a null value, as the output stream writes for a null argument, and has
        // no payload.
        if (type == 0)
            return null;
        expectType(3, type);
        // Payload is byte length, scale, then the big-endian two's-complement unscaled value; e.g.
        // 12.34 is unscaled 1234 in 2 bytes with scale 2.
        int len = readSize();
        int scale = readSize();
        if (position + len > limit)
            throw new DSException(3005);
        byte bs[] = new byte[len];
        System.arraycopy(buffer, position, bs, 0, len);
        BigDecimal bd = new BigDecimal(new BigInteger(bs), scale);
        position += len;
        return bd;
    }

    public String readString() throws DSException
    {
        int type = getType();
        if (type == 0)
            return null;
        expectType(12, type);
        // The size is in bytes, two per char, so 6 bytes give a 3-char string.
        int len = readSize();
        if (len % 2 != 0 && position + len > limit)
            throw new DSException(3006);
        len /= 2;
        // The String constructor copies the chars, so reusing the shared array on the next call
        // leaves this string intact.
        String s = new String(readChars(len), 0, len);
        return s;
    }

    private char[] readChars(int len)
    {
        if (chars.length < len)
            chars = new char[len];
        for (int i = 0; i < len; i++)
        {
            chars[i] = Bits.getChar(buffer, position);
            position += 2;
        }

        return chars;
    }

    public Date readDate() throws DSException
    {
        int type = getType();
        if (type == 0)
            return null;
        expectType(91, type);
        // Dates, times and timestamps are stored as an 8-byte millisecond count and rebuilt into
        // new objects.
        return new MirevoDate(readMillis());
    }

    public Time readTime() throws DSException
    {
        int type = getType();
        if (type == 0)
            return null;
        expectType(92, type);
        return new MirevoTime(readMillis());
    }

    public Timestamp readTimestamp() throws DSException
    {
        int type = getType();
        if (type == 0)
            return null;
        expectType(93, type);
        return new MirevoTimeStamp(readMillis());
    }

    /**
     * Passes only when the tags match; otherwise the exception carries the expected and actual
     * tags as text.
     */
    private boolean expectType(int expectType, int type) throws DSException
    {
        if (expectType != type)
            throw new DSException(3007, new String[] {
                String.valueOf(expectType), String.valueOf(type) });
        return true;
    }

    private int getType() throws DSException
    {
        if (position + 1 > limit)
            throw new DSException(3008);
        // The byte is sign-extended, so the negative tag -5 written as a byte reads back as -5.
        int type = buffer[position++];
        return type;
    }

    private int readSize() throws DSException
    {
        if (position + 4 > limit)
            throw new DSException(3009);
        int l = Bits.getInt(buffer, position);
        position += 4;
        return l;
    }

    private long readMillis() throws DSException
    {
        if (position + 8 > limit)
            throw new DSException(3010);
        long l = Bits.getLong(buffer, position);
        position += 8;
        return l;
    }

}
