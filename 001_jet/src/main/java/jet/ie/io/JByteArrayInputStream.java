/*
 * Byte-array stream that exposes its protected read position and valid byte count and can dump its
 * contents to a file.
 */
package jet.ie.io;

import java.io.ByteArrayInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class JByteArrayInputStream extends ByteArrayInputStream {
    public JByteArrayInputStream(byte[] buf) {
        super(buf);
    }
    public long getPosition() throws IOException {
        return pos;
    }
    public long length() throws IOException {
        return count;
    }
    public void saveTo(String filename) throws IOException {
        FileOutputStream fout = new FileOutputStream(filename);
        // Saving rewinds the read position to the start as a side effect, and all count bytes are
        // written wherever reading had reached.
        pos = 0;
        fout.write(buf,0,count);
        fout.close();
    }
}
