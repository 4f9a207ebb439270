/*
 * Package-private mutable holder whose fields are read and changed directly, without accessors.
 */
package jet.client.api;

import java.awt.Frame;

/**
 * What JRAuth knows of one connection that JRClient opens: the frame that owns the login dialog,
 * whether the stored server and proxy credentials are still to be offered (each is offered once),
 * and whether the user cancelled.
 */
class AuthInfo
{
   Frame frame;
   boolean serverCredsPending;
   boolean proxyCredsPending;
   /**
    * Starts false; the constructor never sets it.
    */
   boolean cancelled;

   /**
    * Both pending flags start as the caller gives them.
    */
   AuthInfo(Frame frame, boolean serverCredsPending, boolean proxyCredsPending)
   {
      this.frame = frame;
      this.serverCredsPending = serverCredsPending;
      this.proxyCredsPending = proxyCredsPending;
   }
}
