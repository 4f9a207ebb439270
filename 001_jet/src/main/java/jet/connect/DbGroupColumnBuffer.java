/*
 * Gives a group field a column whose methods all do nothing. The page code can then treat every
 * column alike, while the field's values are handled elsewhere.
 */
package jet.connect;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Column of a groupable or group-level field. Such fields take no room in a page (the record size
 * leaves them out): their values come from the record model's Groupable when a record is
 * refreshed, so the column stores and writes nothing and leaves the record's value as it is.
 */
public class DbGroupColumnBuffer extends DbColumn
{
  public DbGroupColumnBuffer(DbColDesc colDesc)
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
  }

  public void refreshValue(int row, DbValue DbValue)
  {
  }

  /**
   * Always reports not null, because the column holds no value of its own to test.
   */
  public boolean isNull(int row)
  {
    return false;
  }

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
