/*
 * Stores a boolean column for a block of rows in a primitive array indexed by row offset. It
 * copies between DbBit values and slots and writes each slot as one byte via writeBoolean.
 * Primitive slots cannot hold NULL, so a DbBit refreshed from a cell is always non-null.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbBooleanColumnBuffer extends DbColumnBuffer
{
    boolean [] booleanCells;
    
    public boolean[] getBuffer() {
        return booleanCells;
    }
    
    public DbBooleanColumnBuffer (DbColDesc desc, int blocksize) {
        super(desc,blocksize);
        booleanCells = new boolean[blocksize];
    }
    
    public void updateCell( int offset, DbValue value ) {
        // Only the boolean is kept: the DbBit's null flag is dropped and a NULL is stored as
        // whatever value field it holds.
        booleanCells[offset] = ((DbBit)value).get();
    }
    
    public void refreshFromCell( int offset, DbValue value ) {
        ((DbBit)value).set(booleanCells[offset]);
    }

	protected void writeValueToFile(DataOutput dos) throws IOException {
        for ( int iRow = 0; iRow < booleanCells.length; iRow++)
            dos.writeBoolean(booleanCells[iRow]);
	}

	protected void readValueFromFile(DataInput dis) throws IOException {
        // Reads exactly one boolean per slot, in the same row order that writeValueToFile uses.
        for ( int iRow = 0; iRow < booleanCells.length; iRow++)
            booleanCells[iRow] = dis.readBoolean();
	}

    public void clearMem() {
        super.clearMem();
        booleanCells = null;
    }

}
