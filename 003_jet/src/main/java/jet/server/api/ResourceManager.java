/*
 * A tree of folders, catalogs, reports and results, each reached by path or ID and checked against
 * a user's permissions. Most calls take the acting user first. They throw NoPrivilegeException
 * when that user lacks the right, UnknownResource when the path or ID is absent, and
 * NodeExistsException when an addition would clash. Resources carry numbered versions, read
 * through typed version records and version lists. ACLs travel as Hashtable arrays and properties
 * as a Hashtable. The manager also answers user, role and group lookups and gives its root, realm,
 * temp, history and schedule directories.
 */
package jet.server.api;

import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import java.util.Hashtable;
import java.util.Vector;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import java.security.acl.Permission;

/**
 * Contract of the server's ResourceManager, as its implementations (ExResourceManager) hold it and its callers use it.
 */
public interface ResourceManager
{
	/**
	 * getRemoteHistFile, getArchivePath and getLocalPath map IDs or paths to other paths and
	 * declare no exception.
	 */
	public String getRemoteHistFile(String resultId);

	public String getArchivePath(String sourcePath);

	public String getLocalPath(String sRemotePath);

	/**
	 * Records that a user viewed one result version in a given format; time is an int here, not
	 * the long used for timestamps elsewhere in this API.
	 */
	public void setResultVersionViewed(String path, String user, int version, String format, int time) throws NoPrivilegeException, UnknownResource;

	/**
	 * Returns a String, whereas addResource returns a VersionRecord.
	 */
	public String addFolder(String user, String parentPath, Hashtable properties) throws NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * The three addResource overloads widen step by step: properties only, then an ACL array, then
	 * an isRoot flag as well; each returns the record of what was added.
	 */
	public VersionRecord addResource(String user, String parentPath, Hashtable properties) throws NoPrivilegeException, NodeExistsException, UnknownResource;

	public VersionRecord addResource(String user, String parentPath, Hashtable properties, Hashtable[] acl) throws NoPrivilegeException, NodeExistsException, UnknownResource;

	public VersionRecord addResource(String user, String parentPath, boolean isRoot, Hashtable properties, Hashtable[] acl) throws NoPrivilegeException, NodeExistsException, UnknownResource;

	/** Imports the files under sourcePath (on the server's machine) into the resource folder folderPath. */
	public void addResourcesToFolder(String user, String folderPath, String sourcePath, boolean overwrite, boolean unLink, Hashtable properties, Hashtable[] acl) throws NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * Adds a result under the report named by reportId; unlike addResource, it does not declare
	 * NodeExistsException.
	 */
	public VersionRecord addResultInReport(String user, String reportId, Hashtable properties) throws NoPrivilegeException, UnknownResource;

	/**
	 * Takes the folder name as its own argument, whereas addFolder has no name argument and only
	 * properties.
	 */
	public String createFolder(String user, String parentPath, String folderName, Hashtable properties, Hashtable[] acl) throws NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * getCatalogVersion, getReportVersion and getResultVersion share the arguments (user ID,
	 * resource ID, version number) and each returns its own typed record.
	 */
	public CatalogVersionRecord getCatalogVersion(String userId, String resourceId, int versionNumber) throws NoPrivilegeException, UnknownResource;

	public Vector getCatalogsInPath(String user, String path) throws RptServerException;

	public Vector getFoldersInPath(String user, String alibasePath) throws NoPrivilegeException, UnknownResource;

	public String getHistDir();

	public String getHistFile(String histFile);

	/**
	 * type selects which permission set of the node is meant; the same int appears in
	 * getPermissions and setPermissions.
	 */
	public Hashtable[] getInheritedPermissions(String user, String path, int type) throws NoPrivilegeException, UnknownResource;

	public int getLatestVersionNumber(String path) throws UnknownResource;

	public int getLatestVersionNumber(String path, String user) throws UnknownResource;

	public String getMIMEType(String path);

	/**
	 * getPathInfo and the listing calls getSubnodes, getSubpaths and getSubpathsAndCatalogs
	 * declare the broad RptServerException rather than the specific exceptions.
	 */
	public PathInfo getPathInfo(String user, String path) throws RptServerException;

	public Hashtable[] getPermissions(String user, String path, int type) throws NoPrivilegeException, UnknownResource;

	public String getRealPathOfNode(String user, String path) throws NoPrivilegeException, UnknownResource;

	public String getRealm();

	public String getRealmDir();

	/**
	 * getReferGroups, getReferRoles and getReferUsers take a user name and declare
	 * NoSuchUserException.
	 */
	public Vector getReferGroups(String userName) throws NoSuchUserException;

	public Vector getReferRoles(String user) throws NoSuchUserException;

	public Vector getReferUsers(String userName) throws NoSuchUserException;

	public ReportVersionRecord getReportVersion(String userId, String resourceId, int versionNumber) throws NoPrivilegeException, UnknownResource;

	public Vector getReportsInPath(String user, String alibasePath) throws NoPrivilegeException, UnknownResource;

