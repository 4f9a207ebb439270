/*
 * Column whose every row shares one value: the first value stored through updateValue is cloned
 * and kept, and refreshValue copies it into any holder whatever the row.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class DbConstantColumn extends DbColumn 
{
  DbValue constantValue;
  
  public DbConstantColumn(DbColDesc colDesc) 
  {
    super(colDesc);
  }

  public void updateCell(int row, DbValue DbValue)
  {
  }
  
  public void refreshFromCell(int row, DbValue DbValue)
  {
  }

  public void updateValue(int row, DbValue DbValue)
  {
	// Later values are ignored, so the first call fixes the constant; reset does not clear it.
	if(constantValue == null)
	  constantValue = (DbValue) DbValue.clone(); 
  }
  
  public void refreshValue(int row, DbValue DbValue)
  {
    // Before any update the holder is left unchanged.
    if(constantValue != null)
      DbValue.set(constantValue);
  }
  
  public boolean isNull(int row)
  {
    return false;
  }

  /**
   * Nothing is persisted, so the constant is not part of the file.
   */
  public void writeToFile(DataOutput os) throws IOException
  {
  }

  public void readFromFile(DataInput is) throws IOException
  {
  }

  public void reset()
  {
  }
}
