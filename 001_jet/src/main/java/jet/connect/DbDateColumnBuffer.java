/*
 * Stores dates in the inherited long array and file format as millisecond values, changing only
 * the holder type to DbDate.
 */
package jet.connect;

public class DbDateColumnBuffer extends DbLongColumnBuffer 
{
  public DbDateColumnBuffer(DbColDesc desc, int rowCount) 
  {
    super(desc, rowCount);
  }

  public void updateCell(int row, DbValue DbValue)
  {
	values[row] = ((DbDate) DbValue).get();
  }
  
  public void refreshFromCell(int row, DbValue DbValue)
  {
	((DbDate) DbValue).set(values[row]);
  }

}
