package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Properties;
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
import jet.server.util.ui.UITree;

/**
 * Every method declares RemoteException, and all arguments and results cross RMI, so they must be
 * serializable. Most lookups take the caller's user id next to the node or path;
 * NoPrivilegeException or RptServerException signals a refused or failed lookup.
 */
public interface RemoteResourceManager extends Remote
{
	/**
	 * Maps one file extension to one MIME type.
	 */
	public String getMIMEType(String extendName)  throws RemoteException;
	/**
	 * Reverse of getMIMEType: one MIME type may have several extensions, hence the array.
	 */
	public String[] getExtensions(String theMIMEType)  throws RemoteException;
	
	/**
	 * Realm accessors take no user id and return server-wide values.
	 */
	public String getRealm() throws RemoteException;  
	
	public String getRealmDir()   throws RemoteException;
   
	public String getTempDir()  throws RemoteException; 
    
	public String getHistDir()  throws RemoteException; 
   
	/**
	 * Like getTempDir, getHistDir and getSchedulePath, this returns a server directory with no
	 * privilege check declared.
	 */
	public String getRoot()  throws RemoteException; 

	/**
	 * Path-based browsing calls declare RptServerException, not NoPrivilegeException or
	 * UnknownResource. Callers catch the broader type.
	 */
	public PathInfo getPathInfo(String thePath, String theUserID) throws RptServerException, RemoteException;
   
	public Vector getSubpaths(String thePath, String theUserID) throws RptServerException, RemoteException;
 
	public Vector getSubpathsAndCatalogs(String thePath, String theUserID) throws RptServerException, RemoteException;
 
	public Vector getSubnodes(String thePath, String theUserID) throws RptServerException, RemoteException;
   
	public Vector getCatalogsInPath(String locatePath, String theUserId) throws RptServerException, RemoteException;
   
	public Vector getFileSysDirsInPath(String locatePath, String theUserId) throws RptServerException, RemoteException;  
	
	public Vector getFileSysFilesInPath(String theFileSysPath, String theUserId) throws RptServerException, RemoteException;

	public Vector getReports(String locatePath, String theUserId ) throws RptServerException, RemoteException;
    
	public String getSchedulePath() throws RemoteException;

	/**
	 * Overloads of getRealPath and getRptRealPath differ in what they declare. This one and the
	 * referedResId form throw RptServerException. The two-argument getRptRealPath adds
	 * UnknownResource. The int-version form declares plain Exception, which forces callers to
	 * catch everything.
	 */
	public String getRealPath(String nodeID, String user_id) throws RptServerException, RemoteException;

	public String getRptRealPath(String nodeID, String user_id, String referedResId ) throws RptServerException, RemoteException;

	/**
	 * Overload of isShared without a role; the three-argument form checks against a named role.
	 */
	public boolean isShared(String path, String user_id) throws RptServerException, RemoteException;

	public boolean isNodeExist(String path, String user_id) throws RptServerException, RemoteException;

	public boolean isShared(String path, String user_id, String role) throws RptServerException, RemoteException;

	// Return client home path
	public String getHomePath()  throws RemoteException;

	public Vector getImagesByCatalog(String catPath, String userId ) throws NoPrivilegeException, UnknownResource, RemoteException;
    
	public String getFontPath() throws RemoteException;
    
	public Vector getReportsInPath(String nodeID,String user_id) throws NoPrivilegeException, UnknownResource, RemoteException;
    
	public Vector getResultsInPath(String nodeID,String user_id) throws NoPrivilegeException, UnknownResource, RemoteException;
  
	public Vector getFoldersInPath(String nodeID, String userId) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * Same arguments as getRealPath(nodeID, user_id), but resolves the report's path and also
	 * declares UnknownResource.
	 */
	public String getRptRealPath(String nodeID, String user_id) throws RptServerException, UnknownResource, RemoteException;

	public Vector getRptRefResource(String nodeID,String user_id) throws RptServerException, UnknownResource, RemoteException;

