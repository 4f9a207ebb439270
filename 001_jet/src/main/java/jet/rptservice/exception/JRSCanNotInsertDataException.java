/*
 * Exception type of the report schedule service for a failed insert. It has no state or logic of
 * its own, and every constructor hands its error id, message arguments or cause unchanged to
 * JRScheduleException.
 */
package jet.rptservice.exception;

import jet.rptservice.api.exception.JRScheduleException;

/**
 * A data object cannot be inserted where the action asks.
 */
public class JRSCanNotInsertDataException extends JRScheduleException
{
   public JRSCanNotInsertDataException()
   {
   }
   public JRSCanNotInsertDataException(int errorID)
   {
      super(errorID);
   }
   public JRSCanNotInsertDataException(int errorID, Throwable t)
   {
      super(errorID, t);
   }
   public JRSCanNotInsertDataException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public JRSCanNotInsertDataException(Throwable t)
   {
      super(t);
   }
}
