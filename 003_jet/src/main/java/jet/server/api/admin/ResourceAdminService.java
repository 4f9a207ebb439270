/*
 * Edits a realm's resource tree. Generic nodes are added, edited and deleted by path with
 * attribute tables, resource nodes tie a name to a real path, and virtual and reachable flags are
 * set per node. Every method takes the realm name first and a node path, or parent path, second.
 * Missing realms or resources and MIME-type problems surface as the declared checked exceptions.
 */
package jet.server.api.admin;

import java.io.IOException;
import java.util.Hashtable;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.ResourceAdminServiceException;
import jet.server.api.exception.ResourceInfoException;
import jet.server.api.exception.UnknownMIMEType;
import jet.server.api.exception.UnknownResource;
import java.util.Vector;

/**
 * Contract of the server's ResourceAdminService, as its implementations (JRResourceAdminService) hold it and its callers use it.
 */
public interface ResourceAdminService
{
	/**
	 * The node type is a byte and the attributes an untyped Hashtable; the new node's identity
	 * comes back as a String.
	 */
	public String addNode(String realm, String nodepath, byte nodeType, Hashtable attributes) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

	public void deleteNode(String realm, String nodepath) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

	/**
	 * editNode replaces attributes from a Hashtable and, unlike addNode and deleteNode, also
	 * declares IOException.
	 */
	public void editNode(String realm, String nodepath, Hashtable attributes) throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException, java.io.IOException;

	/**
	 * Creates a resource node under parentnodepath with its own name and a realpath, and returns a
	 * String.
	 */
	public String addResourceNode(String realm, String parentnodepath, String newname, String realpath) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

	/**
	 * Marks the names in normalNames as reachable on a node; it declares IOException but not
	 * ResourceInfoException.
	 */
	public void addResourceReachable(String realm, String nodepath, Vector normalNames) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, IOException;

	/**
	 * declareVirtualNode and setVirtualReachable each toggle one boolean on a node and declare
	 * ResourceInfoException, not ResourceAdminServiceException.
	 */
	public void declareVirtualNode(String realm, String nodepath, boolean isDeclared) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException, ResourceInfoException;

	public void deleteResourceNode(String realm, String nodepath) throws NoSuchRealmException, UnknownMIMEType, UnknownResource, ResourceAdminServiceException, ResourceInfoException;

	/**
	 * All editable fields of a resource node go in one call: name, realpath, description,
	 * alldefreachable and sharedisk. A caller changing one field must pass the current values of
	 * the others.
	 */
	public void editResourceNode(String realm, String nodepath, String name, String realpath, String description, boolean alldefreachable, boolean sharedisk) throws NoSuchRealmException, IOException, UnknownResource, UnknownMIMEType, ResourceAdminServiceException, ResourceInfoException;

	/**
	 * getResourceNodeInfo returns one ResourceNodeInfo; getSubRscNodesInfo returns an untyped
	 * Vector for the nodes below the path, limited by an int depth.
	 */
	public ResourceNodeInfo getResourceNodeInfo(String realm, String nodepath) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException;

	public Vector getSubRscNodesInfo(String realm, String nodepath, int depth) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException;

	public void setVirtualReachable(String realm, String nodepath, boolean isReachable) throws NoSuchRealmException, UnknownResource, UnknownMIMEType, IOException, ResourceInfoException;
}