	/************************************************************
      *	  Methods for version control.
      ************************************************************/
    /**
	 * Get all catalog versions.
	 */
	public Vector getCatalogVersions(String catalogID, String user_id) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/** 
	 * Get all report versions.
	 */
	public Vector getReportVersions(String nodeID, String user_id) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 * Get all result versions.
	 */
	public Vector getResultVersions(String nodeID, String user_id) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 * Get all hist versions.
	 */
	public Vector getResultDocVersions(String nodeID, String user_id) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 *	Set MaxVersionAmount value for given result. 
	 */
	public void setResultMaxVersionAmount(String path, String user_id, int maxVersionAmount) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 *	Get MaxVersionAmount value of given result. 
	 */
	public int getResultMaxVersionAmount(String path, String user_id) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 * Remove node, it can't be recoverred later.
	 * Note: It will also remove all child nodes.
	 */
	public void removeNode(String nodeID,String user_id) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 * Three overloads build on each other: no permissions, then permission tables, then an extra
	 * isLatestReport flag. Each returns the VersionRecord of the added resource and fails with
	 * NodeExistsException if the name is taken.
	 */
	public VersionRecord addResource( String folderPath, String fileName, Hashtable versionInfo ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;
	public VersionRecord addResource( String folderPath, String fileName, Hashtable versionInfo, Hashtable[] permissions ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;
	public VersionRecord addResource( String folderPath, String fileName, boolean isLatestReport, Hashtable versionInfo, Hashtable[] permissions ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;
	
	/**
	 * Create a new folder in specified catalog.
	 */
	public String addFolder( String parentPath, String folderName, Hashtable versionInfo ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;
	   
	/**
	 * Create a folder.
	 */
	public String createFolder( String folderName, String parentPath, String userId, Hashtable versionInfo, Hashtable[] permissions) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;
	/**
	 * Add resources to a folder.
	 */
	public void addResourcesToFolder( String directoryPath, String fileName, String targetNode, boolean isActionOverwrite, Hashtable versionInfo, Hashtable[] permissions ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;
	/**
	 * Same as the overload above, plus isRemoveSourceDir. The overload above passes no such flag,
	 * so the two forms cannot be swapped without checking the intended source handling.
	 */
	public void addResourcesToFolder( String directoryPath, String fileName, String targetNode, boolean isActionOverwrite, boolean isRemoveSourceDir, Hashtable versionInfo, Hashtable[] permissions ) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException; 
	
	/**
	 * Retrieve all user IDs.
	 */
	public Vector getAllUsers(String user_id) throws RemoteException;

	/**
	 * Retrieve all user IDs granted to the given role.
	 */
	public Vector getUsersByRole( String roleName, String user_id ) throws NoSuchRoleException, RemoteException;

	/**
	 * Retrieve all roles.
	 */
	public Vector getAllRoles( String user_id ) throws RemoteException;

	/** 
	* Retrieve all roles granted to the given user ID. 
	* The user ID should include realm info.
	*/
	public Vector getRolesByUser(String newUserID, String user_id ) throws NoSuchUserException, RemoteException;

	/** 
	 * Retrieve all users (including users and groups) who refer the given node.
	*/
	public Vector getReferUsers(String nodeID) throws NoSuchUserException, RemoteException;

	/**
	 * Like getReferUsers, keyed only by node id with no caller user id, and declares
	 * NoSuchUserException even for roles.
	 */
	public Vector getReferRoles(String nodeID) throws NoSuchUserException, RemoteException;
	
	public Vector getReferGroups(String nodeID) throws NoSuchUserException, RemoteException;

	/**
	 * Return user and group permissions(tree structure).
	 */
	public Hashtable[] getPermissions( String nodeID,String user_id,int version ) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 * Return all inherited permissions(tree structure).
	 */
	public Hashtable[] getInheritedPermissions( String nodeID,String user_id,int version ) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 * Save permission data.
	 */
	public void setPermissions(  String nodeID,String user_id,int version, Hashtable[] permissionDatas ) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 * Add new report result.
	 * return  versionInfo of result.
	 */
    public VersionRecord addResultInReport(String nodeID,String user_id, Hashtable versionInfo) throws NoPrivilegeException, UnknownResource, RemoteException;   
    
    /**
     * Takes no user id and does not declare UnknownResource; a missing node surfaces some other
     * way.
     */
    public void removeVersion( String nodeID,int versionID ) throws NoPrivilegeException, RemoteException;
    
    /**
     * Same arguments as getRealPath(nodeID, user_id) but declares NoPrivilegeException and
     * UnknownResource instead of RptServerException.
     */
    public String getRealPathOfNode(String nodeID, String user_id) throws NoPrivilegeException, UnknownResource, RemoteException;
    
    public UITree refreshFolders( String user_id ) throws RemoteException;

    /**
     * Name spelled as it stands. The overload below drops the node id and takes only a user id.
     */
    public int getLatestVersinNumber(String node_id, String user_id ) throws UnknownResource, RemoteException;
    
    /**
     * Unlike the setNodeProperties overload that takes a version, this one declares
     * NodeExistsException. Renaming through it can collide with an existing node.
     */
    public void setNodeProperties( String nodeID, String user_id, Hashtable lastVersionInfo, Hashtable[] permission) throws NoPrivilegeException, NodeExistsException, UnknownResource, RemoteException;

    public int getLatestVersinNumber(String user_id) throws UnknownResource, RemoteException;

    public String getRealPath(String nodeID, String user_id, int versionId) throws NoPrivilegeException, RemoteException, UnknownResource;
    
    /**
     * Typed per-kind version lookups: catalog, report, result and result doc. Each needs the exact
     * version number and declares UnknownResource when it is absent.
     */
    public CatalogVersionRecord getCatalogVersion(String nodeID, String user_id, int version) throws NoPrivilegeException, UnknownResource, RemoteException;
    
    public ReportVersionRecord getReportVersion(String nodeID, String user_id, int version) throws NoPrivilegeException, UnknownResource, RemoteException;
    
    public ResultVersionRecord getResultVersion(String nodeID, String user_id, int version) throws NoPrivilegeException, UnknownResource, RemoteException;
    
	/**
	 * Set result version properties.
	 */
	public void setResultVersionProperties( String resultID, String user_id, int version, Hashtable property1) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 *	Used for use defined display name for catalog, report, result.
	 */
	public void setNodeProperties( String nodeID, String user_id, int version, Hashtable lastVersionInfo, Hashtable[] permission) throws NoPrivilegeException, UnknownResource, RemoteException;
	
    public ResultVersionRecord getResultDocVersion(String nodeID, String user_id, int version) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * The one-argument form takes a source path. The two-argument form below takes an old node id
	 * plus user id. Both return a String path, so the argument meaning decides which to call.
	 */
	public String getArchivePath(String sourcePath) throws RemoteException;

	/**
	 * Declares plain Exception, so callers cannot narrow the failure to privilege or missing
	 * resource.
	 */
	public String getRptRealPath(String nodeID, String user_id, int version ) throws Exception, RemoteException;
	
	/**
	 *	Get archive path only.
	 */
	public String getArchivePath( String oldNodeId,String user_id ) throws RemoteException;
	
	/**
	 * Delete archive folder path.
	 *	return true  : if delete operator successful.
	 *            false : no exists or error.
	 */
    public boolean deleteArchivePath( String oldNodeId ) throws RemoteException;
    
    /**
     * Takes only a user id. RemoteMonitorService.isAdminUser instead takes user name, password and
     * realm.
     */
    public boolean isAdminUser( String userId ) throws RemoteException;
    
    /**
	 * Get result version
	 * 
	 * @param nodeId, node id of result
	 * @return
	 * @throws NoPrivilegeException
	 * @throws UnknownResource
	 * @throws RemoteException
	 */
	public ResultVersionRecord getResultVersionByNodeID( String nodeId ) throws NoPrivilegeException, UnknownResource, RemoteException;
	
	/**
	 * Check permission.
	 * 
	 * @param path
	 * @param userId
	 * @param perm
	 * @return
	 * @throws NoSuchUserException
	 * @throws UnknownResource
	 * @throws RemoteException
	 */
	public boolean checkPermission( String path, String userId, Permission perm) throws NoSuchUserException, UnknownResource, RemoteException;
	
	/**
	 * Check permission of a version.
	 * 
	 * @param path, path of file or folder
	 * @param version, version of file or folder
	 * @param userId
	 * @param perm
	 * @return
	 * @throws NoSuchUserException
	 * @throws UnknownResource
	 * @throws RemoteException
	 */
	public boolean checkPermission( String path, int version, String userId, Permission perm) throws NoSuchUserException, UnknownResource, RemoteException;
	
    /**
     * Publish result to version.
     * 
     * @param resultID
     * @param userId
     * @param exportType
     * @param catalog
     * @param outputName
     * @param runtimeParameters
     * @param parameters
     * @param viewer
     * @throws NoPrivilegeException
     * @throws UnknownResource
     * @throws RemoteException
     */
    public void publishResultToVersion( 
    		String resultID, String userId,
    		String exportType, String catalog,
    		String outputName, Properties runtimeParameters, Properties parameters,
    		String viewer ) throws NoPrivilegeException, UnknownResource, RemoteException;
    
    /**
     * Get all invalid dynamic nodes.
     * 
     * @param userId
     * @return, vector of String[], [0] - id, [1] - path, [2] - aliase.
     * @throws NoPrivilegeException
     * @throws RemoteException
     */
    public Vector getAllInvalidDynamicNodes( String userId ) throws NoPrivilegeException, RemoteException;
    
    /**
     * Delete invalid dynamic nodes.
     * 
     * @param userId
     * @param nodes, vector of String[], [0] - id, [1] - path, [2] - aliase.
     * @throws NoPrivilegeException
     * @throws RemoteException
     */
    public void deleteInvalidDynamicNodes( String userId, Vector nodes ) throws NoPrivilegeException, RemoteException;
    
    /**
     * Load all user resource aliases to memory.
     * 
     * @param userName
     * @throws RemoteException
     */
    public void loadUserResAliasToMem( String userName ) throws RemoteException;
    
    /**
     * Remove user resource aliase from memory.
     * 
     * @param userName
     * @throws RemoteException
     */
    public void rmUserResAliasFromMem( String userName ) throws RemoteException;
    
    /**
     * Get the linked catalog of folder, it takes into acocunt the catalog
     * of the ancestors. 
     * 
     * @param path
     * @param userId
     * @return null if no linked catalog found.
     * @throws NoPrivilegeException
     * @throws UnknownResource
     * @throws RemoteException
     */
    public String getInheritedLinkedCatalog( String path, String userId ) throws NoPrivilegeException, UnknownResource, RemoteException;
    
    /**
     * Check if a report is linked into a catalog explicitly.
     * 
     * @param path
     * @param userId
     * @return
     * @throws NoPrivilegeException
     * @throws UnknownResource
     * @throws RemoteException
     */
    public boolean isCatalogLinked( String path, String userId ) throws NoPrivilegeException, UnknownResource, RemoteException;

	/**
	 * Set viewable of result version viewed.
	 * 
	 * @param path, path of report file
	 * @param user, viewer user id
	 * @param version, version
	 * @param format, format or actual view 
	 * @param time, packed view timestamp date and time
	 * @throws NoPrivilegeException
	 * @throws UnknownResource
	 */
	public void setResultVersionViewed( String path, String user, int version, String format, int time ) throws NoPrivilegeException, UnknownResource, RemoteException;
}
