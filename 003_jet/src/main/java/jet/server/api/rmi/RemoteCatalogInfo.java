/*
 * Remote view of a catalog: its connection infos as a raw Vector, all data source names as a
 * String array, and whether a report can be created.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote (RMI) view of the server's RemoteCatalogInfo, as its implementations (JRRemoteCatalogInfo) hold it and its callers use it.
 */
public interface RemoteCatalogInfo extends Remote
{
	public Vector getCatConnectionInfos() throws RemoteException;

	public String[] getAllDataSource() throws RemoteException;

	public boolean canCreateReport() throws java.rmi.RemoteException;
}
