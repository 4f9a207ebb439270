/*
 * Holds one short column as a primitive array with one slot per row index; updateCell and
 * refreshFromCell move values between a slot and a DbSmallInt cell, and the file methods write or
 * read every slot in index order as two-byte shorts.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbShortColumnBuffer extends DbColumnBuffer {
 	
 	short[] buffer;

 	public short[] getBuffer() {
		return this.buffer;
	}

	public DbShortColumnBuffer(DbColDesc ht, int bufferSize)
 	{
		super(ht, bufferSize);
		this.buffer = new short[bufferSize];
 	}
 	
 	@Override
 	public  void updateCell(int cellIndex_, DbValue ht_) {
 		// The cast throws ClassCastException when the cell is not a DbSmallInt.
 		buffer[cellIndex_] = ((DbSmallInt)ht_).get();
 	}
 	
 	@Override
 	public  void refreshFromCell(int cellIndex_, DbValue ht_) {
 		((DbSmallInt)ht_).set(buffer[cellIndex_]);
 	}
 	
 	@Override
	protected void writeValueToFile(DataOutput out_) throws IOException {
 		for (int i=0; i<this.buffer.length; i++) {
 			out_.writeShort(buffer[i]);
 		}
 	}
  	
 	@Override
	protected void readValueFromFile(DataInput in_) throws IOException {
 		for (int i=0; i<this.buffer.length; i++) {
 			buffer[i] = in_.readShort();
 		}
 	}
 	
 	@Override
	public void clearMem() {
 		super.clearMem();
 		this.buffer = null;
 	}

}
