package jet.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * An output stream that collects the written bytes into a string
 */
public class StringOutputStream extends OutputStream {
    /**
     * Each byte is stored as one char, so only single-byte data round-trips; multi-byte encodings
     * are not decoded.
     */
    StringBuffer buffer = new StringBuffer();

    public void write(int b) throws IOException {
        // The mask keeps only the low eight bits as a char, since sign-extended bytes
        // arrive here as negative ints.
        buffer.append((char) (b & 0xFF));
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    public void write(byte[] b, int offset, int len) throws IOException {
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            write(b[i]);
        }
    }

    public String getString() {
        return buffer.toString();
    }

    /**
     * Replaces the buffer rather than clearing it, so a string already returned by getString is
     * unaffected.
     */
    public void empty() {
        buffer = new StringBuffer();
    }

    public void flush() {
    }
}
