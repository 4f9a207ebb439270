/*
 * Wraps a byte array as a RandomInputable by marking the start of a JByteArrayInputStream, so seek
 * rewinds to that mark and skips forward to the absolute position.
 */
package jet.ie.io;

import java.io.DataInputStream;
import java.io.IOException;

import jet.util.RandomInputable;

/**
 * Convert byte array to RandomInputable.
 */
public class RAByteArrayInputStream extends DataInputStream implements RandomInputable {
    public RAByteArrayInputStream(byte[] buf){
        super(new JByteArrayInputStream(buf));
        ((JByteArrayInputStream)in).mark(0);
    }
    public void seek(long l) throws IOException {
        in.reset();
        // The skip stops at the end of the array, so seeking past it leaves the position at the
        // array length.
        in.skip(l);
    }
    public long getPosition() throws IOException {
        return ((JByteArrayInputStream)in).getPosition();
    }

    /** データの長さ。
     *
     */
    public long length() throws IOException {
        return ((JByteArrayInputStream)in).length();
    }
    public void saveTo(String filename) throws IOException {
        ((JByteArrayInputStream)in).saveTo(filename);
    }
}
