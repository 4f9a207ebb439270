/*
 * Holds an SQL double with the bNull flag. It reads from JDBC and hierarchical datasets, compares
 * with nulls ordered first, narrows to other primitive types by Java casts, and copies from
 * DbDouble, DbDecimal or any DbNumber.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbDouble extends DbNumber 
{
  public double value;
  
  public DbDouble()
  {
  }
  
  public DbDouble(double value)
  {
    this.value = value;
    bNull = false;
  }
  
  public DbDouble(DbColDesc desc)
  {
    super(desc);
  }

  public double get()
  {
    return value;
  }

  public void set(double value)
  {
    this.value = value;
    bNull = false;
  }
  
  public void set(ResultSet rs, int i) throws SQLException
  {
    value = rs.getDouble(i);
    // getDouble returns 0 for SQL NULL, so the flag from wasNull is what marks the null.
    bNull = rs.wasNull();
  }

  public void set(JRHierarchicalDataset dataset, int dataSetColNr) throws SQLException
  {
    value = dataset.getDouble(dataSetColNr);
    bNull = dataset.wasNull();
  }
  
  public String toString()
  {
	if(bNull)
	  return "NULL";
	else
	  return String.valueOf(value);
  }
  
  public Object clone()
  {
	DbDouble d = new DbDouble(desc);
	d.bNull = bNull;
	d.value = value;
	return d;
  }

  public boolean equals(DbValue v)
  {
    // The argument must be a DbDouble. Values are compared with ==, so NaN never equals NaN while
    // 0.0 equals -0.0.
    DbDouble l = (DbDouble) v;
    if(l.bNull != bNull)
      return false;
    else if(bNull)
      return true;
    else
      return value == l.value;
  }
  
  /**
   * Null sorts first. If either value is NaN, neither == nor < holds and 1 is returned.
   */
  public int compareTo(DbValue v)
  {
    DbDouble l = (DbDouble) v;
    if(l.bNull)
    {
      if(bNull)
        return 0;
      else
        return 1;
    }
    else if(bNull)
    {
      if(l.bNull)
        return 0;
      else
        return -1;
     }
    else if(value == l.value)
      return 0;
    else if(value < l.value)
      return -1;
    else
      return 1;
  }
  
  public byte byteValue()
  {
	// Narrowing goes through int: 300.7 truncates to 300 and then wraps to byte 44.
	return (byte) value;
  }
  
  public short shortValue()
  {
	return (short) value;
  }
  
  public int intValue()
  {
	return (int) value;
  }
  
  public long longValue()
  {
	return (long) value;
  }
  
  public float floatValue()
  {
	return (float) value;
  }
  
  public double doubleValue()
  {
	return value;
  }

  public void set(DbValue v)
  {
	// A DbDecimal source is read through its doubleValue, which gives 0 for a missing BigDecimal;
	// bNull is then copied from the source.
	if(v instanceof DbDecimal)
	  set(((DbDecimal)v).doubleValue());
	else 
	  value = ((DbDouble)v).value;
	bNull = v.bNull;
  }
  
  public void setValue(DbNumber n)
  {
	if(n instanceof DbDouble)
      set((DbValue)n);
	else
	{
	  bNull = n.bNull;
	  if(!bNull)
	    value = n.doubleValue();
	}
  }

@Override
public void setValue(String value) {
	try
	{
	  // Unparseable text stores NaN and still marks the holder non-null.
	  this.value = Double.valueOf(value);
	}
	catch(NumberFormatException e)
	{
	  this.value = Double.NaN;	
	}
	bNull = false;
}
  
}
