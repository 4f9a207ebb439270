/*
 * Extends the remote resource manager with one RMI call that marks a report result version as
 * viewed by a user.
 */
package jet.server.intf.rmi;

import java.rmi.RemoteException;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.RemoteResourceManager;

public interface RemoteExResourceManager extends RemoteResourceManager {

    public void setResultVersionViewed(String reportPath, String resultName, int reportType, String userName, int versionNo) throws NoPrivilegeException, UnknownResource, RemoteException;
}
