/*
 * Adds no state to JRException. Each constructor forwards to the matching parent constructor, so a
 * caller can give an error ID, message arguments, a cause, any combination the constructors allow,
 * or nothing.
 */
package jet.rptservice.api.exception;

import jet.JRException;

/**
 * Failure while running (scheduling) a report; messages come from resource/JRError.
 */
public class JRScheduleException extends JRException
{
   public JRScheduleException()
   {
   }
   public JRScheduleException(int errorID)
   {
      super(errorID);
   }
   public JRScheduleException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public JRScheduleException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public JRScheduleException(Throwable t)
   {
      super(t);
   }
}
