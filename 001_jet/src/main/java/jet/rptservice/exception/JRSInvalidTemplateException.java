/*
 * Exception type of the report schedule service for an unusable template. Like its siblings it
 * adds no fields, and each constructor passes the error id, message arguments and cause to
 * JRScheduleException.
 */
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * A report template cannot be used.
 */
public class JRSInvalidTemplateException extends JRScheduleException
{
   public JRSInvalidTemplateException()
   {
   }
   public JRSInvalidTemplateException(int errorID)
   {
      super(errorID);
   }
   public JRSInvalidTemplateException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public JRSInvalidTemplateException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public JRSInvalidTemplateException(Throwable t)
   {
      super(t);
   }
}
