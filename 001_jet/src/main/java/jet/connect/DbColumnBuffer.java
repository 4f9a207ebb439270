/*
 * Adds one flag byte per row to a column so each row records whether it holds a non-null value and
 * whether it has been written. Subclasses keep a value array of the same row count and supply the
 * cell copies and the value part of the file format; this class writes the flags first, then the
 * values.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column of data stored in some long of backing buffer.
 * DbColumn's methods update values of the data from DbValue
 * and corresponding row number.  
 */
public abstract class DbColumnBuffer extends DbColumn 
{
  int rowCount;
  static byte readyBit = 0x02;

  /**
   * Combines notNullBit and readyBit for each row; indexed by row number from 0 to rowCount - 1.
   */
  protected byte[] flags;

  public DbColumnBuffer(DbColDesc colDesc, int rowCount)
  {
	super(colDesc);
	this.rowCount = rowCount;
	this.flags    = new byte[rowCount];
  }
  
  protected abstract void writeValueToFile(DataOutput os) throws IOException;
  
  protected abstract void readValueFromFile(DataInput is)  throws IOException;
  
  /**
   * A non-null value sets the row's flags to 0x03 and fills the cell; a null value yields 0x02 and
   * leaves the cell's old contents in place.
   */
  public final void updateValue(int row, DbValue DbValue)
  {
	if(!DbValue.isNull())
	{
	  flags[row] |= notNullBit;
      updateCell(row, DbValue);
    }
    else
      flags[row] &= ~notNullBit;
   
    flags[row] |= readyBit;
  }
  
  public final void refreshValue(int row, DbValue DbValue)
  {
	// Columns whose descriptor reports nullable 0 skip the flag check and read the cell.
	if(colDesc.getNullable() != 0 && isNull(row))
    {
      DbValue.setNull();
    }
    else
    {
      refreshFromCell(row, DbValue);
    }
  }

  public final boolean isNull(int row)
  {
    // A row never updated (flag byte 0) counts as null.
    return((flags[row] & notNullBit) != notNullBit);
  }
  
  public final boolean isReady(int row)
  {
    return((flags[row] & readyBit) == readyBit);
  }

  public void reset()
  {
    for(int r = 0; r < flags.length; r++)
      flags[r] = 0;
  }
  
  public final void writeToFile(DataOutput os) throws IOException
  {
	// File layout: rowCount flag bytes followed by the subclass's values; readFromFile reads in
	// the same order and needs an equal row count.
	os.write(flags);  
	writeValueToFile(os);
  }
  
  public final void readFromFile(DataInput is) throws IOException
  {
    is.readFully(flags);
	readValueFromFile(is);
  }
  
  public void clearMem()
  {
	super.clearMem();
	flags = null;
  }
}
