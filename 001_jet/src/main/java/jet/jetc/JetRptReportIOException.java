/*
 * Common parent of ReadFailureException and WriteFailureException, so one catch clause takes both.
 * Every constructor passes its error ID, message arguments and cause unchanged to the matching
 * JRException constructor.
 */
package jet.jetc;

import jet.JRException;

/**
 * Failure while reading or writing a report, catalog or library file; messages come from resource/JRError.
 */
public class JetRptReportIOException extends JRException
{
   public JetRptReportIOException()
   {
   }
   public JetRptReportIOException(int errorID)
   {
      super(errorID);
   }
   public JetRptReportIOException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public JetRptReportIOException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public JetRptReportIOException(Throwable t)
   {
      super(t);
   }
}
