package jet.server.event.subscriber;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Iterator;

import jet.server.event.EventHandler;
import jet.server.event.FilterImpl;
import jet.server.event.Selector;
import jet.server.event.Subscriber;
import jet.server.event.core.InputChannelImpl;
import jet.server.event.core.RouterService;
import jet.server.event.publisher.PublishService;
import jet.server.log.ServiceLogger;
import jet.server.rmi.RemoteObjectFactory;

public final class SubscribeService
{
  /**
   * Created on the first newInstance call and shared by every later call.
   */
  private static SubscribeService instance = null;

  public static SubscribeService newInstance() {
    if (instance == null) {
      instance = new SubscribeService();
    }
    return instance;
  }

  /**
   * Keyed by the decimal string of each subscriber's id, the same key destroy uses to remove the
   * subscriber.
   */
  private Hashtable subscribers = new Hashtable();

  public Subscriber createSubscriber(String serverAddr, int serverPort, EventHandler handler)
  {
    if ((serverAddr == null) || (serverAddr.trim().length() == 0)) {
      throw new IllegalArgumentException("serverAddr can not be null.");
    }
    if (handler == null) {
      throw new IllegalArgumentException("handler can not be null.");
    }
    SubscriberImpl rc = new SubscriberImpl(serverAddr, serverPort, handler);
    this.subscribers.put(String.valueOf(rc.getId()), rc);
    return rc;
  }

  public Subscriber createSubscriber(EventHandler handler) {
    return createSubscriber("0.0.0.0", 0, handler);
  }

  public Iterator getAllSubscribers() {
    return this.subscribers.values().iterator();
  }

  public void destroySubscriber(Subscriber subscriber) throws RemoteException {
    subscriber.destroy();
  }

  public void destroyAllSubscribers() {
    // release does not touch the table, so the loop can iterate safely and the table is cleared
    // once afterwards.
    Iterator it = getAllSubscribers();
    while (it.hasNext()) {
      SubscriberImpl subscriber = (SubscriberImpl)it.next();
      subscriber.release();
    }
    this.subscribers.clear();
  }

  private SubscribeService()
  {
  }

  private static String serverInfo(String serverAddr, int serverPort) {
    StringBuffer buf = new StringBuffer();
    buf.append(serverAddr).append(":").append(serverPort);
    return buf.substring(0);
  }

  private class SubscriberImpl
    implements Subscriber
  {
    String serverAddr;
    int serverPort;
    FilterImpl filter = new FilterImpl();
    InputChannelImpl channel;
    boolean active = false;
    boolean local = false;
    EventHandler handler = null;
    private RouterService routerService;
    private int agentId;

    public SubscriberImpl(String serverAddr, int serverPort, EventHandler handler)
    {
      this.serverAddr = serverAddr;
      this.serverPort = serverPort;
      this.handler = handler;
      try {
        this.channel = new InputChannelImpl(handler);
      }
      catch (RemoteException e)
      {
        // the channel is created again on activate()
      }

      if ("0.0.0.0".equals(this.serverAddr))
        this.local = true;
    }

    public String getServerInfo() {
      return SubscribeService.serverInfo(this.serverAddr, this.serverPort);
    }
    public int getId() {
      return hashCode();
    }

    public void addSelector(Selector selector) {
      this.filter.addSelector(selector);
    }

    public Selector getSelector(String topic) {
      return this.filter.getSelector(topic);
    }

    public Selector[] getAllSelectors() {
      return this.filter.getAllSelectors();
    }

    public void delSelector(String topic) {
      this.filter.delSelector(topic);
    }

    public void delAllSelectors() {
      this.filter.delAllSelectors();
    }

    public synchronized void activate() throws Exception
    {
      if (this.active) {
        return;
      }

      if (this.channel == null) {
        this.channel = new InputChannelImpl(this.handler);
      }

      // A router is looked up and an agent created only when no router is held, which means on the
      // first activation or after release has cleared it; otherwise the existing agent is
      // re-enabled.
      if (this.routerService == null)
      {
        if (this.local) {
          this.routerService = PublishService.newInstance().getRouterService();
          if (this.routerService == null) {
            throw new Exception("The local PublishService has not been start.");
          }
        }
        else
        {
          this.routerService = ((RouterService)RemoteObjectFactory.getRemoteObject(this.serverAddr, this.serverPort, "d1957da4-976f-4bf9-b242-93f3cd72d239"));

          if (this.routerService == null) {
            throw new Exception("The remote PublishService has not been start.");
          }
        }

        // The returned id is kept for all later enable, disable, update and destroy calls on this
        // agent.
        this.agentId = this.routerService.createAgent(filter, channel);
      }
      else {
        this.routerService.enableAgent(this.agentId);
      }
      this.channel.activate();
      // Set last, so an exception anywhere above leaves the subscriber inactive and a later
      // activate tries again.
      this.active = true;
    }

    public synchronized void deactivate() throws Exception {
      this.active = false;
      this.channel.deactivate();
      // The agent stays registered but disabled, so the next activate only re-enables it.
      if (this.routerService != null)
        this.routerService.disableAgent(this.agentId);
    }

    public synchronized void destroy()
    {
      try {
        release();
      } catch (Exception e) {
        // ignored; the subscriber is removed regardless
      }
      finally
      {
        synchronized (SubscribeService.this) {
          SubscribeService.this.subscribers.remove(String.valueOf(getId()));
        }

      }

      // Only destroy tears the channel down; release merely deactivates it, so a released
      // subscriber can be activated again.
      if (this.channel != null) {
        this.channel.destroy();
        this.channel = null;
      }
      this.routerService = null;
    }

    public synchronized void update() throws Exception {
      // Once activated, selector changes are pushed to the router by this call; with no router
      // held it does nothing.
      if (this.routerService != null)
        this.routerService.updateAgent(this.agentId, this.filter);
    }

    public synchronized boolean isActive()
    {
      return this.active;
    }
    public synchronized boolean isValid() {
      // Returns false when no router is held, or when the echo call fails, in which case the error
      // is logged.
      boolean rc = false;
      if (this.routerService != null)
        try {
          this.routerService.echo();
          rc = true;
        } catch (RemoteException e) {
          ServiceLogger.logError(e, 3);
        }
      return rc;
    }

    synchronized void release()
    {
      try {
        if (this.routerService != null) {
          this.routerService.destroyAgent(this.agentId);
        }
      } catch (Exception e) {
        ServiceLogger.logError(e, 3);
      } finally {
        try {
          if (this.channel != null)
            this.channel.deactivate();
        } catch (Exception e) {
          ServiceLogger.logError(e, 3);
        }
        this.active = false;
        this.routerService = null;
      }
    }
  }
}
