/*
 * Stores a tiny-integer column for a block of rows in a byte array indexed by row offset. It
 * copies between DbTinyInt values and slots and writes one byte per row to the stream. Slots
 * cannot hold NULL, so a value refreshed from a cell comes back non-null.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbByteColumnBuffer extends DbColumnBuffer
{
    byte [] byteCells;
    
    public byte[] getBuffer() {
        return byteCells;
    }
    
    public DbByteColumnBuffer (DbColDesc desc, int blocksize) {
        super(desc,blocksize);
        byteCells = new byte[blocksize];
    }

    public void updateCell( int offset, DbValue value ) {
        // The cast keeps only the low 8 bits, so a value of 200 would be stored as -56; the null
        // flag is not kept.
        byteCells[offset] = (byte)((DbTinyInt)value).get();
    }
    
    public void refreshFromCell( int offset, DbValue value ) {
        ((DbTinyInt)value).set(byteCells[offset]);
    }
    
	protected void writeValueToFile(DataOutput dos) throws IOException {
		// One byte per row, in slot order, which readValueFromFile reads back in the same order.
		for ( int iRow = 0; iRow < byteCells.length; iRow++)
            dos.writeByte(byteCells[iRow]);
	}

	protected void readValueFromFile(DataInput dis) throws IOException {
		for ( int iRow = 0; iRow < byteCells.length; iRow++)
            byteCells[iRow] = dis.readByte();
	}

    public void clearMem() {
        super.clearMem();
        byteCells = null;
    }

}
