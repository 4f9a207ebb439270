/*
 * Exception type of the report schedule service for a subreport that cannot be found. It adds no
 * fields, and each constructor forwards the error id, message arguments and cause to
 * JRScheduleException.
 */
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * A subreport that a report names cannot be found.
 */
public class JRSubReportMissedException extends JRScheduleException
{
   public JRSubReportMissedException()
   {
   }
   public JRSubReportMissedException(int errorID)
   {
      super(errorID);
   }
   public JRSubReportMissedException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public JRSubReportMissedException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public JRSubReportMissedException(Throwable t)
   {
      super(t);
   }
}
