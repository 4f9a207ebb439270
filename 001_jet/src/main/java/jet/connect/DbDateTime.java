/*
 * Base for date and time holders that keep one long millisecond value plus the null flag, and
 * compare, test equality and format on that value.
 */
package jet.connect;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class DbDateTime extends DbValue 
{
  /**
   * Milliseconds since the epoch, as from java.util.Date.getTime.
   */
  public long value;
  
  public DbDateTime()
  {
	super();
  }
  
  public DbDateTime(DbColDesc desc)
  {
    super(desc);
  }

  public long get()
  {
    return value;
  }
  
  public void set(long value)
  {
    this.value = value;
    bNull = false;
  }

  public Date toUtilDate()
  {
    return new Date(value);
  }
  
  public Date toSqlDate()
  {
    return new java.sql.Date(value);
  }
  
  public String toFormatString(String fmt)
  {
    // A new formatter is built on each call, so the pattern may differ from call to call.
    SimpleDateFormat dateFmt = new java.text.SimpleDateFormat(fmt);
    return dateFmt.format(new Date(value));    
  }

  public boolean equals(DbValue v)
  {
    if(this == v)
      return true;
    if(v.bNull != bNull)
      return false;
    // Two nulls are equal whatever their stored values.
    if(bNull)
      return true;
    if(v instanceof DbDateTime)
    {
      DbDateTime l = (DbDateTime) v;
      return value == l.value;
    }
    else return false;
  }
  
  
  /**
   * Null sorts before any non-null: null versus 5 returns -1, 5 versus null returns 1, two nulls
   * return 0. The argument must be a DbDateTime.
   */
  public int compareTo(DbValue v)
  {
    DbDateTime l = (DbDateTime) v;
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
 
  public void setValue(DbValue v)
  {
    DbDateTime l = (DbDateTime)v;
    value = l.value;
    bNull = v.bNull;
  }

}
