/*
 * Adds no state. The numbered constructor gets its message through JRException's error id and
 * arguments.
 */
package jet;

/**
 * Thrown when a report engine is asked to work after it has been stopped.
 */
public class JRStopEngineException extends JRException
{
   public JRStopEngineException()
   {
   }
   public JRStopEngineException(int errorID, Object[] args, Throwable t)
   {
      super(errorID, args, t);
   }
}
