/*
 * Exception type of the report schedule service for an unknown or invalid id or value. It keeps
 * nothing itself, and each constructor passes its arguments straight to JRScheduleException.
 */
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * A report set, report, view or other id or value given to a report service is not known or not valid; messages come from resource/JRError.
 */
public class JRSInvalidParameterException extends JRScheduleException
{
   public JRSInvalidParameterException()
   {
   }
   public JRSInvalidParameterException(int errorID)
   {
      super(errorID);
   }
   public JRSInvalidParameterException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   /**
    * The args go with errorID to the superclass, which uses them for the message text.
    */
   public JRSInvalidParameterException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public JRSInvalidParameterException(Throwable t)
   {
      super(t);
   }
}
