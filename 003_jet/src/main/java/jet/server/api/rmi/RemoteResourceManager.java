/*
 * Remote manager of the server's resource tree. It covers folders, catalogs, reports and results
 * addressed by path or node ID, with version records, permissions, users and roles, node
 * properties and MIME type lookup. Calls made for a user take a user name and may throw
 * NoPrivilegeException or UnknownResource, and additions may also throw NodeExistsException.
 * Results come back mostly as raw Vectors or Hashtables whose element types the signatures leave
 * open, so callers cast them. Every call is remote and throws RemoteException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CatalogVersionRecord;
import jet.server.api.PathInfo;
import jet.server.api.ReportVersionRecord;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.api.VersionRecord;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchRoleException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;

/**
 * Remote (RMI) view of the server's RemoteResourceManager, as its implementations (RemoteExResourceManager) hold it and its callers use it.
 */
public interface RemoteResourceManager extends Remote
{
	/**
	 * Marks one result version as viewed for a user, picked by report path, result name, an int
	 * report type and a version number.
	 */
	public void setResultVersionViewed(String reportPath, String resultName, int reportType, String userName, int versionNo) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * getMIMEType and getExtensions map in opposite directions: one extension to one MIME type,
	 * and one MIME type to an array of extensions.
	 */
	public String getMIMEType(String fileExt) throws RemoteException;

	public String[] getExtensions(String mimeType) throws RemoteException;

	public String getRealm() throws RemoteException;

	public String getRealmDir() throws RemoteException;

	/**
	 * The path lookups from here pair a resource path with a resource type string and throw
	 * RptServerException rather than the privilege exceptions.
	 */
	public PathInfo getPathInfo(String resPath, String resType) throws RemoteException, RptServerException;

	public Vector getSubpaths(String resPath, String resType) throws RemoteException, RptServerException;

	public Vector getSubpathsAndCatalogs(String resPath, String resType) throws RemoteException, RptServerException;

	public Vector getSubnodes(String resPath, String resType) throws RemoteException, RptServerException;

	public Vector getFileSysDirsInPath(String resPath, String resType) throws RemoteException, RptServerException;

	public Vector getCatalogsInPath(String resPath, String resType) throws RemoteException, RptServerException;

	public Vector getFileSysFilesInPath(String resPath, String resType) throws RemoteException, RptServerException;

	public Vector getReports(String resPath, String resType) throws RemoteException, RptServerException;

	/**
	 * The four getters from here take no arguments and return String paths, and getHistFile then
	 * takes a resource path.
	 */
	public String getRoot() throws RemoteException;

	public String getTempDir() throws RemoteException;

	public String getHistDir() throws RemoteException;

	public String getSchedulePath() throws RemoteException;

	public String getHistFile(String resPath) throws RemoteException;

