/*
 * Holds an SQL decimal as a BigDecimal with the bNull flag; when a column descriptor is present,
 * values stored through set(BigDecimal) are rounded to its scale. It reads from JDBC and
 * hierarchical datasets, converts to primitive numbers with 0 for a missing value, and copies from
 * DbDecimal or DbDouble holders.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbDecimal extends DbNumber 
{
  public BigDecimal value;
  
  public DbDecimal()
  {
  }
  
  public DbDecimal(DbColDesc desc)
  {
    super(desc);
  }

  public BigDecimal get()
  {
    return value;
  }
  
  public void set(BigDecimal value)
  {
	// A null argument marks the holder null instead of storing a number.
	if(value != null)
	{
	  // Scale comes from the descriptor with half-up rounding: 2.345 at scale 2 becomes 2.35, and
	  // 7 at scale 2 becomes 7.00.
	  if(desc != null)
	    this.value = value.setScale(desc.getScale(), BigDecimal.ROUND_HALF_UP);
	  else
		this.value = value;
	  bNull = false;
	}
	else
	{
	  this.value = value;
	  bNull = true;
	}
  }

  public void set(ResultSet rs, int i) throws SQLException
  {
    BigDecimal v = rs.getBigDecimal(i);
    // bNull is set before set(v), and set then clears it again for a non-null value.
    bNull = rs.wasNull();
    if(!bNull)
      set(v);
  }
  
  public void set(JRHierarchicalDataset dataset, int dataSetColNr) throws SQLException
  {
    BigDecimal v = dataset.getBigDecimal(dataSetColNr);
    // A null BigDecimal also counts as null, even when wasNull reports false.
    bNull = dataset.wasNull() || (v == null);
    if(!bNull)
      set(v);
  }
  
  public String toString()
  {
	if(bNull || value == null)
	  return "NULL";
	else
	  return get().toString();
  }
  
  public Object clone()
  {
	DbDecimal d = new DbDecimal(desc);
	d.bNull = bNull;
	d.value = value;
	return d;
  }

  public boolean equals(DbValue v)
  {
    // BigDecimal.equals also compares scale, so 1.0 and 1.00 are unequal here.
    DbDecimal l = (DbDecimal)v; 
    if(l.bNull != bNull)
      return false;
    else if(bNull)
      return true;
    else if(value != null)
      return value.equals(l.value);
    else if(l.value == null)
      return true;
    else
      return false;
  }
  
  public int compareTo(DbValue v)
  {
    DbDecimal l = (DbDecimal) v;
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
    else
      return value.compareTo(l.value);
  }
  
  public byte byteValue()
  {
	// A missing BigDecimal converts to 0 in each of these primitive conversions.
	if(value != null)
	  return value.byteValue();
	else
	  return 0;  
  }
  
  public short shortValue()
  {
	if(value != null)
	  return value.shortValue();
	else
	  return 0;  
  }
  
  public int intValue()
  {
	if(value != null)
	  return value.intValue();
	else
	  return 0;  
  }
  
  public long longValue()
  {
	if(value != null)
	  return value.longValue();
	else
	  return 0;  
  }
  
  public float floatValue()
  {
	if(value != null)
	  return value.floatValue();
	else
	  return 0;  
  }
  
  public double doubleValue()
  {
	if(value != null)
	  return value.doubleValue();
	else
	  return 0;	
  }
  
  public void set(DbValue v)
  {
	// A DbDouble source goes through new BigDecimal(double), which keeps the double's exact binary
	// value, so 0.1 does not become exactly 0.1; the copy is not rescaled to the descriptor.
	value = (v instanceof DbDouble)
	      ? new BigDecimal(((DbDouble)v).doubleValue())
		  : ((DbDecimal) v).value;
	bNull = v.bNull;
  }
  
  public void setValue(DbNumber n)
  {
	if(n instanceof DbDecimal)
      set((DbValue)n);
	else
	{
	  bNull = n.bNull;
	  // For a null source, value keeps its previous contents.
	  if(!bNull)
	    value = new BigDecimal(n.doubleValue());
	}	
  }

@Override
public void setValue(String value) {
	// Text is parsed as given, without the descriptor's scale; malformed text throws
	// NumberFormatException.
	this.value = new BigDecimal(value);
	bNull = false;
}
}
