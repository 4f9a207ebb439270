/*
 * Each constructor forwards its error ID, arguments and cause unchanged to
 * JetRptReportIOException, so a catch of that type also takes read failures.
 */
package jet.jetc;

/**
 * A report file could not be read.
 */
public class ReadFailureException extends JetRptReportIOException
{
   public ReadFailureException()
   {
   }
   public ReadFailureException(int errorID)
   {
      super(errorID);
   }
   public ReadFailureException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public ReadFailureException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public ReadFailureException(Throwable t)
   {
      super(t);
   }
}
