/*
 * Checks that getBytesFromStream returns every byte of a stream whose reads each deliver at most
 * 7000 bytes, and that it returns null for an empty stream.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

/** JREnv copies each launcher and ini file into report.env through getBytesFromStream. */
class IOToolsTest {
    @Test
    void readsAStreamThatArrivesInPiecesWholeAndInOrder() throws IOException {
        byte[] data = new byte[150000];
        // Multiplying by 31 and truncating to a byte gives a varied pattern, so a misplaced or
        // repeated chunk would change the array.
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) (i * 31);
        InputStream pieces = new ByteArrayInputStream(data) {
            public synchronized int read(byte[] b, int off, int len) {
                // Each read is capped at 7000 bytes, so 150000 bytes arrive in 22 reads (21 full,
                // one of 3000). The method must loop until the end of the stream.
                return super.read(b, off, Math.min(len, 7000));
            }
        };
        assertArrayEquals(data, IOTools.getBytesFromStream(pieces));
        assertNull(IOTools.getBytesFromStream(new ByteArrayInputStream(new byte[0])));
    }
}
