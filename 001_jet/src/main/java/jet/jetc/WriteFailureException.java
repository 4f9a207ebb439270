/*
 * Each constructor forwards its error ID, arguments and cause unchanged to
 * JetRptReportIOException, so a catch of that type also takes write failures.
 */
package jet.jetc;

/**
 * A report file could not be written.
 */
public class WriteFailureException extends JetRptReportIOException
{
   public WriteFailureException()
   {
   }
   public WriteFailureException(int errorID)
   {
      super(errorID);
   }
   public WriteFailureException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public WriteFailureException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public WriteFailureException(Throwable t)
   {
      super(t);
   }
}
