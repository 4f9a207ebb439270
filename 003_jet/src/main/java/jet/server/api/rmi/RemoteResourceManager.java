package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;

/**
 * Remote (RMI) view of the server's RemoteResourceManager, as its implementations (RemoteExResourceManager) hold it and its callers use it.
 */
public interface RemoteResourceManager extends Remote
{
	public void setResultVersionViewed(String reportPath, String resultName, int reportType, String userName, int versionNo) throws NoPrivilegeException, UnknownResource, RemoteException;
}