	/**
	 * The user-scoped listings from here take a path and a user name and declare
	 * NoPrivilegeException and UnknownResource.
	 */
	public Vector getReportsInPath(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource;

	public Vector getResultsInPath(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource;

	public Vector getFoldersInPath(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource;

	public Vector getCatalogVersions(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource;

	public Vector getReportVersions(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource;

	public Vector getResultVersions(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource;

	public Vector getResultDocVersions(String path, String userName) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * Single-version fetches add an int version number to path and user and return a typed record
	 * instead of a Vector.
	 */
	public CatalogVersionRecord getCatalogVersion(String path, String userName, int versionNo) throws RemoteException, NoPrivilegeException, UnknownResource;

	public ReportVersionRecord getReportVersion(String path, String userName, int versionNo) throws RemoteException, NoPrivilegeException, UnknownResource;

	public ResultVersionRecord getResultVersion(String path, String userName, int versionNo) throws RemoteException, NoPrivilegeException, UnknownResource;

	public ResultVersionRecord getResultDocVersion(String path, String userName, int versionNo) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * Sets a result's maximum version amount through an int parameter named versionNo.
	 */
	public void setResultMaxVersionAmount(String path, String userName, int versionNo) throws RemoteException, NoPrivilegeException, UnknownResource;

	public int getResultMaxVersionAmount(String path, String userName) throws RemoteException, NoPrivilegeException, UnknownResource;

	public void removeNode(String fileName, String userName) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * The three addResource overloads grow in arguments. The first takes a property Hashtable, the
	 * second adds a permission Hashtable array, and the third adds a shareResourceFile flag as
	 * well. All return a VersionRecord.
	 */
	public VersionRecord addResource(String filePath, String resExt, Hashtable vInfo) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public VersionRecord addResource(String filePath, String resExt, Hashtable resPropInfo, Hashtable[] permInfo) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public VersionRecord addResource( String filePath, String resExt, boolean shareResourceFile, Hashtable resPropInfo, Hashtable[] permInfo) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * Unlike addResource, this method declares no NodeExistsException.
	 */
	public VersionRecord addResultInReport(String filePath, String resExt, Hashtable resPropInfo) throws RemoteException, NoPrivilegeException,UnknownResource;

	/**
	 * addFolder and createFolder return a String rather than a VersionRecord, and createFolder
	 * also takes a folder name and permission Hashtables.
	 */
	public String addFolder(String filePath, String resExt, Hashtable resPropInfo) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public String createFolder(String filePath, String resType, String folderName, Hashtable resPropInfo, Hashtable[] permInfo) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public void addResourcesToFolder(String srcPath, String srcFile, String targetFolder, boolean broadcastPermInfo, Hashtable resPropInfo, Hashtable[] permInfo) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * This overload adds a copyResource flag before broadcastPermInfo, and both overloads return
	 * nothing.
	 */
	public void addResourcesToFolder(String srcPath, String srcFile, String targetFolder, boolean copyResource, boolean broadcastPermInfo, Hashtable resPropInfo, Hashtable[] permInfo) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	/**
	 * Takes the version number as a String where the other version methods take an int, and
	 * declares no UnknownResource.
	 */
	public void removeVersion(String filePath, String versionNum) throws RemoteException, NoPrivilegeException;

	/**
	 * User and role lookups take a location string and may throw NoSuchRoleException or
	 * NoSuchUserException.
	 */
	public Vector getAllUsers(String location) throws RemoteException;

	public Vector getUsersByRole(String location, String roleName) throws RemoteException, NoSuchRoleException;

	public Vector getAllRoles(String location) throws RemoteException;

	public Vector getRolesByUser(String location, String userId) throws RemoteException, NoSuchUserException;

	public Vector getReferRoles(String userID) throws RemoteException, NoSuchUserException;

	public Vector getReferGroups(String userID) throws RemoteException, NoSuchUserException;

	/**
	 * Takes a role ID yet declares NoSuchUserException.
	 */
	public Vector getReferUsers(String roleID) throws RemoteException, NoSuchUserException;

	/**
	 * Permissions travel as Hashtable arrays, in the same form that setPermissions,
	 * setNodeProperties and addResource take.
	 */
	public Hashtable[] getPermissions(String userName, String node, int version) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Hashtable[] getInheritedPermissions(String userName, String node, int version) throws RemoteException, NoPrivilegeException, UnknownResource;

	public Vector getImagesByCatalog(String userName, String catalogName) throws NoPrivilegeException, UnknownResource, RemoteException;

	public void setPermissions( String userName, String fileName, int versionNum, Hashtable[] vPerm) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * There are two setNodeProperties overloads: by file name, which may throw
	 * NodeExistsException, or by node ID and version, which does not declare it.
	 */
	public void setNodeProperties( String userName, String fileName, Hashtable vPropDesc, Hashtable[] vPerm) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource;

	public void setNodeProperties( String userName, String nodeId, int version, Hashtable vPropDesc, Hashtable[] vPerm) throws RemoteException, NoPrivilegeException, UnknownResource;

	public void setResultVersionProperties( String userName, String fileName, int versionNum, Hashtable vProps) throws RemoteException, NoPrivilegeException, UnknownResource;

	public String getRealPathOfNode(String userName, String path) throws RemoteException, NoPrivilegeException, UnknownResource;

	public String refreshFolders(String owner) throws RemoteException;

	/**
	 * Overloaded with and without a resource path, and both return an int version number and may
	 * throw UnknownResource.
	 */
	public int getLatestVersionNumber(String userName) throws RemoteException, UnknownResource;

	public int getLatestVersionNumber(String userName, String resPath) throws RemoteException, UnknownResource;

	public boolean isAdminUser(String userName) throws RemoteException;

	/**
	 * Answers as a boolean and declares no privilege or resource exceptions.
	 */
	public boolean isNodeExist(String userName, String path) throws RemoteException;

	public ResultVersionRecord getResultVersionByNodeID(String nodeID) throws RemoteException, NoPrivilegeException, UnknownResource;

	/**
	 * Permission here is java.security.acl.Permission, and the second overload also fixes a
	 * version number.
	 */
	public boolean checkPermission(String userId, String nodeId, Permission permission) throws NoSuchUserException, UnknownResource, RemoteException;

	public boolean checkPermission(String userId, String nodeId, int version, Permission permission) throws NoSuchUserException, UnknownResource, RemoteException;

	/**
	 * loadUserResAliasToMem and rmUserResAliasFromMem form a pair keyed by one user name, and both
	 * return nothing.
	 */
	public void loadUserResAliasToMem(String userName) throws RemoteException;

	public void rmUserResAliasFromMem(String userName) throws RemoteException;

	public String getInheritedLinkedCatalog(String userName, String filePath) throws NoPrivilegeException, UnknownResource, RemoteException;

	public boolean isCatalogLinked(String catalogName, String userName) throws NoPrivilegeException, UnknownResource, RemoteException;
}
