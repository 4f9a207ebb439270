/*
 * Declares a single RMI lookup that returns connection settings as java.util.Properties for a
 * given name.
 */
package jet.server.intf.engine;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Remote (RMI) view of the server's ConnectionInfoProvider, as its implementations (JRConnectionInfoProviderService, ConnectionInfoProviderImpl) hold it and its callers use it.
 */
public interface ConnectionInfoProvider extends Remote
{
	public Properties getConnectionInfo(String name) throws RemoteException;
}
