/*
 * Encodes a sequence of typed values into one growable byte record and stores it in an IDataCache.
 * Each write appends a one-byte type tag and its payload at position, growing buffer through
 * ensureCapacity; null objects are written as tag 0 alone. The first 4 bytes are reserved for the
 * body length, which writeToDataCache fills in just before storing, so a record is built by
 * writes, then writeToDataCache, then refresh to start the next one. The tags and layouts match
 * what CacheObjectInputStream reads back.
 */
package jet.dataengine8.olap.util;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.util.Bits;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.IDataCache;

public class CacheObjectOutputStream
{
    private byte buffer[];

    /**
     * Next free byte; starts at 4 because bytes 0 to 3 hold the body length.
     */
    private int position;

    private char chars[];

    public CacheObjectOutputStream(int cacheSize)
    {
        chars = new char[100];
        position = 4;
        if (cacheSize < 10)
            cacheSize = 10;
        buffer = new byte[cacheSize];
    }

    public int writeToDataCache(IDataCache dc)
    {
        // The header counts only the body: after a lone writeInt position is 9 (4 header, 1 tag, 4
        // int), so the header is 5 and 9 bytes are stored. putBytes's result is passed straight
        // back.
        Bits.putInt(buffer, 0, position - 4);
        return dc.putBytes(buffer, 0, position);
    }

    public int size()
    {
        return position - 4;
    }

    public void refresh()
    {
        // Reuses the buffer for a new record without clearing it; later writes overwrite the old
        // bytes.
        position = 4;
    }

    public void writeInt(int i)
    {
        writeByte(4);
        writeRawInt(i);
    }

    public void writeLong(long l)
    {
        writeByte(-5);
        writeRawLong(l);
    }

    public void writeDouble(double d)
    {
        writeByte(8);
        ensureCapacity(position + 8);
        Bits.putDouble(buffer, position, d);
        position += 8;
    }

    public void writeBigDecimal(BigDecimal b) throws DSException
    {
        if (b == null)
        {
            writeByte(0);
        }
        else
        {
            writeByte(3);
            // The unscaled value goes out as minimal two's-complement bytes, preceded by its
            // length and scale so the reader rebuilds the exact scale.
            byte bs[] = b.unscaledValue().toByteArray();
            int len = bs.length;
            writeRawInt(len);
            writeRawInt(b.scale());
            ensureCapacity(position + len);
            Bits.putBytes(buffer, position, bs);
            position += len;
        }
    }

    public void writeString(String s)
    {
        if (s == null)
        {
            writeByte(0);
        }
        else
        {
            writeByte(12);
            int l = s.length();
            // The length is written in bytes, two per char, and room for all of them is reserved
            // here before any chars are copied.
            int bl = l * 2;
            writeRawInt(bl);
            ensureCapacity(position + bl);
            // Strings shorter than the scratch array are copied through it in one pass.
            if (l < chars.length)
            {
                s.getChars(0, l, chars, 0);
                writeChars(chars, 0, l);
            }
            else
            {
                int offset = 0;
                // Longer strings pass through chars in chunks of its length: with a 100-char array
                // and 250 chars, chunks are 100, 100, 50, then off2 becomes 0 and the loop ends;
                // exactly 100 chars give one chunk.
                int off2 = chars.length;
                do
                {
                    s.getChars(offset, offset + off2, chars, 0);
                    writeChars(chars, 0, off2);
                    offset += off2;
                    if (l - offset < off2)
                        off2 = l - offset;
                } while (off2 > 0);
            }
        }
    }

    public void writeDate(Date dat)
    {
        if (dat == null)
        {
            writeByte(0);
        }
        else
        {
            writeByte(91);
            writeRawLong(dat.getTime());
        }
    }

    public void writeTime(Time ti)
    {
        if (ti == null)
        {
            writeByte(0);
        }
        else
        {
            writeByte(92);
            writeRawLong(ti.getTime());
        }
    }

    public void writeTimestamp(Timestamp ts)
    {
        if (ts == null)
        {
            writeByte(0);
        }
        else
        {
            writeByte(93);
            writeRawLong(ts.getTime());
        }
    }

    private void ensureCapacity(int len)
    {
        int blen = buffer.length;
        if (len > blen)
        {
            byte tb[] = buffer;
            // Grows by half or to the needed size, whichever is larger: a 10-byte buffer needing
            // 12 becomes 15, needing 20 becomes 20; existing bytes are kept.
            int i = blen * 3;
            i /= 2;
            if (len > i)
                i = len;
            buffer = new byte[i];
            System.arraycopy(tb, 0, buffer, 0, blen);
        }
    }

    private void writeByte(int i)
    {
        ensureCapacity(position + 1);
        // The int is narrowed to a byte, so tags must fit in -128 to 127.
        buffer[position++] = (byte) i;
    }

    private void writeRawInt(int i)
    {
        ensureCapacity(position + 4);
        Bits.putInt(buffer, position, i);
        position += 4;
    }

    private void writeRawLong(long l)
    {
        ensureCapacity(position + 8);
        Bits.putLong(buffer, position, l);
        position += 8;
    }

    private void writeChars(char c[], int offset, int len)
    {
        ensureCapacity(position + len);
        len += offset;
        for (int i = offset; i < len; i++)
        {
            Bits.putChar(buffer, position, c[i]);
            position += 2;
        }
    }

}