	/**
	 * Has the same arguments and return type as getResultVersion; getResultDocVersions pairs with
	 * getResultVersions in the same way.
	 */
	public ResultVersionRecord getResultDocVersion(String userId, String resourceId, int versionNumber) throws NoPrivilegeException, UnknownResource;

	public int getResultMaxVersionAmount(String user, String resultId) throws NoPrivilegeException, UnknownResource;

	public ResultVersionRecord getResultVersion(String userId, String resourceId, int versionNumber) throws NoPrivilegeException, UnknownResource;

	/**
	 * Looks a version up by node ID alone, with no user argument.
	 */
	public ResultVersionRecord getResultVersionByNodeID(String nodeID) throws NoPrivilegeException, UnknownResource;

	public Vector getResultVersions(String user, String resultId) throws NoPrivilegeException, UnknownResource;

	public String getRoot();

	public Vector getSubnodes(String user, String path) throws RptServerException;

	public Vector getSubpaths(String user, String path) throws RptServerException;

	public Vector getSubpathsAndCatalogs(String user, String path) throws RptServerException;

	public String getTempDir();

	public boolean isAdminUser(String strUserID);

	/**
	 * Takes the node ID first and the user ID second, the reverse of the user-first order most
	 * methods here use.
	 */
	public boolean isNodeExist(String nodeID, String userID);

	public void removeNode(String user, String path) throws NoPrivilegeException, UnknownResource;

	/**
	 * Names the version by node ID and declares only NoPrivilegeException.
	 */
	public void removeVersion(String user, String nodeID) throws NoPrivilegeException;

	/**
	 * Pairs with loadUserResAliasToMem; both are keyed by user ID.
	 */
	public void rmUserResAliasFromMem(String userID);

	public void setNodeProperties(String user, String path, Hashtable properties, Hashtable[] acl) throws NoPrivilegeException, NodeExistsException, UnknownResource;

	public void setResultMaxVersionAmount(String user, String resultId, int amount) throws NoPrivilegeException, UnknownResource;

	public void loadUserResAliasToMem(String userID);

	/**
	 * Returns a boolean instead of throwing NoPrivilegeException and expects one of the
	 * Permissions constants; the overload with an int version checks a single version.
	 */
	public boolean checkPermission(String userId, String resourceId, Permission permission) throws NoSuchUserException, UnknownResource;

	public Vector getAllRoles(String user);

	public Vector getAllUsers(String user);

	public Vector getCatalogVersions(String user, String path) throws NoPrivilegeException, UnknownResource;

	/**
	 * Maps a MIME type to file extensions, while getMIMEType goes from a path to a MIME type.
	 */
	public String[] getExtensions(String mimeType);

	public Vector getFileSysDirsInPath(String user, String parentPath) throws RptServerException;

	public Vector getFileSysFilesInPath(String user, String path) throws RptServerException;

	public Vector getImagesByCatalog(String user, String path) throws NoPrivilegeException, UnknownResource;

	/**
	 * Pairs with isCatalogLinked; both take the acting user and a catalog resource ID.
	 */
	public String getInheritedLinkedCatalog(String user, String catalogId) throws NoPrivilegeException, UnknownResource;

	public Vector getReportVersions(String user, String path) throws NoPrivilegeException, UnknownResource;

	public Vector getReports(String user, String path) throws RptServerException;

	public Vector getResultDocVersions(String user, String resultId) throws NoPrivilegeException, UnknownResource;

	public Vector getResultsInPath(String user, String path) throws NoPrivilegeException, UnknownResource;

	public Vector getRolesByUser(String user, String userName) throws NoSuchUserException;

	public String getSchedulePath();

	/**
	 * NoSuchRoleException is written with its full package name because it is not among the
	 * imports.
	 */
	public Vector getUsersByRole(String user, String roleName) throws jet.server.api.exception.NoSuchRoleException;

	public boolean isCatalogLinked(String user, String resourceId) throws NoPrivilegeException, UnknownResource;

	public String refreshFolders(String parentPath);

	public void setPermissions(String user, String path, int type, Hashtable[] acl) throws NoPrivilegeException, UnknownResource;

	/**
	 * Sets properties on one numbered result version, not on the node as setNodeProperties does.
	 */
	public void setResultVersionProperties(String user, String path, int versionNumber, Hashtable properties) throws NoPrivilegeException, UnknownResource;

	/** Imports the files under sourcePath (on the server's machine) into the resource folder folderPath. */
	public void addResourcesToFolder(String user, String folderPath, String sourcePath, boolean overwrite, Hashtable properties, Hashtable[] acl) throws NoPrivilegeException, NodeExistsException, UnknownResource;

	public void setNodeProperties(String user, String path, int version, Hashtable properties, Hashtable[] acl) throws NoPrivilegeException, UnknownResource;

	public boolean checkPermission(String userId, String resourceId, int version, Permission permission) throws NoSuchUserException, UnknownResource;
}
