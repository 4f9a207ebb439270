/*
 * Adapts the local ResourceAdminService interface to a RemoteResourceAdminService by forwarding
 * node calls to the wrapped remote object. Only addNode, deleteNode and editNode reach the remote
 * side. Every other method throws UnsupportedOperationException without contacting it. addNode and
 * deleteNode catch RemoteException, pass it to ServiceLogger.logError and carry on. editNode lets
 * it propagate, which its IOException clause allows because RemoteException is a subclass of
 * IOException. The remote reference is the only state, so the calls need no particular order.
 */
package jet.server.jrrmisvr.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.admin.ResourceAdminService;
import jet.server.api.admin.ResourceNodeInfo;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.admin.RemoteResourceAdminService;
import jet.server.jrrmisvr.ServiceLogger;

public class JRResourceAdminService implements ResourceAdminService {

	/**
	 * Remote stub that every forwarding call goes through. It is set once in the constructor and
	 * must be non-null for addNode, deleteNode and editNode to work.
	 */
	private RemoteResourceAdminService remoteService;
	public JRResourceAdminService(RemoteResourceAdminService remoteService) throws RemoteException {
		this.remoteService = remoteService;
	}
	
	@Override
	public String addNode(String realm, String parentPath, byte mType, Hashtable nMap) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException {
		// A RemoteException is logged and swallowed, so the method falls through to return null,
		// which callers cannot tell apart from a remote null result. Exceptions such as
		// NoSuchRealmException are not caught and reach the caller unchanged.
		try {
			return this.remoteService.addNode(realm, parentPath, mType, nMap);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}
	@Override
	public String addResourceNode(String realm, String parentnodepath, String newname,
			String realpath) throws NoSuchRealmException, UnknownMIMEType,
			UnknownResource, ResourceAdminServiceException,
			ResourceInfoException {
		// Resource-node creation is not offered by this adapter, and the call fails before any
		// remote contact.
		throw new UnsupportedOperationException();
	}

	@Override
	public void addResourceReachable(String realm, String nodepath, Vector normalNames)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType,
			ResourceAdminServiceException, IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void declareVirtualNode(String realm, String nodepath, boolean isDeclared)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType,
			IOException, ResourceInfoException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void deleteNode(String realm, String path)
			throws NoSuchRealmException, UnknownMIMEType, UnknownResource,
			ResourceAdminServiceException, ResourceInfoException {
		// After a logged RemoteException the method returns normally, so the caller gets no sign
		// of whether the node was removed.
		try {
			this.remoteService.deleteNode(realm, path);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void deleteResourceNode(String realm, String nodepath)
			throws NoSuchRealmException, UnknownMIMEType, UnknownResource,
			ResourceAdminServiceException, ResourceInfoException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void editNode(String realm, String path, Hashtable nMap) throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException {
		// There is no try/catch here, so a RemoteException reaches the caller as the declared
		// IOException, unlike in addNode and deleteNode.
		this.remoteService.editNode(realm, path, nMap);		
	}

	@Override
	public void editResourceNode(String realm, String nodepath, String name,
			String realpath, String description, boolean alldefreachable, boolean sharedisk)
			throws NoSuchRealmException, IOException, UnknownResource,
			UnknownMIMEType, ResourceAdminServiceException,
			ResourceInfoException {
		throw new UnsupportedOperationException();
	}

	@Override
	public ResourceNodeInfo getResourceNodeInfo(String realm, String nodepath)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType,
			IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Vector getSubRscNodesInfo(String realm, String nodepath, int depth)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType,
			IOException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void setVirtualReachable(String realm, String nodepath, boolean isReachable)
			throws NoSuchRealmException, UnknownResource, UnknownMIMEType,
			IOException, ResourceInfoException {
		throw new UnsupportedOperationException();
	}

}
