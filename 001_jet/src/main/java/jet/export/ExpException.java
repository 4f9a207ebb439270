/*
 * Every constructor hands its arguments to JRException unchanged, except that the error-and-cause
 * form passes null message arguments.
 */
package jet.export;

import jet.JRException;

/**
 * Failure of an export; messages come from resource/JRError by error key.
 */
public class ExpException extends JRException
{
   public ExpException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
   public ExpException(int errorID, Throwable t)
   {
      super(errorID, null, t);
   }
   public ExpException(int errorID)
   {
      super(errorID);
   }
   /**
    * Wraps a cause with no error key of its own.
    */
   public ExpException(Throwable t)
   {
      super(t);
   }
}
