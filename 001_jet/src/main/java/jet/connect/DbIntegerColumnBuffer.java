/*
 * Keeps one column's int values in an array parallel to the inherited row flags, exchanging them
 * with DbInteger holders and writing every row as a four-byte int after the flag bytes.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbIntegerColumnBuffer extends DbColumnBuffer
{
  int[] values;
  
  public int[] getBuffer()
  {
    // Returns the live array; writes through it do not touch the row flags.
    return values;
  }
  public DbIntegerColumnBuffer(DbColDesc colDesc, int rowCount) 
  {
    super(colDesc, rowCount);
    
    values = new int[rowCount];
  }
  
  public void updateCell(int row, DbValue DbValue)
  {
    values[row] = ((DbInteger) DbValue).get();
  }
  
  public void refreshFromCell(int row, DbValue DbValue)
  {
    ((DbInteger) DbValue).set(values[row]);
  }

  protected void writeValueToFile(DataOutput os) throws IOException
  {
    // Writes rowCount ints, null rows included, matching the read loop below.
    for(int r = 0; r < values.length; r++)
      os.writeInt(values[r]);
  }
  
  protected void readValueFromFile(DataInput is) throws IOException
  {
    for(int r = 0; r < values.length; r++)
      values[r] = is.readInt();
  }
  
  public void clearMem()
  {
	super.clearMem();
	values = null;
  }
}
