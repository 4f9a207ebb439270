/*
 * Discards all bytes, for code that needs an OutputStream but not its output.
 */
package jet.util;

import java.io.OutputStream;

/**
 * An output stream that drops everything written to it.
 */
public class NullStream extends OutputStream {
    public void write(int b) {
    }

    public void write(byte[] b, int off, int len) {
    }
}
