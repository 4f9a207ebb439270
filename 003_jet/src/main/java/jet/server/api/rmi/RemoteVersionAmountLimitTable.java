/*
 * Remote table of version amount limits, keyed by cube name, user name and version string. A limit
 * can be read, set or disabled, and changes are committed. All methods also throw
 * RptServerException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.RptServerException;

/**
 * Remote (RMI) view of the server's RemoteVersionAmountLimitTable, as its implementations (JRRemoteVersionAmountLimitTable) hold it and its callers use it.
 */
public interface RemoteVersionAmountLimitTable extends Remote
{
	public int getVersionAmount(String cubeName, String userName, String version) throws RemoteException, RptServerException;

	public void setVersionAmount(String cubeName, String userName, String version, int amount) throws RemoteException, RptServerException;

	public void disableVersionAmount(String cubeName, String userName, String version) throws RemoteException, RptServerException;

	public void commit() throws RemoteException, RptServerException;
}
