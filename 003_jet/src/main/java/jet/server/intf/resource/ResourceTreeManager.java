/*
 * Declares the manager of the resource tree, which finds nodes by id or path, adds folders,
 * resources, results and versions, lists children, removes nodes and versions, and checks
 * permissions through the SecurityService it returns. Calls that take a user name mostly declare
 * NoPrivilegeException, and path lookups declare UnknownResource. loadDefaultTree and initTree may
 * fail with SQLException.
 */
package jet.server.intf.resource;

import java.security.acl.Permission;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.util.ui.UITree;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.exception.NodeExistsException;
import jet.server.jrc.JRSchedulingService;

/**
 * Contract of the server's ResourceTreeManager, as its implementations (ResourceTreeManagerImpl) hold it and its callers use it.
 */
public interface ResourceTreeManager
{
	public SecurityService getSecurityService();

	/**
	 * The overload that takes a user name declares NoPrivilegeException; the plain int form
	 * declares no checked exception.
	 */
	public Node getNodeByID(int resId, String userName) throws NoPrivilegeException;

	public Node getNodeByID(int resId);

	/**
	 * The path-based checks declare NoSuchUserException and UnknownResource, while the Node and
	 * User overload declares neither; the version_num variant adds a version number to the path.
	 */
	public boolean checkPermission(String nodePath, String userName, Permission permission) throws NoSuchUserException, UnknownResource;

	public boolean checkPermission(String nodePath, int version_num, String userName, Permission permission) throws NoSuchUserException, UnknownResource;

	public boolean checkPermission(Node node, User user, Permission permission);

	public UITree getUITree();

	public Folder addSubFolder(Folder parent, Hashtable parameters, String userName) throws NoPrivilegeException, NodeExistsException;

	public Version addResource(Folder parent, Hashtable parameters, ResourceInfo info, String userName) throws NoPrivilegeException, NodeExistsException;

	/**
	 * There are two addResult forms: this one takes a version amount and returns a Resource, and
	 * the other takes parameters and a ResourceInfo and returns a Version.
	 */
	public Resource addResult(Resource resource, int versionAmount, String userName) throws NoPrivilegeException;

	public Version addResult(Resource resource, Hashtable parameters, ResourceInfo info, String userName) throws NoPrivilegeException;

	public Version addVersion(Resource resource, ResourceInfo info, String user, Hashtable[] permissions, String desc);

	public Vector getChildren(Folder parent, String userName) throws NoPrivilegeException;

	public Vector getSubFolders(Folder parent, String userName) throws NoPrivilegeException;

	public Vector getResources(Folder parent, String userName) throws NoPrivilegeException;

	public Vector getVersions(Resource resource, String userName) throws NoPrivilegeException;

	public Version getVersion(String path, int versionNumber, String userName) throws NoPrivilegeException, UnknownResource;

	/**
	 * Mind the argument order: this overload puts the user name before the boolean, the
	 * isWithEntity overload puts it after, and only this one declares NoPrivilegeException.
	 */
	public Version getVersion(String path, int versionNumber, String userName, boolean withEntity) throws NoPrivilegeException, UnknownResource;

	public Version getVersion(Node parent, int version_num, boolean isWithEntity);

	public Version getVersion(String path, int versionNumber, boolean isWithEntity, String userName) throws UnknownResource;

	public Version getVersion(Resource parent, int versionNumber, String userName) throws NoPrivilegeException;

	public void removeChild(Folder parent, Node node, String userName) throws NoPrivilegeException;

	/**
	 * Takes a User object instead of a user name; both removeChild forms declare
	 * NoPrivilegeException.
	 */
	public void removeChild(Folder parent, Node node, User user) throws NoPrivilegeException;

	public void removeVersion(int versionId, String userName) throws NoPrivilegeException;

	public void loadDefaultTree() throws SQLException;

	public void initTree() throws SQLException;

	public UITree getUITreeByUser(String userName);

	public Node getNodeByPath(String path, String userName) throws NoPrivilegeException, UnknownResource;

	public Node getNodeByPath(String path) throws UnknownResource;

	public void setMaxVersionAmount(Resource resource, int maxVersionAmount);

	public void quit();

	public void setNodeProperties(Node node, Hashtable parameters, Hashtable[] permissions, String userName) throws NoPrivilegeException, NodeExistsException;

	public void setSchedulingService(JRSchedulingService scheduleService);

	/**
	 * Takes a session id and three switches and returns a String; no checked exception is
	 * declared.
	 */
	public String convertReports(String sessionID, boolean changeSource, boolean changeUserFolder, boolean backup);
}
