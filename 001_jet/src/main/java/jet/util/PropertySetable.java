/*
 * Lets a report result object expose its properties by name, by index, or as one table.
 */
package jet.util;

import java.util.Hashtable;

/**
 * An object whose properties are read by name or by index (a result object of the report).
 */
public interface PropertySetable
{
   public Hashtable getProperties();

   public Propertiable getPropertyByName(String property);

   public Propertiable getProperty(short index);
}
