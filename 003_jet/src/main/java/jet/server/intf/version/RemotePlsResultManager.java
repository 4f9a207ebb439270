/*
 * Declares an RMI lookup that returns one page of a stored result as a String, given a name, a
 * path and a page number.
 */
package jet.server.intf.version;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemotePlsResultManager, as its implementations (RemotePlsResultManagerImpl, JRRemotePlsResultManager) hold it and its callers use it.
 */
public interface RemotePlsResultManager extends Remote
{
	public String getHtmlPage(String AJrsdName, String APath, int APage) throws Exception, RemoteException;
}
