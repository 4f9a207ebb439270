/*
 * Remote endpoint for events pushed to a subscriber. put hands each object to an ActiveQueue, and
 * the queue calls back method, which casts the object to TopicEvent and passes it to the handler
 * given at construction. activate, deactivate and destroy just forward to the queue.
 */
package jet.server.event.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.TopicEvent;
import jet.server.event.util.ActiveQueue;

public final class InputChannelImpl extends UnicastRemoteObject
  implements InputChannel, ActiveQueue.CallBack
{
  private static final long serialVersionUID = -8483408460159834966L;
  private ActiveQueue queue = null;
  private EventHandler handler;

  public InputChannelImpl(EventHandler handler)
    throws RemoteException
  {
    // The export port comes from the server settings, and 0 is used when it does not parse, which
    // lets RMI pick any free port.
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

    this.handler = handler;
    this.queue = new ActiveQueue(this, 1);
  }

  public void put(Object data) throws RemoteException {
    this.queue.enqueue(data, 0);
  }

  public void method(Object data) {
    try {
      this.handler.process((TopicEvent)data);
    } catch (Throwable t) {
      t.printStackTrace();
    }
  }

  public void activate() {
    this.queue.activate();
  }

  public void deactivate() {
    this.queue.deactivate();
  }

  public void destroy() {
    this.queue.destroy();
  }
}
