/*
 * Lets a one-way InputStream be read like a random-access file by copying its bytes, only as far
 * as each read or seek needs, into a cache: a temporary file, or an in-memory buffer if the file
 * cannot be created. Every read, skip and forward seek first calls ensureAvailable, which appends
 * just the missing bytes from the stream to the cache's end and then returns to the current
 * position, so a backward seek needs no stream access. The cache is then read directly. readLine
 * works on the stream itself instead, and close both closes the stream and deletes the temporary
 * file.
 */
package jet.ie.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.io.UTFDataFormatException;

import jet.ReportEnv;
import jet.util.RAFile;
import jet.util.RandomByteArrayInputOutput;
import jet.util.RandomInputOutputable;
import jet.util.RandomInputable;
import jet.util.TempFile;

public class RAStreamInput implements RandomInputable {
    /**
     * Cache holding every stream byte copied so far; its position is the reader's position and its
     * length is how far the stream has been consumed.
     */
    protected RandomInputOutputable impl;
    /**
     * Source stream; readLine may replace it with a PushbackInputStream wrapper.
     */
    protected InputStream in;
    File tempFile;
    /**
     * Total byte count expected from the stream; copying stops once the cache length equals it.
     */
    private long available;

    public RAStreamInput(InputStream in, long available) throws IOException {
        this.in = in;
        this.available = available;

        // Any failure while creating the temporary file or opening it falls back to the in-memory
        // cache, so construction never fails on that account.
        try {
            tempFile = new TempFile(ReportEnv.temporaryPath, "raf").createTempFile();
            impl = new RAFile(tempFile, "rw");
        } catch (Throwable e) {
            impl = new RandomByteArrayInputOutput();
        }
    }

    @Override
    public int skipBytes(int n) throws IOException {
        ensureAvailable(n);
        return impl.skipBytes(n);
    }

    @Override
    public void close() throws IOException {
        // Errors closing the source are ignored so that the cache is still closed and the
        // temporary file deleted.
        try {
            in.close();
        } catch (Throwable e) {
        }

        // The finally block deletes the temporary file even when closing the cache throws and the
        // method returns early.
        try {
            impl.close();
        } catch (Exception e) {
            return;
        } finally {
            if (tempFile != null) {
                tempFile.delete();
            }
        }
    }

    @Override
    public int read() throws IOException {
        ensureAvailable(1);
        return impl.read();
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        ensureAvailable(len);

        return impl.read(b, off, len);
    }

    @Override
    public int read(byte[] b) throws IOException {
        ensureAvailable(b.length);

        return impl.read(b);
    }

    @Override
    public void saveTo(final String s) throws IOException {
        impl.saveTo(s);
    }

    @Override
    public void readFully(byte[] b) throws IOException {
        ensureAvailable(b.length);
        impl.readFully(b);
    }

    @Override
    public void readFully(byte[] b, int off, int len) throws IOException {
        ensureAvailable(len);
        impl.readFully(b, off, len);
    }

    @Override
    public boolean readBoolean() throws IOException {
        ensureAvailable(1);
        return impl.readBoolean();
    }

    @Override
    public byte readByte() throws IOException {
        ensureAvailable(1);
        return impl.readByte();
    }

    @Override
    public int readUnsignedByte() throws IOException {
        ensureAvailable(1);
        return impl.readUnsignedByte();
    }

    @Override
    public short readShort() throws IOException {
        ensureAvailable(2);
        return impl.readShort();
    }

    @Override
    public int readUnsignedShort() throws IOException {
        ensureAvailable(2);
        return impl.readUnsignedShort();
    }

    @Override
    public char readChar() throws IOException {
        ensureAvailable(2);
        return impl.readChar();
    }

    @Override
    public int readInt() throws IOException {
        ensureAvailable(4);
        return impl.readInt();
    }

    @Override
    public long readLong() throws IOException {
        ensureAvailable(8);
        return impl.readLong();
    }

    @Override
    public float readFloat() throws IOException {
        ensureAvailable(4);
        return impl.readFloat();
    }

    @Override
    public double readDouble() throws IOException {
        ensureAvailable(8);
        return impl.readDouble();
    }

