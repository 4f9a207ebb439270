/*
 * Declares remote agent management: createAgent pairs a Filter with an InputChannel and returns an
 * int id, which the update, enable, disable and destroy calls take. process submits one event and
 * echo returns a String.
 */
package jet.server.event.core;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.event.Filter;
import jet.server.event.TopicEvent;

/**
 * Remote (RMI) view of the server's RouterService, as its implementations (RouterServiceImpl) hold it and its callers use it.
 */
public interface RouterService extends Remote
{
	public int createAgent(Filter filter, InputChannel accept) throws RemoteException;

	public void destroyAgent(int agentId) throws RemoteException;

	public void updateAgent(int agentId, Filter filter) throws RemoteException;

	public void enableAgent(int agentId) throws RemoteException;

	public void disableAgent(int agentId) throws RemoteException;

	public void process(TopicEvent event) throws RemoteException;

	public String echo() throws RemoteException;
}
