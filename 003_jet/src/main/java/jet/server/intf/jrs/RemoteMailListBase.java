/*
 * Declares RMI lookups of mail addresses in a realm: all addresses, those of a group or a role,
 * and one address for a mail identity. The lists come back as raw Vectors, so callers cast each
 * element.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote (RMI) view of the server's RemoteMailListBase, as its implementations (JRRemoteMailListBase) hold it and its callers use it.
 */
public interface RemoteMailListBase extends Remote
{
	public Vector getAllMailAddresses(String realm) throws RemoteException;

	public Vector getGroupMailAddresses(String realm, String groupName) throws RemoteException;

	public String getMailAddress(String mailIdentity, String realm) throws RemoteException;

	public Vector getRoleMailAddresses(String realm, String roleName) throws RemoteException;
}
