/*
 * Checked exception for cross reference failures, carrying only a message.
 */
package jet.util;

/**
 * Failure while building or reading the cross reference tables of a catalog.
 */
public class CrossRefException extends Exception
{
   public CrossRefException(String message)
   {
      super(message);
   }
}
