/*
 * Stores one binary column for a block of rows as an array of byte arrays, with one slot per row
 * offset. It moves values between DbBinary objects and slots, and writes or reads every slot in
 * row order on a data stream. Slots hold references to the value's array, not copies.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbBinaryColumnBuffer extends DbColumnBuffer
{
    byte [][] cells;
    
    public byte[][] getBuffer() {
        return cells;
    }
    
    public DbBinaryColumnBuffer(DbColDesc desc, int blocksize) {
        super(desc, blocksize);
        cells = new byte[blocksize][];
    }

    public void updateCell( int offset, DbValue value ) {
        // Stores the array reference itself, so the slot and the DbBinary share the same bytes.
        cells[offset] = ((DbBinary)value).get();
    }
    
    public void refreshFromCell( int offset, DbValue value ) {
        ((DbBinary)value).set(cells[offset]);
    }
    
	protected void writeValueToFile(DataOutput dos) throws IOException {
        for (int iRow = 0; iRow < cells.length; iRow ++)
            dos.write(cells[iRow]);
	}

	protected void readValueFromFile(DataInput dis) throws IOException {
        // Each slot is read in full at its current length. A zero-length slot is first replaced by
        // an array of the column's precision, so the stream must carry exactly that many bytes for
        // each row.
        for (int iRow = 0; iRow < cells.length; iRow ++) {
            if (cells[iRow].length == 0)
                cells[iRow] = new byte[colDesc.precision];
            dis.readFully(cells[iRow]);
        }
	}

    public void clearMem() {
        super.clearMem();
        cells = null;
    }

}
