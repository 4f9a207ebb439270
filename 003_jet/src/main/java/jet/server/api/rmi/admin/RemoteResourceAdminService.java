/*
 * Changes a resource tree over RMI. addNode creates a node of a given byte type at a path and
 * returns a String, while deleteNode and editNode act on an existing node named by key. Each call
 * is scoped by rpid, and the add and edit calls carry a Hashtable of info. Every call can fail
 * with several resource-specific exceptions.
 */
package jet.server.api.rmi.admin;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Hashtable;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;

/**
 * Remote (RMI) view of the server's RemoteResourceAdminService, as its implementations (JRRemoteResourceAdminService) hold it and its callers use it.
 */
public interface RemoteResourceAdminService extends Remote
{
	public String addNode(String rpid, String path, byte nodeType, Hashtable info) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException, RemoteException;

	public void deleteNode(String rpid, String key) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException, RemoteException;

	/**
	 * Declares IOException rather than RemoteException, which RMI accepts because RemoteException
	 * extends IOException. A caller catching only RemoteException will not compile.
	 */
	public void editNode(String rpid, String key, Hashtable info) throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException;
}
