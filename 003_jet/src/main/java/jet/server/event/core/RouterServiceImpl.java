/*
 * Fans each published event out to subscriber agents. createAgent pairs a filter with a
 * subscriber's input channel and returns an id, and the other agent calls look the agent up by
 * that id. process offers every event to all agents and drops any agent whose channel fails
 * remotely. All access to the agent table is synchronized on the router.
 */
package jet.server.event.core;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.event.EventHandler;
import jet.server.event.Filter;
import jet.server.event.TopicEvent;

public final class RouterServiceImpl extends UnicastRemoteObject
  implements RouterService, EventHandler
{
  private static final long serialVersionUID = 762631669047955247L;
  /**
   * Keyed by the decimal string of each agent's id.
   */
  private Hashtable agents = new Hashtable();
  private ArrayList staleAgents = new ArrayList();

  public RouterServiceImpl()
    throws RemoteException
  {
    super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
  }

  public synchronized int createAgent(Filter filter, InputChannel accept)
    throws RemoteException
  {
    SubscriberAgent agent = new SubscriberAgent(filter, accept);
    this.agents.put(String.valueOf(agent.id()), agent);
    return agent.id();
  }

  public synchronized void destroyAgent(int agentId) throws RemoteException {
    this.agents.remove(String.valueOf(agentId));
  }

  /**
   * An id with no agent here makes get return null, so the call fails with a NullPointerException;
   * enableAgent and disableAgent behave the same way.
   */
  public synchronized void updateAgent(int agentId, Filter filter) throws RemoteException {
    ((SubscriberAgent)this.agents.get(String.valueOf(agentId))).setFilter(filter);
  }

  public synchronized void enableAgent(int agentId) throws RemoteException {
    ((SubscriberAgent)this.agents.get(String.valueOf(agentId))).enabled = true;
  }

  public synchronized void disableAgent(int agentId) throws RemoteException {
    ((SubscriberAgent)this.agents.get(String.valueOf(agentId))).enabled = false;
  }

  public synchronized void process(TopicEvent event)
  {
    for (SubscriberAgent agent : (Collection<SubscriberAgent>)this.agents.values()) {
      try {
        agent.handle(event);
      }
      catch (RemoteException e) {
        // Failed agents are collected and removed after the loop, because removing them from the
        // table mid-iteration would make the fail-fast iterator throw
        // ConcurrentModificationException.
        this.staleAgents.add(agent);
      }
    }

    while (!this.staleAgents.isEmpty()) {
      SubscriberAgent agent = (SubscriberAgent)this.staleAgents.remove(0);
      this.agents.remove(String.valueOf(agent.id()));
    }
  }

  /**
   * Returns a constant so a client can check that the router is still reachable; the subscriber's
   * isValid uses it that way.
   */
  public String echo() throws RemoteException {
    return "Hello";
  }

  private static class SubscriberAgent {
    Filter filter;
    InputChannel accept;
    boolean enabled = true;

    SubscriberAgent(Filter filter, InputChannel accept) {
      this.filter = filter;
      this.accept = accept;
    }

    int id() {
      // The id is the object's hash code, which this class does not override.
      return hashCode();
    }

    public synchronized void handle(TopicEvent event) throws RemoteException {
      // An agent with no filter or no channel silently drops every event, as does a disabled agent
      // or a filter that rejects the event. A RemoteException from put propagates so that process
      // can remove the agent.
      if ((this.filter == null) || (this.accept == null))
        return;
      if ((this.enabled) && (this.filter.accept(event)))
        this.accept.put(event);
    }

    synchronized void setFilter(Filter filter)
    {
      this.filter = filter;
    }
  }
}