    // Reads a line terminated by '\n', '\r' or "\r\n" directly from the underlying stream
    @Override
    public String readLine() throws IOException {
        // Reads the stream directly, so bytes consumed here never enter the cache and its position
        // does not move.
        InputStream in = this.in;
        char[] chars = new char[128];
        int remaining = chars.length;
        int count = 0;

        int c;
        loop:
        while (true) {
            switch (c = in.read()) {
                case -1:
                case '\n':
                    break loop;

                case '\r':
                    int next = in.read();

                    // A lone '\r' ends the line, and the byte after it is pushed back so the next
                    // read sees it; the stream is wrapped in a PushbackInputStream once, and the
                    // wrapper is kept in the field.
                    if (next != '\n' && next != -1) {
                        if (!(in instanceof PushbackInputStream)) {
                            in = this.in = new PushbackInputStream(in);
                        }

                        ((PushbackInputStream) in).unread(next);
                    }

                    break loop;

                default:
                    // The buffer grows by 128 each time it fills: on the 129th character remaining
                    // drops to -1, the array grows to 256 and remaining becomes 256 - 128 - 1 =
                    // 127.
                    if (--remaining < 0) {
                        char[] grown = new char[count + 128];
                        System.arraycopy(chars, 0, grown, 0, count);
                        chars = grown;
                        remaining = chars.length - count - 1;
                    }

                    chars[count++] = (char) c;
            }
        }

        // Null only at end of stream with nothing read; an empty line still returns "".
        if ((c == -1) && (count == 0)) {
            return null;
        }

        return String.copyValueOf(chars, 0, count);
    }

    @Override
    public String readUTF() throws IOException {
        // Decodes modified UTF-8 as DataInput.readUTF does: a two-byte length counts encoded
        // bytes, and each byte is read through the cache; the char array can be that long because
        // every character takes at least one byte.
        int utfLength = readUnsignedShort();
        char[] chars = new char[utfLength];
        int count = 0;
        int charCount = 0;
        int c, char2, char3;

        while (count < utfLength) {
            c = readUnsignedByte();

            switch (c >> 4) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                    // 0XXXXXXX - 1 byte format
                    count++;
                    chars[charCount++] = (char) c;

                    break;

                case 12:
                case 13:
                    // 110X XXXX- 2 byte format
                    count += 2;

                    if (count > utfLength) {
                        throw new UTFDataFormatException();
                    }

                    char2 = readUnsignedByte();

                    if ((char2 & 0xC0) != 0x80) {
                        throw new UTFDataFormatException();
                    }

                    // For example, bytes 0xC3 0xA9 give (0x03 << 6) | 0x29 = 0xE9.
                    chars[charCount++] = (char) (((c & 0x1F) << 6) |
                            ((char2 & 0x3F) << 0));

                    break;

                case 14:
                    // 1110 XXXX - 3 byte format
                    count += 3;

                    if (count > utfLength) {
                        throw new UTFDataFormatException();
                    }

                    char2 = readUnsignedByte();
                    char3 = readUnsignedByte();

                    if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                        throw new UTFDataFormatException();
                    }

                    chars[charCount++] = (char) (((c & 0x0F) << 12) |
                            ((char2 & 0x3F) << 6) |
                            ((char3 & 0x3F) << 0));

                    break;

                // Covers lead values 8 to 11, which are continuation bytes, and 15, a four-byte
                // lead that this format does not allow.
                default:
                    // 10XX XXXX, 1111 XXXX
                    throw new UTFDataFormatException();
            }
        }

        return new String(chars, 0, charCount);
    }

    /**
     * Writes go into the cache at its current position, never to the stream, so later reads of
     * those positions return the written bytes.
     */
    public void write(int b) throws IOException {
        impl.write(b);
    }

    public void write(byte[] b, int off, int len) throws IOException {
        impl.write(b, off, len);
    }

    public void write(byte[] b) throws IOException {
        impl.write(b);
    }

    @Override
    public void seek(long pos) throws IOException {
        // Only a forward seek needs stream data: from position 10, seek(50) ensures 40 bytes from
        // position 10; a backward seek uses what is already cached.
        if (pos > impl.getPosition()) {
            ensureAvailable(pos - impl.getPosition());
        }

        impl.seek(pos);
    }

    @Override
    public long getPosition() throws IOException {
        return impl.getPosition();
    }

    @Override
    public long length() throws IOException {
        // A zero total is replaced by the stream's available() estimate, and that estimate is
        // stored.
        if (available == 0) {
            available = in.available();
        }

        return available;
    }

    // Copies enough bytes from the input stream into the cache so that
    // the requested number of bytes is available from the current position
    private final void ensureAvailable(long needed) throws IOException {
        long fileLength = impl.length();

        if (fileLength == available) {
            // all data read
            return;
        }

        long position = impl.getPosition();
        // Bytes still missing after those already cached ahead of the position: with 100 cached,
        // position 90 and 16 needed, 6 are read; zero or less means nothing is read.
        int remaining = (int) (needed - (fileLength - position));
        byte[] buf = new byte[1024];

        // Append to the end of the cached data.
        impl.seek(fileLength);

        while (remaining > 0) {
            int read = in.read(buf, 0, (remaining > buf.length) ? buf.length : remaining);

            // If the stream ends early, the position is restored before throwing, but bytes copied
            // in earlier loop passes stay cached.
            if (read == -1) {
                // Try to return back.
                impl.seek(position);
                throw new IOException("End of file");
            }

            impl.write(buf, 0, read);
            remaining -= read;
        }

        impl.seek(position);
    }
}
