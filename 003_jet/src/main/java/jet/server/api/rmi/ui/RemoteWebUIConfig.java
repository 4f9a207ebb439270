/*
 * Lets a remote client read and switch, over RMI, whether the virtual appliance welcome page is
 * shown. It mirrors the local WebUIConfig.
 */
package jet.server.api.rmi.ui;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteWebUIConfig, as its implementations (JRRemoteWebUIConfig) hold it and its callers use it.
 */
public interface RemoteWebUIConfig extends Remote
{
	/**
	 * Same pair of methods as WebUIConfig, with RemoteException added to each.
	 */
	public boolean getShowVirtualApplianceWelcomePage() throws RemoteException;

	public void setShowVirtualApplianceWelcomePage(boolean show) throws RemoteException;
}
