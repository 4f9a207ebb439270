/*
 * Contract for values that can be cloned and compared with one another.
 */
package jet.util;

/**
 * A database value that can be copied and ordered (jet.connect.DbValue).
 */
public interface DbValueable
{
   public Object clone();

   public int compareTo(DbValueable obj);
}
