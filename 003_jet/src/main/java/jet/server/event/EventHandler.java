/*
 * Declares the single remote callback through which a TopicEvent is handed to a handler; every
 * delivery can fail with RemoteException.
 */
package jet.server.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's EventHandler, as its implementations (ProfileDataReceiver, RouterServiceImpl, MonitorEventHandler…) hold it and its callers use it.
 */
public interface EventHandler extends Remote
{
	public void process(TopicEvent event) throws RemoteException;
}
