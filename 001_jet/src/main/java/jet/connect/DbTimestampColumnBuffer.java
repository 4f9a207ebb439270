/*
 * Extends the long-per-row buffer with a parallel nanos array so each row keeps a whole
 * DbTimestamp. In the stream, all row longs written by the superclass come first, then one int of
 * nanos per row, and readValueFromFile reads them back in that same order.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbTimestampColumnBuffer extends DbLongColumnBuffer
{
    int[] nanos;

    public int[] getNanos() {
        return nanos;
    }

    public DbTimestampColumnBuffer(DbColDesc c, int n)
    {
        super(c, n);
        nanos = new int[n];
    }

    public void updateCell(int row, DbValue dbv)
    {
        values[row] = ((DbTimestamp)dbv).get();
        nanos[row] = ((DbTimestamp)dbv).getNanos();
    }

    /**
     * The long goes through the inherited set(long), and the row's nanos are applied separately
     * afterwards.
     */
    public void refreshFromCell(int row, DbValue dbv)
    {
        ((DbTimestamp)dbv).set(values[row]);
        ((DbTimestamp)dbv).setNanos(nanos[row]);
    }
    
    protected void writeValueToFile(DataOutput file) throws IOException
    {
        super.writeValueToFile(file);
        for (int i = 0; i < nanos.length; i++)
            file.writeInt(nanos[i]);
    }
    
    protected void readValueFromFile(DataInput file) throws IOException
    {
        super.readValueFromFile(file);
        for (int i = 0; i < nanos.length; i++)
            nanos[i] = file.readInt();
    }
    
    public void clearMem()
    {
        super.clearMem();
        nanos = null;
    }
}
