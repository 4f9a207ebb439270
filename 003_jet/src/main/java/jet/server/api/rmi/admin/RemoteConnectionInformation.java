/*
 * Describes one connection to remote clients through read-only int and String getters: counts,
 * times, limits, the URL and the user. Each getter is a separate remote call, so reading every
 * field costs one round trip per field.
 */
package jet.server.api.rmi.admin;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.admin.ConnectionInformation;

/**
 * Remote (RMI) view of the server's RemoteConnectionInformation, as its implementations (JRRemoteConnectionInformation) hold it and its callers use it.
 */
public interface RemoteConnectionInformation extends Remote
{
	public int getAttempt() throws RemoteException;

	public int getExpire() throws RemoteException;

	public int getIdleExpire() throws RemoteException;

	public int getIdleTime() throws RemoteException;

	public int getInterval() throws RemoteException;

	public int getLockNumber() throws RemoteException;

	public int getMaxCount() throws RemoteException;

	public int getShare() throws RemoteException;

	public int getStartTime() throws RemoteException;

	public String getUrl() throws RemoteException;

	public String getUser() throws RemoteException;

	/**
	 * Returns the local ConnectionInformation type instead of a Remote one. Objects of this
	 * interface itself are what RemoteConnectionPoolManager lists and accepts back in disconnect.
	 */
	public ConnectionInformation getService() throws RemoteException;
}
