/*
 * Exposes an ExResourceManager to RMI clients. Each remote method forwards its arguments to the
 * wrapped manager and returns the manager's result, or lets the manager's exception travel back to
 * the caller. The calls cover MIME-type lookup, realm and directory locations, browsing the
 * resource tree, version records, adding and removing resources and folders, user and role
 * queries, and permissions. No state is kept apart from the delegate, and results are handed back
 * as the manager produced them, with no remote wrapping.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.acl.Permission;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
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
import jet.server.intf.jrs.ExResourceManager;
import jet.server.intf.rmi.RemoteExResourceManager;

public class JRRemoteResourceManager extends UnicastRemoteObject implements RemoteExResourceManager
{
   /**
    * Stored once by the constructor and never checked for null, so a null manager makes every
    * remote call fail with NullPointerException.
    */
   private ExResourceManager resourceManager = null;
   
   public JRRemoteResourceManager(ExResourceManager resMgr) throws RemoteException
   {
      // Exports this object during construction on the port parsed from the configured fixed RMI
      // port; a port of 0 lets the RMI runtime pick a free one.
      super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));

      this.resourceManager = resMgr;
   }

   public String getMIMEType(String fileExt) throws RemoteException
   {
      // Both lookup directions are left to the manager: file extension to MIME type here, and MIME
      // type to its extensions in getExtensions.
      return resourceManager.getMIMEType(fileExt);
   }
   
   public String[] getExtensions(String mimeType) throws RemoteException
   {
      return resourceManager.getExtensions(mimeType);
   }
   
   public String getRealm() throws RemoteException
   {
      return resourceManager.getRealm();
   }

   public String getRealmDir() throws RemoteException
   {
      return resourceManager.getRealmDir();
   }
   
   /**
    * The browsing calls from here on pass resPath and resType unchanged, and any
    * RptServerException from the manager reaches the remote caller as thrown.
    */
   public PathInfo getPathInfo(String resPath, String resType) throws RemoteException, RptServerException
   {
      return (resourceManager.getPathInfo(resPath, resType));
   }
   
   public Vector getSubpaths(String resPath, String resType) throws RemoteException, RptServerException
   {
      // The manager's Vector is returned as it stands. RMI marshals it for the caller, so its
      // elements must be serializable for the call to complete.
      return (resourceManager.getSubpaths(resPath, resType));
   }
   
   public Vector getSubpathsAndCatalogs(String resPath, String resType) throws RemoteException, RptServerException
   {
      return (resourceManager.getSubpathsAndCatalogs(resPath, resType));
   }
   
   public Vector getSubnodes(String resPath, String resType) throws RemoteException, RptServerException
   {
      return (resourceManager.getSubnodes(resPath, resType));
   }
   
   public Vector getFileSysDirsInPath(String resPath, String resType) throws RemoteException, RptServerException
   {
      return (resourceManager.getFileSysDirsInPath(resPath, resType));
   }

   public Vector getCatalogsInPath(String resPath, String resType) throws RemoteException, RptServerException
   {
      return (resourceManager.getCatalogsInPath(resPath, resType));
   }
   
   public Vector getFileSysFilesInPath(String resPath, String resType) throws RemoteException, RptServerException
   {
      return (resourceManager.getFileSysFilesInPath(resPath, resType));
   }
   
   public Vector getReports(String resPath, String resType) throws RemoteException, RptServerException
   {
      return (resourceManager.getReports(resPath, resType));
   }
   
   public String getRoot() throws RemoteException
   {
      // The root, temp, history and schedule locations are fetched from the manager on every call
      // with no caching here, so each call reflects the manager's current value.
      return (resourceManager.getRoot());
   }
   
   public String getTempDir() throws RemoteException
   {
      return (resourceManager.getTempDir());
   }

   public String getHistDir() throws RemoteException
   {
      return (resourceManager.getHistDir());
   }

   public String getSchedulePath() throws RemoteException
   {
      return (resourceManager.getSchedulePath());
   }
   
   public String getHistFile(String resPath) throws RemoteException
   {
      return (resourceManager.getHistFile(resPath));
   }
    
   public Vector getReportsInPath(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource
   {
      // The user-scoped queries forward the path and user name, and a NoPrivilegeException or
      // UnknownResource raised by the manager propagates to the caller unchanged.
      return (resourceManager.getReportsInPath(path, userName));
   }
   
   public Vector getResultsInPath(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource
   {
      return (resourceManager.getResultsInPath(path, userName));
   }

   public Vector getFoldersInPath(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource
   {
      return (resourceManager.getFoldersInPath(path, userName));
   }

   public Vector getCatalogVersions(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource
   {
      return (resourceManager.getCatalogVersions(path, userName));
   }
    
   public Vector getReportVersions(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource
   {
      return (resourceManager.getReportVersions(path, userName));
   }

   public Vector getResultVersions(String path, String userName) throws RemoteException, NoPrivilegeException,UnknownResource
   {
      return (resourceManager.getResultVersions(path, userName));
   }
   
   public Vector getResultDocVersions(String path, String userName) throws RemoteException, NoPrivilegeException, UnknownResource
   {
       return (resourceManager.getResultDocVersions(path, userName));
   }
   
   public CatalogVersionRecord getCatalogVersion(String path, String userName, int versionNo)
      throws RemoteException, NoPrivilegeException, UnknownResource
   {
      // The version number is forwarded without any range check; the manager decides what a
      // missing or negative number means.
      return (resourceManager.getCatalogVersion(path, userName, versionNo));
   }

   public ReportVersionRecord getReportVersion(String path, String userName, int versionNo) throws RemoteException,
         NoPrivilegeException, UnknownResource
   {
      return (resourceManager.getReportVersion(path, userName, versionNo));
   }
    
   public ResultVersionRecord getResultVersion(String path, String userName, int versionNo) throws RemoteException, 
         NoPrivilegeException, UnknownResource
   {
       return (resourceManager.getResultVersion(path, userName, versionNo));
   }
   
   public ResultVersionRecord getResultDocVersion(String path, String userName, int versionNo) throws RemoteException, 
         NoPrivilegeException, UnknownResource
   {
       return (resourceManager.getResultDocVersion(path, userName, versionNo));
   }
    
   public void setResultMaxVersionAmount(String path, String userName, int versionNo) throws RemoteException, 
         NoPrivilegeException, UnknownResource
   {
       // Paired with getResultMaxVersionAmount below, which reads back the value the manager holds
       // for the same path and user.
       resourceManager.setResultMaxVersionAmount(path, userName, versionNo);
   }

   public int getResultMaxVersionAmount(String path, String userName) throws RemoteException, NoPrivilegeException,
         UnknownResource
   {
      return (resourceManager.getResultMaxVersionAmount(path, userName));
   }

   public void removeNode(String fileName, String userName) throws RemoteException, NoPrivilegeException, UnknownResource
   {
      // Removal is fully delegated; this class keeps no copy of any node, so nothing here needs
      // updating afterwards.
      resourceManager.removeNode(fileName, userName);
   }

   public VersionRecord addResource(String filePath, String resExt, Hashtable vInfo) throws RemoteException,
          NoPrivilegeException, NodeExistsException, UnknownResource
   {
      // The three addResource overloads differ only in how much they pass. This one sends the
      // property table alone, the next adds permission tables, and the third also adds the
      // shareResourceFile flag. Each forwards to the matching manager overload.
      return (resourceManager.addResource(filePath, resExt, vInfo));
   }
   
   public VersionRecord addResource(String filePath, String resExt, Hashtable resPropInfo, Hashtable[] permInfo)
       throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
   {
      return (resourceManager.addResource(filePath, resExt, resPropInfo, permInfo));
   }
   
   public VersionRecord addResource(
      String filePath, String resExt, boolean shareResourceFile,
         Hashtable resPropInfo, Hashtable[] permInfo)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
   {
      return (resourceManager.addResource(filePath, resExt, shareResourceFile, resPropInfo, permInfo));
   }
   
   public VersionRecord addResultInReport(String filePath, String resExt, Hashtable resPropInfo) throws RemoteException,
          NoPrivilegeException,UnknownResource
   {
       return (resourceManager.addResultInReport(filePath, resExt, resPropInfo));
   }
    
   public String addFolder(String filePath, String resExt, Hashtable resPropInfo) throws RemoteException,
          NoPrivilegeException, NodeExistsException, UnknownResource
   {
      return (resourceManager.addFolder(filePath, resExt, resPropInfo));
   }
   
   public String createFolder(String filePath, String resType, String folderName, Hashtable resPropInfo,
         Hashtable[] permInfo) throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
   {
      // Returns whatever String the manager produces for the new folder; a NodeExistsException
      // comes from the manager's own check.
      return (resourceManager.createFolder(filePath, resType, folderName, resPropInfo, permInfo));
   }

   public void addResourcesToFolder(String srcPath, String srcFile, String targetFolder,
         boolean broadcastPermInfo, Hashtable resPropInfo, Hashtable[] permInfo) throws RemoteException,
         NoPrivilegeException, NodeExistsException, UnknownResource
   {
      // The two addResourcesToFolder overloads differ only in copyResource, which this one omits
      // and the next forwards. Both pass resPropInfo and permInfo to the manager as given.
      resourceManager.addResourcesToFolder(srcPath, srcFile, targetFolder, broadcastPermInfo, resPropInfo, permInfo);
   }

   public void addResourcesToFolder(String srcPath, String srcFile, String targetFolder,
      boolean copyResource, boolean broadcastPermInfo,
         Hashtable resPropInfo, Hashtable[] permInfo)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
   {
      resourceManager.addResourcesToFolder(
         srcPath, srcFile, targetFolder, copyResource, broadcastPermInfo, resPropInfo, permInfo);
   }

   public void removeVersion(String filePath, String versionNum) throws RemoteException, NoPrivilegeException
   {
      // versionNum arrives as a String here, unlike the int version numbers elsewhere, and is
      // passed on without parsing.
      resourceManager.removeVersion(filePath, versionNum);
   }

   public Vector getAllUsers(String location) throws RemoteException
   {
      // The user and role queries forward the location or id unchanged, and NoSuchRoleException or
      // NoSuchUserException comes straight from the manager.
      return resourceManager.getAllUsers(location);
   }

   public Vector getUsersByRole(String location, String roleName) throws RemoteException, NoSuchRoleException
   {
      return resourceManager.getUsersByRole(location, roleName);
   }

   public Vector getAllRoles(String location) throws RemoteException
   {
      return resourceManager.getAllRoles(location);
   }

   public Vector getRolesByUser(String location, String userId) throws RemoteException, NoSuchUserException
   {
      return resourceManager.getRolesByUser(location, userId);
   }
   
   public Vector getReferRoles(String userID) throws RemoteException, NoSuchUserException
   {
      return resourceManager.getReferRoles(userID);
   }
   
   public Vector getReferGroups(String userID) throws RemoteException, NoSuchUserException
   {
      return resourceManager.getReferGroups(userID);
   }
   
   public Vector getReferUsers(String roleID) throws RemoteException, NoSuchUserException
   {
      return resourceManager.getReferUsers(roleID);
   }
   
   public Hashtable[] getPermissions(String userName, String node, int version)
         throws RemoteException, NoPrivilegeException, UnknownResource
   {
       // The permission tables come back as the manager's Hashtable array. The inherited variant
       // below calls the manager's separate getInheritedPermissions.
       return resourceManager.getPermissions(userName, node, version);
   }
   
   public Hashtable[] getInheritedPermissions(String userName, String node, int version)
           throws RemoteException, NoPrivilegeException, UnknownResource
   {
       return resourceManager.getInheritedPermissions(userName, node, version);
   }

   public Vector getImagesByCatalog(String userName, String catalogName) 
        throws NoPrivilegeException, UnknownResource
   {
       return resourceManager.getImagesByCatalog(userName, catalogName);
   }
   
   public void setPermissions(
      String userName, String fileName, int versionNum, Hashtable[] vPerm)
      throws RemoteException, NoPrivilegeException, UnknownResource
   {
      // setPermissions and both setNodeProperties overloads forward their tables as given. The
      // second setNodeProperties names the node by id and version instead of by file name.
      resourceManager.setPermissions(userName, fileName, versionNum, vPerm);
   }

   public void setNodeProperties(
      String userName, String fileName, Hashtable vPropDesc, Hashtable[] vPerm)
      throws RemoteException, NoPrivilegeException, NodeExistsException, UnknownResource
   {
      resourceManager.setNodeProperties(userName, fileName, vPropDesc, vPerm);
   }
   
   public void setNodeProperties(
      String userName, String nodeId, int version, Hashtable vPropDesc, Hashtable[] vPerm)
      throws RemoteException, NoPrivilegeException, UnknownResource
   {
     resourceManager.setNodeProperties(userName, nodeId, version, vPropDesc, vPerm);
   }
   
   public void setResultVersionProperties(
      String userName, String fileName, int versionNum, Hashtable vProps)
      throws RemoteException, NoPrivilegeException, UnknownResource
   {
      resourceManager.setResultVersionProperties(userName, fileName, versionNum, vProps);
   }
   
   public String getRealPathOfNode(String userName, String path) throws RemoteException,
         NoPrivilegeException, UnknownResource
   {
      // The path is resolved by the manager; no normalisation happens in this class.
      return resourceManager.getRealPathOfNode(userName, path);
   }

   public String refreshFolders(String owner) throws RemoteException
   {
      return resourceManager.refreshFolders(owner);
   }
   
   public int getLatestVersionNumber(String userName) throws RemoteException, UnknownResource
   {
      // The one-argument form forwards only the user name, while the overload below also passes
      // the resource path.
      return resourceManager.getLatestVersionNumber(userName);
   }
   
   public int getLatestVersionNumber(String userName, String resPath) throws RemoteException, UnknownResource
   {
      return resourceManager.getLatestVersionNumber(resPath, userName);
   }
   
   public boolean isAdminUser(String userName) throws RemoteException
   {
      // The boolean queries return the manager's answer directly with no caching, so a change in
      // the manager shows up on the next call.
      return resourceManager.isAdminUser(userName);
   }
   
   public boolean isNodeExist(String userName, String path) throws RemoteException
   {
      return resourceManager.isNodeExist(path, userName);
   }
   
   public ResultVersionRecord getResultVersionByNodeID(String nodeID)
         throws RemoteException, NoPrivilegeException, UnknownResource
   {
      return resourceManager.getResultVersionByNodeID(nodeID);
   }
   
   public boolean checkPermission(String userId, String nodeId, Permission permission) throws NoSuchUserException,
         UnknownResource, RemoteException
   {
      // Two overloads, with and without a version number. The Permission object is supplied by the
      // remote caller and is unmarshalled before it reaches the manager.
      return resourceManager.checkPermission(userId, nodeId, permission);
   }
   
   public boolean checkPermission(String userId, String nodeId, int version, Permission permission)
         throws NoSuchUserException, UnknownResource, RemoteException
   {
      return resourceManager.checkPermission(userId, nodeId, version, permission);
   }
   
   public void loadUserResAliasToMem(String userName) throws RemoteException
   {
      // These two forward straight to the manager. This class tracks nothing between them, so any
      // required pairing of load and remove is the caller's job.
      resourceManager.loadUserResAliasToMem(userName);
   }
   
   public void rmUserResAliasFromMem(String userName) throws RemoteException
   {
      resourceManager.rmUserResAliasFromMem(userName);
   }
   
   public String getInheritedLinkedCatalog(String userName, String filePath) throws NoPrivilegeException,
        UnknownResource
   {
        return resourceManager.getInheritedLinkedCatalog(userName, filePath);
   }
   
   public boolean isCatalogLinked(String catalogName, String userName) throws NoPrivilegeException,
        UnknownResource, RemoteException
   {
        return resourceManager.isCatalogLinked(catalogName, userName);
   }
   
   public void setResultVersionViewed(String nodeKey, String userID, int mostRecentVersionNo, String sourceIP, int viewClientType)
       throws NoPrivilegeException, UnknownResource, RemoteException
   {
       // The viewing record, including the source address and client type, is forwarded as plain
       // values; no validation of sourceIP or viewClientType happens here.
       resourceManager.setResultVersionViewed(nodeKey, userID, mostRecentVersionNo, sourceIP, viewClientType);
   }
}
