/*
 * Lets an administration client reload, list and update the server's loggers over RMI. The raw
 * Vector gives no element type, so each entry must be cast.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote (RMI) view of the server's RemoteConfigurationLog, as its implementations (JRRemoteConfigurationLog) hold it and its callers use it.
 */
public interface RemoteConfigurationLog extends Remote
{
	public void load() throws RemoteException;

	/**
	 * Unlike load, it reports its result as a boolean.
	 */
	public boolean update() throws RemoteException;

	public Vector getLoggers() throws RemoteException;
}
