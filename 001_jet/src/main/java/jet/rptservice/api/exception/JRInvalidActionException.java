/*
 * A JRScheduleException subtype for refused design actions. Both constructors need an error ID and
 * message arguments; the cause is optional and is null in the short form.
 */
package jet.rptservice.api.exception;

/**
 * A design action that cannot be done on the current report; messages come from resource/JRError.
 */
public class JRInvalidActionException extends JRScheduleException
{
   public JRInvalidActionException(int errorID, Object[] args)
   {
      super(errorID, args, null);
   }
   public JRInvalidActionException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
}
