/*
 * Keeps one column's double values in an array parallel to the inherited row flags, copying them
 * to and from DbDouble holders and writing all rows to file as eight-byte doubles after the flag
 * bytes.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbDoubleColumnBuffer extends DbColumnBuffer
{
  double[] values;
  boolean clearMem = false;
  
  public double[] getBuffer()
  {
    // Returns the live array, so changes through it bypass the row flags.
    return values;
  }
  public DbDoubleColumnBuffer(DbColDesc desc, int rowCount) 
  {
    super(desc, rowCount);
    values = new double[rowCount];
  }
  
  public void updateCell(int row, DbValue DbValue)
  {
    values[row] = ((DbDouble) DbValue).get();
  }
  
  public void refreshFromCell(int row, DbValue DbValue)
  {
    ((DbDouble) DbValue).set(values[row]);
  }
  
  protected void writeValueToFile(DataOutput os) throws IOException
  {
    // Every row is written, null ones included, so the value block is 8 times rowCount bytes.
    for(int r = 0; r < values.length; r++)
      os.writeDouble(values[r]);
  }
  
  protected void readValueFromFile(DataInput is) throws IOException
  {
    for(int r = 0; r < values.length; r++)
      values[r] = is.readDouble();
  }
  
  public void clearMem()
  {
	super.clearMem();
	values = null;
  }  
}
