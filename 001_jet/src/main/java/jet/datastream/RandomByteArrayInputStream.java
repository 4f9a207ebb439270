/*
 * Wraps a fixed byte array for reading and lets callers move the read position freely between the
 * start and the end of the data.
 */
package jet.datastream;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import jet.util.RandomAccessable;

/**
 * A byte array input stream whose read position can be set (seek) and asked for.
 */
public class RandomByteArrayInputStream extends ByteArrayInputStream implements RandomAccessable {

    public RandomByteArrayInputStream(byte[] buf) {
        super(buf);
    }

    public synchronized void seek(long position) throws IOException {
        // A position equal to count is allowed and means the end of the data, where the next read
        // returns -1.
        if (position < 0 || position > count)
            throw new IOException("Invalid position: " + position);
        pos = (int) position;
    }

    public synchronized long getPosition() throws IOException {
        return pos;
    }

    public synchronized int skipBytes(int n) throws IOException {
        // ByteArrayInputStream.skip clamps to the bytes left, so the result can be smaller than n.
        return (int) skip(n);
    }

    public synchronized long length() throws IOException {
        return count;
    }
}
