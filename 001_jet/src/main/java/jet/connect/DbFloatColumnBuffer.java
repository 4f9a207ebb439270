/*
 * Keeps one column's float values in an array parallel to the inherited row flags, exchanging them
 * with DbReal holders and writing every row as a four-byte float after the flag bytes.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbFloatColumnBuffer extends DbColumnBuffer
{
  float[] values;
  
  public float[] getBuffer()
  {
    return values;
  }
  public DbFloatColumnBuffer(DbColDesc colDesc, int rowCount) 
  {
    super(colDesc, rowCount);
    values = new float[rowCount];
  }
  
  public void updateCell(int row, DbValue dbValue)
  {
    // The holder must be a DbReal; other value types fail the cast.
    values[row] = ((DbReal) dbValue).get();
  }
  
  public void refreshFromCell(int row, DbValue dbValue)
  {
    ((DbReal) dbValue).set(values[row]);
  }

  protected void writeValueToFile(DataOutput os) throws IOException
  {
    // Null rows are written too, keeping the block at 4 times rowCount bytes so readValueFromFile
    // can read it back by position.
    for(int r = 0; r < values.length; r++)
      os.writeFloat(values[r]);
  }
  
  protected void readValueFromFile(DataInput is) throws IOException
  {
    for(int r = 0; r < values.length; r++)
      values[r] = is.readFloat();
  }
  
  public void clearMem()
  {
	super.clearMem();
	values = null;
  }
  
}
