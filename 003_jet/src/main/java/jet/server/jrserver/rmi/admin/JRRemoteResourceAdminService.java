/*
 * Gives RMI clients the resource administration operations of a ResourceAdminService: adding,
 * deleting and editing nodes. Each method forwards its arguments in the same order and lets every
 * exception declared by the delegate propagate. All validation and failures therefore come from
 * the wrapped service.
 */
package jet.server.jrserver.rmi.admin;

import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.ResourceAdminService;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import jet.server.api.rmi.admin.RemoteResourceAdminService;

/**
 * 
 * Service d'administration des ressources
 * 
 */
public class JRRemoteResourceAdminService extends UnicastRemoteObject implements RemoteResourceAdminService {
	private static final long serialVersionUID = 44663750691451897L;

	/**
	 * Service
	 */
	private ResourceAdminService delegate;
	
	
	
	/**
	 * Constructeur
	 * @throws RemoteException
	 */
	public JRRemoteResourceAdminService(ResourceAdminService delegate) throws RemoteException {
		// The superclass constructor exports this object, on the port read from the server's fixed
		// RMI port setting.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = delegate;
	}

	public String addNode(String rpid, String path, byte nodeType, Hashtable info) throws NoSuchRealmException,UnknownMIMEType, UnknownResource, ResourceAdminServiceException,ResourceInfoException {
		// Returns the delegate's String result as is; nodeType and info are passed on without
		// inspection.
		return delegate.addNode(rpid, path, nodeType, info);
	}

	public void deleteNode(String rpid, String key) throws NoSuchRealmException, UnknownMIMEType,UnknownResource, ResourceAdminServiceException, ResourceInfoException {
		delegate.deleteNode(rpid, key);
	}

	/**
	 * Unlike the other two operations, editing also lets IOException from the delegate through.
	 */
	public void editNode(String rpid, String key, Hashtable info) throws NoSuchRealmException, IOException, UnknownResource,UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException {
		delegate.editNode(rpid, key, info);
	}
}
