/*
 * Declares remote posting of an event at an integer priority, either as a ready TopicEvent or as
 * separate topic, type and object arguments; method takes any Object.
 */
package jet.server.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's EventQueue, as its implementations (EventQueueImpl) hold it and its callers use it.
 */
public interface EventQueue extends Remote
{
	public void postEvent(String topic, int type, Object evt, int priority) throws RemoteException;

	public void postEvent(TopicEvent evt, int priority) throws RemoteException;

	public void method(Object object) throws RemoteException;
}
