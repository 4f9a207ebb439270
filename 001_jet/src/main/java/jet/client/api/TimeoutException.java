/*
 * Built from an error ID alone, which is passed unchanged to JCException.
 */
package jet.client.api;

import jet.JCException;

/**
 * The server did not answer in the time the client waits; messages come from resource/JCError.
 */
public class TimeoutException extends JCException
{
   public TimeoutException(int errorID)
   {
      super(errorID);
   }
}
