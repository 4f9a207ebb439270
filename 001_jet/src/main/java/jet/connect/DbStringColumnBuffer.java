/*
 * Stores one column of strings, one slot per row, and writes them to and reads them from a binary
 * stream as fixed-width records. updateCell and refreshFromCell move text between a DbChar and a
 * row slot, clipping it to the column precision on the way in. Each record is a 4-byte length
 * followed by exactly precision bytes, which readValueFromFile relies on to step row by row. The
 * column's encoding name decides between UTF-8 and the platform default charset.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbStringColumnBuffer extends DbColumnBuffer
{
    String[] buffer;
    private final int maxLength;
    boolean isUtf8 = false;

    public String[] getBuffer() {
        return buffer;
    }

    public DbStringColumnBuffer (DbColDesc c, int n)
    {
        super(c, n);
        buffer = new String[n];
        if (c.getEncodingName().equals("UTF8"))
            isUtf8 = true;
        maxLength = c.getPrecision();
    }

    public void updateCell (int row, DbValue dbv)
    {
        // Text longer than precision is cut, e.g. precision 5 turns "abcdefg" into "abcde".
        buffer[row] = ((DbChar)dbv).get();
        if (buffer[row] != null && buffer[row].length() > maxLength)
            buffer[row] = buffer[row].substring(0, maxLength);
    }

    public void refreshFromCell (int row, DbValue dbv)
    {
        ((DbChar)dbv).set(buffer[row]);
    }
    
    protected void writeValueToFile(DataOutput file) throws IOException
    {
        int len;
        byte[] bytes;
        byte b = 0;
        int prz = colDesc.getPrecision();
        for (int i = 0; i < buffer.length; i++) {
            if (isNull(i)) {
                // Null rows still take a full-width record, so every row occupies the same space
                // in the stream.
                file.writeInt(0);
                for (int j = 0; j < maxLength; j++)
                    file.write(b);
            }
            else {
                if (buffer[i] == null)
                    buffer[i] = "";
                try {
                    if (isUtf8)
                        bytes = buffer[i].getBytes("UTF8");
                    else
                        bytes = buffer[i].getBytes();
                }
                catch (Exception e) {
                    // An encoding failure writes the row as an empty string.
                    bytes = new byte[0];
                }

                // Example with precision 8 and "abc": writes length 3, the three bytes, then five
                // zero bytes, 12 bytes in all.
                if (bytes.length < prz) {
                    file.writeInt(bytes.length);
                    file.write(bytes);
                    len = prz - bytes.length;
                    for (int j = 0; j < len; j++)
                        file.write(b);
                }
                else {
                    file.writeInt(prz);
                    file.write(bytes, 0, prz);
                }
            }
        }
    }


    protected void readValueFromFile(DataInput file) throws IOException
    {
        int l;
        int prz = colDesc.getPrecision();
        byte bytes[] = new byte[prz];
        for (int i = 0; i < buffer.length; i++)  {
            l = file.readInt();
            file.readFully(bytes);
            // Null rows and zero-length records both come back as empty strings, not null.
            if (isNull(i) || l == 0) {
                buffer[i] = "";
            }
            else {
                if (isUtf8)
                    buffer[i] = new String(bytes, 0, l, "UTF8");
                else
                    buffer[i] = new String(bytes, 0, l);
            }
        }
    }
    
    public void clearMem()
    {
        super.clearMem();
        buffer = null;
    }
}
