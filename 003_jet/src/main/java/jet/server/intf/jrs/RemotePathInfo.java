/*
 * Read-only RMI view of one resource path: owner user id, path, name, parent path, description,
 * and type flags such as directory, file, catalog and report. Only getRealPath declares
 * RptServerException, so it is the one call that can fail for reasons other than transport.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.RptServerException;

/**
 * Remote (RMI) view of the server's RemotePathInfo, as its implementations (JRRemotePathInfo) hold it and its callers use it.
 */
public interface RemotePathInfo extends Remote
{
	public String getUserID() throws RemoteException;

	public String getPath() throws RemoteException;

	public String getName() throws RemoteException;

	public String getParentPath() throws RemoteException;

	public String getRealPath() throws RptServerException, RemoteException;

	public String getDescription() throws RemoteException;

	public boolean isResourceNode() throws RemoteException;

	public boolean isShared() throws RemoteException;

	public boolean isDir() throws RemoteException;

	public boolean isFile() throws RemoteException;

	public boolean isCatalog() throws RemoteException;

	public boolean isSelfContainReport() throws RemoteException;

	public boolean isReport() throws RemoteException;
}
