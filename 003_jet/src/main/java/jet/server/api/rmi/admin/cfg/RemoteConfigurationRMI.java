/*
 * Lets an administration client read and change the server's RMI host and port, both passed as
 * Strings, so no number check happens at this layer.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConfigurationRMI, as its implementations (JRRemoteConfigurationRMI) hold it and its callers use it.
 */
public interface RemoteConfigurationRMI extends Remote
{
	public String getServerRMIHost() throws RemoteException;

	public String getServerRMIPort() throws RemoteException;

	public void setServerRMIHost(String host) throws RemoteException;

	public void setServerRMIPort(String port) throws RemoteException;
}
