/*
 * Holds an SQL date as milliseconds in the inherited value field, with bNull marking SQL NULL. It
 * loads from a JDBC result set or a hierarchical dataset, parses text in java.sql.Date form and
 * copies from other DbDate holders.
 */
package jet.connect;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbDate extends DbDateTime 
{
  public DbDate()
  {
  }
  
  public DbDate(Date date)
  {
    value = date.getTime();
    bNull = false;
  }
  
  public DbDate(DbColDesc desc) 
  {
	super(desc);
  }
  
  public final Date getDate()
  {
    return new Date(value);
  }
  
  public final void setDate(Date date)
  {
    value = date.getTime();
    bNull = false;
  }

  public void set(ResultSet rs, int i) throws SQLException
  {
    Date date = rs.getDate(i);
    // On a null date bNull is set and value keeps its previous contents, so readers must check
    // bNull first.
    if(date != null)
    {
      value = date.getTime();
      bNull = rs.wasNull();
    }
    else
      bNull = true;
  }
  
  public void set(JRHierarchicalDataset dataset, int dataSetColNr) throws SQLException
  {
    Date date = dataset.getDate(dataSetColNr);
    if(date != null)
    {
      value = date.getTime();
      bNull = dataset.wasNull();
    }
    else
      bNull = true;
  }
  
  public String toString()
  {
    if(bNull)
      return "NULL";
    else
      return getDate().toString();
  }
  
  public Object clone()
  {
	DbDate d = new DbDate(desc);
	d.bNull = bNull;
	d.value = value;
	return d;
  }

  public void set(DbValue DbValue)
  {
	// The source must be a DbDate; the cast fails for other value types.
	value = ((DbDate) DbValue).value;
	bNull = DbValue.bNull;
  }

@Override
public void setValue(String value) {
	// Date.valueOf expects the yyyy-[m]m-[d]d form; other text throws IllegalArgumentException and
	// leaves the holder unchanged.
	this.value = Date.valueOf(value).getTime();
	bNull = false;
}
}
