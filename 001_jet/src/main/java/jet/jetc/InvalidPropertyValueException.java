/*
 * Each constructor forwards its error id, message arguments and cause to JetRptReportIOException,
 * so a handler that catches that type catches this one as well.
 */
package jet.jetc;

/**
 * A property read from a file holds a value it cannot take.
 */
public class InvalidPropertyValueException extends JetRptReportIOException
{
   public InvalidPropertyValueException()
   {
   }
   public InvalidPropertyValueException(int errorID)
   {
      super(errorID);
   }
   public InvalidPropertyValueException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public InvalidPropertyValueException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public InvalidPropertyValueException(Throwable t)
   {
      super(t);
   }
}
