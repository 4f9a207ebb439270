/*
 * Keeps one column's long values in an array parallel to the inherited row flags, exchanging them
 * with DbBigInt holders and writing every row as an eight-byte long after the flag bytes.
 * DbDateColumnBuffer reuses this storage and file format.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbLongColumnBuffer extends DbColumnBuffer 
{
  long[] values;
  
  public long[] getBuffer()
  {
    return values;
  }
  public DbLongColumnBuffer(DbColDesc colDesc, int rowCount) 
  {
    super(colDesc, rowCount);
    values = new long[rowCount];
  }
  
  public void updateCell(int row, DbValue DbValue)
  {
    // The holder must be a DbBigInt; subclasses override this pair to use another holder type.
    values[row] = ((DbBigInt) DbValue).get();
  }
  
  public void refreshFromCell(int row, DbValue DbValue)
  {
    ((DbBigInt) DbValue).set(values[row]);
  }
  
  protected void writeValueToFile(DataOutput os) throws IOException
  {
    // The value block is 8 times rowCount bytes, null rows included.
    for(int r = 0; r < values.length; r++)
      os.writeLong(values[r]);
  }
  
  protected void readValueFromFile(DataInput is) throws IOException
  {
    for(int r = 0; r < values.length; r++)
      values[r] = is.readLong();
  }
  
  public void clearMem()
  {
	super.clearMem();
	values = null;
  }
}
