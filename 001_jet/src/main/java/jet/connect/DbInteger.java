/*
 * Holds an SQL integer with the bNull flag, read from JDBC or a hierarchical dataset, compared
 * with nulls first and converted to other numeric types. setValue copies from any DbNumber,
 * truncating non-integer sources.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbInteger extends DbNumber 
{
  public int value;
  
  public DbInteger()
  {
  }
  
  public DbInteger(int value)
  {
    this.value = value;
    bNull = false;
  }
  
  public DbInteger(DbColDesc desc)
  {
    super(desc);
  }

  public int get()
  {
    return value;
  }

  public void set(int value)
  {
    this.value = value;
    bNull = false;
  }
  
  public void set(ResultSet rs, int i) throws SQLException
  {
    // getInt returns 0 for SQL NULL; wasNull then sets the flag.
    value = rs.getInt(i);
    bNull = rs.wasNull();
  }

  public void set(JRHierarchicalDataset dataset, int dataSetColNr) throws SQLException
  {
    value = dataset.getInt(dataSetColNr);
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
	DbInteger d = new DbInteger(desc);
	d.bNull = bNull;
	d.value = value;
	return d;
  }

  public boolean equals(DbValue v)
  {
	// Any argument that is not a DbInteger is unequal, even one holding the same number.
	if(v instanceof DbInteger)
	{
      DbInteger l = (DbInteger) v;
      if(l.bNull != bNull)
        return false;
      else if(bNull)
        return true;
      else
        return value == l.value;
	}
	else
	  return false;	
  }
  
  /**
   * Null sorts before non-null: null versus 3 gives -1. The argument must be a DbInteger.
   */
  public int compareTo(DbValue v)
  {
    DbInteger l = (DbInteger) v;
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
	// Keeps the low eight bits: 300 becomes 44.
	return (byte) value;
  }
  
  public short shortValue()
  {
	return (short) value;
  }
  
  public int intValue()
  {
	return value;
  }
  
  public long longValue()
  {
	return value;
  }
  
  public float floatValue()
  {
	return value;
  }
  
  public double doubleValue()
  {
	return value;
  }

  public void set(DbValue v)
  {
	value = ((DbInteger)v).value;
	bNull = v.bNull;
  }
  
  public void setValue(DbNumber n)
  {
	if(n instanceof DbInteger)
      set((DbValue)n);
	else
	{
	  bNull = n.bNull;
	  // Other number types go through intValue, so a DbDouble 3.9 gives 3; a null source leaves
	  // value unchanged.
	  if(!bNull)
	    value = n.intValue();
	}
  }

@Override
public void setValue(String value) {
	// Unparseable text throws NumberFormatException and leaves the holder unchanged.
	this.value = Integer.parseInt(value);
	bNull = false;
}
  
}
