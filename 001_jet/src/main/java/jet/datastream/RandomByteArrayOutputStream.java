/*
 * Keeps a write position separate from count, which marks the furthest byte ever written. Writes
 * go to the current position and grow the buffer when needed. Seeking beyond count pads the gap
 * with zeros. Inherited methods such as toByteArray and size then see all bytes up to count.
 */
package jet.datastream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import jet.util.RandomAccessable;

/**
 * A byte array output stream with a write position: seek moves it back over the bytes already
 * written (which are then overwritten) or forward past the end (the gap is filled with zeros).
 * length and toByteArray cover everything written so far.
 */
public class RandomByteArrayOutputStream extends ByteArrayOutputStream implements RandomAccessable {

    /**
     * Can be anywhere from 0 to count; it is not always equal to count.
     */
    private int position = 0;

    public RandomByteArrayOutputStream() {
        super();
    }

    public RandomByteArrayOutputStream(int size) {
        super(size);
    }

    private void ensureCapacity(int minCapacity) {
        // The buffer grows to double its size or to exactly minCapacity, whichever is larger; for
        // example, a 32-byte buffer that needs 100 bytes becomes 100 bytes long.
        if (minCapacity > buf.length)
            buf = Arrays.copyOf(buf, Math.max(buf.length << 1, minCapacity));
    }

    public synchronized void write(int b) {
        ensureCapacity(position + 1);
        buf[position++] = (byte) b;
        // count only moves forward, so overwriting earlier bytes does not shorten the data.
        if (position > count)
            count = position;
    }

    public synchronized void write(byte[] b, int off, int len) {
        if (off < 0 || len < 0 || off + len > b.length)
            throw new IndexOutOfBoundsException();
        ensureCapacity(position + len);
        System.arraycopy(b, off, buf, position, len);
        position += len;
        if (position > count)
            count = position;
    }

    public synchronized void reset() {
        super.reset();
        // super.reset sets count to 0 but leaves the old bytes in buf, which is why seek below
        // zero-fills any gap.
        position = 0;
    }

    public synchronized void seek(long newPosition) throws IOException {
        if (newPosition < 0 || newPosition > Integer.MAX_VALUE)
            throw new IOException("Invalid position: " + newPosition);
        int p = (int) newPosition;
        if (p > count) {
            ensureCapacity(p);
            // For example, with count at 4, seek(10) zeroes bytes 4 to 9 and sets count to 10.
            Arrays.fill(buf, count, p, (byte) 0);
            count = p;
        }
        position = p;
    }

    public synchronized long getPosition() throws IOException {
        return position;
    }

    public synchronized int skipBytes(int n) throws IOException {
        // Goes through seek, so a negative n moves backward, skipping past the end adds zeros, and
        // n is returned whenever seek does not throw.
        seek((long) position + n);
        return n;
    }

    public synchronized long length() throws IOException {
        return count;
    }
}
