/*
 * Keeps the repository's folder, resource and version hierarchy in memory and indexes it two ways:
 * by node ID in tree and by normalised absolute path in nodesByPath. Mutators write database rows
 * first, then link the new objects into their parent and both maps, so any change to a path or
 * node must update both indexes. Reads turn per-user alias paths into real nodes and filter them
 * through checkPermission. Folders with a real directory also expose dynamic nodes built on demand
 * from files, which are never stored in the maps. initTree or loadDefaultTree must run before
 * lookups, and setSchedulingService starts the hourly expiry thread.
 */
package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterFactory;

import java.io.File;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.CSUtil;
import jet.cs.ExProperties;
import jet.cs.jacl.JPermissionImpl;
import jet.jetc.JetRptReportIOException;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.admin.ResourceAlias;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.NoSuchAclException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.api.exception.NodeExistsException;
import jet.server.api.exception.UnknownResource;
import jet.server.db.resource.DynamicNodeRecord;
import jet.server.db.resource.DynamicNodeTable;
import jet.server.db.resource.FolderRecord;
import jet.server.db.resource.FolderTable;
import jet.server.db.resource.NodeTable;
import jet.server.db.resource.ResourceMapRecord;
import jet.server.db.resource.ResourceMapTable;
import jet.server.db.resource.ResourceNodeRecord;
import jet.server.db.resource.ResourceNodeTable;
import jet.server.db.resource.VersionNodeRecord;
import jet.server.db.resource.VersionNodeTable;
import jet.server.intf.jrs.VersionService;
import jet.server.intf.resource.CatalogInfo;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.resource.ReportInfo;
import jet.server.intf.resource.Resource;
import jet.server.intf.resource.ResourceInfo;
import jet.server.intf.resource.ResourceTreeManager;
import jet.server.intf.resource.ResultInfo;
import jet.server.intf.resource.Version;
import jet.server.intf.security.SecurityService;
import jet.server.intf.security.User;
import jet.server.intf.security.UserFolderListener;
import jet.server.jrc.JRDataService;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.JRVersionService;
import jet.server.jrc.security.AclExistException;
import jet.server.jrc.security.PermissionSet;
import jet.server.jrc.security.ResourceProtector;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.util.ServerUtil;
import jet.server.util.ui.AliasTree;
import jet.server.util.ui.UINode;
import jet.server.util.ui.UITree;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class ResourceTreeManagerImpl implements ResourceTreeManager, UserFolderListener, Runnable {

    /**
     * Guards the re-check and insert of a new folder row in addSubFolder, so two callers adding
     * the same name cannot both insert it. The methods that add results and versions and re-key
     * paths use the instance monitor (synchronized) instead, so the two locks do not exclude each
     * other.
     */
    private Object lock = new Object();

    private VersionService versionService;

    private SecurityService securityService;

    /**
     * Created from the instance name in the constructor and only handed out by getProtector;
     * nothing else in this class reads it.
     */
    private ResourceProtector protector = null;

    private ResourceAliasManagerImpl aliasManager = null;

    /**
     * Holds the shared node rows. Every delete of a folder, resource or version removes its row
     * here as well as from the type-specific table, and renames, descriptions, ACL IDs and
     * linked-catalog settings are written here.
     */
    public NodeTable nodeTable = null;

    private DynamicNodeTable dynamicNodeTable = null;

    private ResourceMapTable resourceMapTable = null;

    private FolderTable folderTable = null;

    private ResourceNodeTable resourceNodeTable = null;

    public VersionNodeTable versionNodeTable = null;

    /**
     * Maps the database ID of every stored folder, resource and result resource to its object.
     * Versions and dynamic nodes are never put here, so getNodeByID(int, String) cannot find them.
     */
    public IntKeyHashtable tree;

    /**
     * Maps pathKey(absolute path) to the node. Keys are upper-cased except for the user-name
     * segment under /USERFOLDERPATH. The map can also hold unsaved placeholder user folders added
     * by getNodeByPath.
     */
    private Hashtable nodesByPath;

    /**
     * The root folder "/", set by loadDefaultTree or by initTree. removeChild refuses to delete
     * it, and both UI tree builders start from it.
     */
    private Folder publicFolder;

    /**
     * Set only by setSchedulingService; clearMem stops it when it exists.
     */
    private Thread expireThread=null;

    /**
     * Set by quit. The run loop checks it before each sleep and at the top of each pass, so the
     * expiry thread ends after its current pass or sleep.
     */
    private boolean quitting=false;

    /**
     * Constructor
     *
     * @param dataService
     * @param versionService
     * @param securityService
     * @param instanceName
     */
    public ResourceTreeManagerImpl(JRDataService dataService,VersionService versionService,SecurityService securityService,String instanceName){
        // All tables come from the same data service, so the in-memory tree and the rows it
        // mirrors share one store. Registering as a user-folder listener last means
        // removeUserFolder can only be called back once every field is ready.
        this.versionService=versionService;
        tree=new IntKeyHashtable(400);
        nodesByPath=new Hashtable(400);
        this.securityService = securityService;
        aliasManager = new ResourceAliasManagerImpl(dataService,securityService);
        nodeTable = dataService.getNodeTable();
        dynamicNodeTable = dataService.getDynamicNodeTable();
        resourceMapTable = dataService.getResourceMapTable();
        folderTable = dataService.getFolderTable();
        resourceNodeTable = dataService.getResourceNodeTable();
        versionNodeTable = dataService.getVersionNodeTable();
        protector = new ResourceProtector(instanceName);
        securityService.addUserFolderListener(this);
    }

    /**
     * Get the security service to manage the security realm
     *
     * @return SecurityService
     */
    @Override
    public SecurityService getSecurityService() {
        // Exposes the same instance used here for user lookups and ACL storage, so callers see the
        // same security state.
        return securityService;
    }

    /**
     * Add the sub-folder to the parental folder.
     *
     * @param parent
     *            the specified parent node
     * @param parameters
     *            the folder properties
     * @param userName
     *            the creator user name
     *
     * @return Folder
     */
    @Override
    public Folder addSubFolder(Folder parent,Hashtable parameters,String userName) throws NoPrivilegeException, NodeExistsException{
        // Creates the root folder when parent is null and a child folder otherwise. If a folder of
        // that name already exists, it updates that folder's properties instead and returns it, so
        // repeating the call does not fail.
        ServiceLogger.logDebug(6620004, 6);
        ServiceLogger.logDebug(6620011, new Object[]{parent==null?"":parent.getAbsolutePath(),parameters,userName}, 6);
        // Dynamic folders exist only as objects built from the file system, with ID -1 and no
        // folder row, so nothing can be stored beneath them.
        if(parent!=null&&parent.isDynamic()){
            throw new NoPrivilegeException(620010, new Object[]{parent.getAbsolutePath()},null);
        }
        // When jrs.node_no_real_path is true, the real-path entry is removed from the caller's
        // table, so the folder is created with no directory mapping and no dynamic listing.
        if (CSUtil.getBoolean((String)parameters.get("jrs.node_no_real_path"),false)) {
            parameters.remove("jrs.node_real_path");
        }

        User user=null;
        // An unknown user is tolerated only when security is off. user then stays null, and
        // checkPermission grants everything while security is off.
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if(ServerEnv.needSecurity()) {
                throw new NoPrivilegeException(e);
            }
        }
        String name=(String)parameters.get("jrs.node_name");
        if (name != null) {
            name = name.trim();
        }
        //如果不是root节点必须有name
        if (parent != null && (name == null || name.trim().length() == 0 || !CSUtil.isValidNodeName(name))) {
            // An invalid or blank name under a parent is logged and yields null rather than an
            // exception, so callers must check the result.
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", (Object) name), 3);
            return null;
        }
        Folder folder;
        if(parent!=null){
            // The existing-name case skips the WRITE check on the parent. setNodeProperties makes
            // its own WRITE check on the existing folder. The permission array is removed from the
            // table before that call, so it is passed only as the explicit argument.
            if(parent.hasChild(name)){
                Node node=parent.getChild(name);
                //只有节点为文件夹时才更新返回
                if(node.getNodeType()==1){
                    setNodeProperties(parent.getChild(name), parameters, (Hashtable[])parameters.remove("jrs.permission_values"), userName);
                    return (Folder)parent.getChild(name);
                }else{
                    throw new NodeExistsException(620001,new Object[]{name,parent.getAbsolutePath()},null);
                }
            }else if(!checkPermission(parent,user, JPermissionImpl.WRITE)){
                throw new NoPrivilegeException(620008,new Object[]{userName, JPermissionImpl.WRITE, parent.getAbsolutePath()},null);
            }
            // A fake folder is an unsaved placeholder user folder made by getNodeByPath. It has no
            // row, so it is replaced by a stored folder first, and the new child's parent ID then
            // points at a real row.
            if(parent.isFakeFolder()){
                parent=upgradeFakeFolder(parent);
            }
        }
        String desc=(String)parameters.get("jrs.node_desc");
        boolean isEnableLinkedCatalog=CSUtil.getBoolean((String)parameters.get("jrs.enable.linked.catalog"),false);
        String linkedCatalog=(String)parameters.get("jrs.linked.catalog");

        boolean isUsingInherited = CSUtil.getBoolean((String)parameters.get("jrs.is.use.inherited"),false);
        String ownerName=(String)parameters.get("jrs.owner_name");
        // A missing or empty owner is inherited from the parent, so folders under a user's folder
        // stay owned by that user.
        if(parent!=null&&(ownerName==null||ownerName.length()==0)){
            ownerName=parent.getOwnerName();
        }

        String realPath = (String) parameters.get("jrs.node_real_path");
        // createOnly defaults to true. When it is "false", a non-empty real path must name an
        // existing directory, or null is returned without creating anything.
        boolean shouldCreate = CSUtil.getBoolean((String)parameters.get("createOnly"), true);
        if (!shouldCreate && realPath != null && realPath.length() != 0) {
            File realPathFile = new File(realPath);
            if (!realPathFile.exists() || !realPathFile.isDirectory())
                return null;
        }
        // Version limits apply only with an enabled archive policy. For example,
        // enable_archive_policy=true with archive_new_version=false leaves the limit at 0 and
        // stores the replace-instead-of-add behaviour.
        boolean isEnableArchivePolicy=CSUtil.getBoolean((String)parameters.get("jrs.enable_archive_policy"),false);
        int maxVersionAmount=0;
        boolean isArchiveNewVersion=true;
        if(isEnableArchivePolicy){
            isArchiveNewVersion=CSUtil.getBoolean((String)parameters.get("jrs.archive_new_version"),true);
            if(isArchiveNewVersion){
                maxVersionAmount=CSUtil.parseInt((String)parameters.get("jrs.maxversion"),0);
            }
        }
        boolean isShare=CSUtil.getBoolean((String)parameters.get("jrs.node_share"),false);
        boolean isEnableDynamic = CSUtil.getBoolean((String)parameters.get("jrs.enable_dynamic_resource"),false);

        Hashtable[] permissions=(Hashtable[])parameters.get("jrs.permission_values");
        //set Permission
        int aclID=-1;
        // Builds the new path without doubling the slash after the root. Parent "/" with name
        // "Sales" gives "/Sales", parent "/Sales" gives "/Sales/Q1", and a null parent gives "/".
        String absolutePath = (parent == null ? "/" : (parent.isRoot() ? parent.getAbsolutePath() : parent.getAbsolutePath() + "/") + name);
        // The ACL is written before the folder row exists, using a folder object built from the
        // path alone, so the ACL ID can go into the new row. jrs.ignore_permissions=true leaves
        // the ID at -1, meaning no ACL.
        if(!CSUtil.getBoolean((String)parameters.get("jrs.ignore_permissions"),false)){
            aclID=setPermissions(new FolderImpl(absolutePath), userName, permissions);
        }

        String profile=(String)parameters.get("jrs.profile");

        synchronized (lock) {
            // Checks again under the lock because another thread may have created the same name
            // after the hasChild test above. The other thread's folder is then reused, or a
            // non-folder of that name causes NodeExistsException.
            if (parent == null || parent.getChild(name) == null) {
                // The root row gets parent ID -1, which initTree later uses to recognise it.
                FolderRecord folderRecord = folderTable.addRecord(name, userName, new Date(), parent == null ? -1 : parent.getID(),
                    aclID, desc, realPath, ownerName, maxVersionAmount, isArchiveNewVersion, isEnableArchivePolicy, isShare, isEnableDynamic,isEnableLinkedCatalog,linkedCatalog,isUsingInherited);
                folder=new FolderImpl(folderRecord);
                if(parent!=null){
                    ((FolderImpl)folder).setParent((FolderImpl)parent);
                    ((FolderImpl)parent).addChild(folder);
                }else{
                    ((FolderImpl)folder).setParent((FolderImpl)folder);
                }
                // Registering in both maps makes the folder reachable by getNodeByID and
                // getNodeByPath as soon as the method returns.
                tree.put(folderRecord.getID(), folder);
                nodesByPath.put(pathKey(folder.getAbsolutePath()), folder);
            } else {
                Node tmpNode=parent.getChild(name);
                if (tmpNode.getNodeType() != 1) {
                    throw new NodeExistsException(620001,
                        new Object[]{name, parent.getAbsolutePath()}, null);
                } else {
                    folder = (Folder) tmpNode;
                }
            }
        }
        // A null parent means the root was created, so the event carries only the user name.
        if (parent == null) {
            ServiceLogger.logEvent(6620012, userName, 5);
        } else {
            ServiceLogger.logEvent(6620013, new Object[] { userName, folder.getName(), parent.getAbsolutePath() }, 5);
        }
        return folder;
    }

    /**
     * Replaces a placeholder folder with a stored folder of the same name, owner and parent,
     * created by the system user with no ACL and no archive policy. The new object is linked to
     * the parent and overwrites the placeholder's path entry, because both have the same absolute
     * path and so the same key. The placeholder is then detached with remove. Callers must
     * continue with the returned folder, never the argument.
     */
    public Folder upgradeFakeFolder(Folder folder) {
        if (!folder.isFakeFolder()) {
            return folder;
        }
        FolderRecord folderRecord = folderTable.addRecord(folder.getName(),
                                                          "JReport_System_User",
                                                          new Date(),
                                                          folder.getParent().getID(),
                                                          -1, null, null,
                                                          folder.getOwnerName(),
                                                          0, true,
                                                          false, false, false,false,null,false);
        Folder newFolder = new FolderImpl(folderRecord);
        ((FolderImpl)newFolder).setParent((FolderImpl)folder.getParent());
        ((FolderImpl)newFolder.getParent()).addChild(newFolder);

        tree.put(folderRecord.getID(), newFolder);
        nodesByPath.put(pathKey(newFolder.getAbsolutePath()), newFolder);
        folder.remove();
        return newFolder;
    }

    /**
     * Add a resource to the parent folder, or a new version of it if it
     * already exists.
     *
     * @param parent
     *            the specified parent node
     * @param parameters
     *            the resource properties
     * @param info
     *            the resource information
     * @param userName
     *            the name of the user who create the node
     *
     * @return Version
     */
    @Override
    public Version addResource(Folder parent,Hashtable parameters,ResourceInfo info,String userName) throws NoPrivilegeException,NodeExistsException {
        // Stores a catalog, report or result resource under parent. A new name gets a new resource
        // row and its first version; an existing resource of the same type gets a new version or
        // has its latest version replaced, depending on the archive settings.
        ServiceLogger.logDebug(6620005, 6);
        ServiceLogger.logDebug(6620011,new Object[]{parent.getAbsolutePath(),parameters,userName}, 6);
        // As in addSubFolder, a dynamic parent has no row to attach a child to.
        if(parent.isDynamic()){
            throw new NoPrivilegeException(620010, new Object[]{parent.getAbsolutePath()}, null);
        }

        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if(ServerEnv.needSecurity()) {
                throw new NoPrivilegeException(e);
            }
        }
        String name=(String)parameters.get("jrs.node_name");
        if (name != null) {
            name = name.trim();
        }
        String desc=(String)parameters.get("jrs.node_desc");
        boolean isEnableLinkedCatalog=CSUtil.getBoolean((String)parameters.get("jrs.enable.linked.catalog"),false);
        String linkedCatalog=(String)parameters.get("jrs.linked.catalog");
        boolean isUsingInherited=CSUtil.getBoolean((String)parameters.get("jrs.is.use.inherited"),false);

        int type;
        // Maps the request code to a resource type: 0 to 2 (report), 1 to 3 (result) and 2 to 1
        // (catalog); createDynamicNode uses 1 for catalogs and 2 for reports. A missing or
        // unparsable value becomes -1 and yields null. The byte cast also makes 256 select case 0.
        switch ((byte) CSUtil.parseInt((String)parameters.get("jrs.node_type"), -1)) {
            case 0:
                type=2;
                break;
            case 1:
                type=3;
                ResultInfo resultInfo = (ResultInfo) info;
                // A result with no catalog ID gets one from the jrs.catalog path through the
                // resource map, which creates an entry on first use, so a catalog known only by
                // path still gets a stable ID. Resource-map codes are 2 for catalogs and 1 for
                // reports, unlike the resource type codes.
                if (resultInfo.getCatalogResourceId() == -1)
                {
                    String catalog = (String) parameters.get("jrs.catalog");
                    if (catalog != null && catalog.length() != 0) {
                        resultInfo.setCatalogReourceId(getDynamicResourceID(catalog, (byte) 2));
                    }
                }
                if (resultInfo.getReportResourceId() == -1)
                {
                    String report = (String) parameters.get("jrs.report");
                    if (report != null && report.length() != 0) {
                        resultInfo.setReportResourceId(getDynamicResourceID(report, (byte) 1));
                    }
                }
                break;
            case 2:
                type=1;
                break;
            default:
                ServiceLogger.logError(204806, name, 6);
                return null;
        }

        String realPath = (String) parameters.get("jrs.node_real_path");
        boolean isEnableArchivePolicy = CSUtil.getBoolean((String)parameters.get("jrs.enable_archive_policy"), false);
        int maxVersionAmount = 0;
        boolean isArchiveNewVersion = true;
        if (isEnableArchivePolicy) {
            isArchiveNewVersion = CSUtil.getBoolean((String)parameters.get("jrs.archive_new_version"), true);
            if (isArchiveNewVersion) {
                maxVersionAmount = CSUtil.parseInt((String) parameters.get("jrs.maxversion"), 0);
            }
        }
        Hashtable[] permissions=(Hashtable[])parameters.get("jrs.permission_values");
        ResourceImpl resource;
        Version version=null;
        boolean node_exist=false;
        // A name may be reused only by a resource of the same type, so a catalog cannot become a
        // new version of a report of the same name. Reuse needs WRITE on the resource itself, not
        // on the folder.
        if(parent.hasChild(name)){
            Node node=parent.getChild(name);
            if(!(node.getNodeType()==2&&((Resource)node).getResourceType()==type))
                throw new NodeExistsException(620001, new Object[]{name,parent.getAbsolutePath()}, null);
            else{
                if(!checkPermission(node,user, JPermissionImpl.WRITE))
                    throw new NoPrivilegeException(630014,new String[]{userName,node.getAbsolutePath()},null);
                resource=(ResourceImpl)node;
                node_exist=true;
            }
        }else{
            if(!checkPermission(parent,user,JPermissionImpl.WRITE))
                throw new NoPrivilegeException(630015,new String[]{userName,parent.getAbsolutePath()},null);
            // As in addSubFolder, a placeholder user folder must become a stored folder before its
            // ID can be the new resource's parent ID.
            if(parent.isFakeFolder())
                parent=upgradeFakeFolder(parent);
            String absolutePath=(parent.isRoot()?parent.getAbsolutePath():parent.getAbsolutePath()+"/")+name;
            //set Permission
            int aclID=-1;
            if(!CSUtil.getBoolean((String)parameters.get("jrs.ignore_permissions"),false)){
                // The ACL is written before the row exists, using a resource object built from the
                // path alone, so its ID can be stored in the new row.
                aclID=setPermissions(new ResourceImpl(absolutePath), userName, permissions);
            }
            String profile=(String)parameters.get("jrs.profile");
            // The row is inserted before any version exists. If addVersion fails later, the row is
            // deleted again near the end of this method, so a failed upload leaves no empty
            // resource behind.
            ResourceNodeRecord resourceRecord=resourceNodeTable.addRecord(name, userName, new Date(), parent.getID(),aclID, desc, (byte)type, realPath, maxVersionAmount, isArchiveNewVersion,isEnableArchivePolicy,isEnableLinkedCatalog,linkedCatalog,isUsingInherited,profile);
            resource=new ResourceImpl(resourceRecord);
            resource.setAbsolutePath(absolutePath);
        }
        if (node_exist) {
            // When the request enables its own archive policy, its archive_new_version flag
            // decides between a new version number and replacing the latest. Otherwise the setting
            // is inherited through isArchiveNewVersion, which walks up the folders.
            if (isEnableArchivePolicy) {
                if (isArchiveNewVersion)
                    version = addVersion(resource, info, userName, permissions, desc);
                else
                    version = replaceVersion(resource, info, userName, permissions, desc);
            } else
            {
                if (isArchiveNewVersion(resource))
                    version = addVersion(resource, info, userName, permissions, desc);
                else
                    version = replaceVersion(resource, info, userName, permissions, desc);
            }
            // The resource takes the version's description when that is non-blank and differs from
            // the current one. For example, resource "old" with version "fixed totals" is updated
            // in memory and in the node table.
            String versionDesc=version==null?null:version.getDescription();
            String resourceDesc=resource.getDescription();
            if(versionDesc!=null&&versionDesc.trim().length()!=0&&(resourceDesc==null||resourceDesc.trim().length()==0||!versionDesc.equals(resourceDesc))){
                resource.setDescription(versionDesc);
                nodeTable.updateDescription(resource.getID(), versionDesc);
            }
            // setDefaultLinkedCatalogProps reports whether anything changed, so the row is written
            // only on change.
            if(resource.setDefaultLinkedCatalogProps(parameters)){
                nodeTable.updateLinkedCatalogProps(resource.getID(),resource.isEnableLinkedCatalog(),resource.getLinkedCatalog(),resource.isUseInherited());
            }
        } else {
            version=addVersion(resource,info,userName,permissions,desc);
        }
        int resID = resource.getID();
        // Registration runs for new and existing resources alike, and the entity is refreshed so
        // the resource reflects the version just added.
        if(version!=null){
            resource.setEntity(info);
            tree.put(resID, resource);
            resource.setParent((FolderImpl)parent);
            nodesByPath.put(pathKey(resource.getAbsolutePath()), resource);
            ((FolderImpl)parent).addChild(resource);
            // Without an archive policy in the request, the limit is inherited through
            // getMaxVersionAmount. With one, changed properties are stored, and an existing
            // resource keeps its own real directory instead of the request's path.
            if (!isEnableArchivePolicy)
                maxVersionAmount = getMaxVersionAmount(resource);
            else if (resource.setProperties(parameters)) {

                if (node_exist)
                    realPath = resource.getRealDir();
                String profile=(String)parameters.get("jrs.profile");
                resourceNodeTable.updateAll(resource.getID(), realPath, maxVersionAmount, isArchiveNewVersion, isEnableArchivePolicy,profile);
            }
            // setMaxVersionAmount also deletes the earliest versions beyond the limit, so adding a
            // fourth version under a limit of 3 removes the oldest.
            setMaxVersionAmount(resource, maxVersionAmount);
            ServiceLogger.logEvent(6620014,
                    new Object[]{userName, resource.getName(), parent.getAbsolutePath(), String.valueOf(version.getVersionNumber())}, 5);
        }
        else if (!node_exist) {
            // Only a resource row created by this call is removed. An existing resource stays
            // unchanged when its new version fails.
            resourceNodeTable.deleteRecord(resID);
            nodeTable.deleteRecord(resID);
        }
        return version;
    }

    /**
     * Add a new result of the resource
     *
     * @param resource
     *            the specified resource (report)
     * @param versionAmount
     *            the max version amount
     * @param userName
     *            the name of the user who add the result
     *
     * @return Resource
     */
    public synchronized Resource addResult(Resource resource,int versionAmount,String userName) throws NoPrivilegeException{
        ServiceLogger.logDebug(6620015,new Object[]{resource.getAbsolutePath(),String.valueOf(versionAmount),userName}, 6);

        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if(ServerEnv.needSecurity()) {
                throw new NoPrivilegeException(e);
            }
        }
        if(!checkPermission(resource,user,JPermissionImpl.WRITE))
            throw new NoPrivilegeException(630017,new String[]{userName,resource.getAbsolutePath()},null);
        ResourceImpl result = (ResourceImpl)resource.getResult();
        if(result==null){
            // The result row's parent ID is the resource's ID, not a folder's, which is why
            // linkNode sets it as the resource's result rather than adding it as a folder child.
            ResourceNodeRecord nodeRecord=resourceNodeTable.addRecord("result",userName,new Date(),resource.getID(),-1,null,(byte)3,null,versionAmount,false,false,false,null,false,null);
            result=new ResourceImpl(nodeRecord);
            ((ResourceImpl)resource).setResult(result);
            // The result is registered in both maps only when it is created here, so later lookups
            // by ID or path find it.
            result.setParent(resource);
            tree.put(result.getID(),result);
            nodesByPath.put(pathKey(result.getAbsolutePath()), result);
        }else{
            setMaxVersionAmount(result, versionAmount);
        }
        ServiceLogger.logEvent(6620016, new Object[] { userName, resource.getAbsolutePath() }, 5);
        return result;
    }

    /**
     * Add a new result version of the resource (report)
     *
     * @param resource
     *            the specified resource (report)
     * @param parameters
     *            the result properties
     * @param info
     *            the report result information
     * @param userName
     *            the user name who add the result
     *
     * @return Version
     */
    @Override
    public synchronized Version addResult(Resource resource, Hashtable parameters, ResourceInfo info, String userName) throws NoPrivilegeException{
        // Adds one result version under the resource's result node and creates that node first
        // when needed. For a dynamic report, a transient result node is built from the resource
        // map and the dynamic-node table instead of stored rows.
        ServiceLogger.logDebug(6620017, new Object[]{resource.getAbsolutePath(), parameters,userName}, 6);
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if(ServerEnv.needSecurity()) {
                throw new NoPrivilegeException(e);
            }
        }
        if(!checkPermission(resource, user, JPermissionImpl.WRITE)){
            throw new NoPrivilegeException(630016, new String[]{userName,resource.getAbsolutePath()}, null);
        }
        String desc=(String)parameters.get("jrs.node_desc");
        ResourceImpl result = (ResourceImpl)resource.getResult();
        // For dynamic reports, the report and catalog IDs come from the resource map when their
        // paths are not stored nodes, and version 1 is assumed because dynamic catalogs and
        // reports have only one version. A stored catalog's own node ID is used otherwise.
        if(resource.isDynamic()){
            String reportName = (String) parameters.get("jrs.report");
            int reportId;
            if (!nodesByPath.containsKey(pathKey(reportName)))
            {
                reportId = getDynamicResourceID(reportName, (byte) 1);
                ((ResultInfo) info).setReportResourceId(reportId);
                ((ResultInfo) info).setReportVerNum(1);
            }
            String catalogName=(String)parameters.get("jrs.catalog");
            int catalogId;
            if(catalogName==null||!nodesByPath.containsKey(pathKey(catalogName))){
                catalogId = getDynamicResourceID(catalogName, (byte) 2);
                ((ResultInfo) info).setCatalogReourceId(catalogId);
                ((ResultInfo) info).setCatalogVerNum(1);
            }else{
                catalogId=((Node)nodesByPath.get(pathKey(catalogName))).getID();
            }
            ((ResultInfo)info).setName(resource.getAbsolutePath());
            // The dynamic-node table gives the limit for this path, and -1 when no record exists
            // (getDynamicResultMaxVersionAmount treats -1 the same way). The transient result has
            // ID -1 and the report's own path.
            int realMaxVersionAmount = dynamicNodeTable.getMaxVersionAmount(resource.getAbsolutePath());
            ResourceNodeRecord nodeRecord = new ResourceNodeRecord(-1,
                                                resource.getName(), userName, new Date(System.currentTimeMillis()),
                                                -1, -1, "result of report from real path",
                                                (byte)3, "", realMaxVersionAmount,
                                                true, true, false,null,false);
            nodeRecord.setIsDynamic(true);
            result = new ResourceImpl(nodeRecord);
            result.setAbsolutePath(resource.getAbsolutePath());
        }
        int maxVersionAmount;
        // Integer.parseInt throws NumberFormatException for a missing value as well as a malformed
        // one. Either way the result's current limit is kept, or 0 (no limit) when there is no
        // result yet.
        try {
            maxVersionAmount=Integer.parseInt((String)parameters.get("jrs.maxversion"));
        }catch (NumberFormatException nfe){
            if (result != null) {
                maxVersionAmount = result.getMaxVersionAmount();
            } else {
                maxVersionAmount = 0;
            }
        }
        // A stored report gets its result row here on its first result version, carrying the
        // request description and limit.
        if(result==null&&!resource.isDynamic()){
            ResourceNodeRecord nodeRecord=resourceNodeTable.addRecord("result",userName,new Date(),resource.getID(),-1,desc,(byte)3,null, maxVersionAmount,false,false,false,null,false,null);
            result=new ResourceImpl(nodeRecord);
        }
        Version version=null;
        // Passing null permissions still makes addVersion write the default ACL adjusted by
        // appendPermissions.
        version=addVersion(result,info,userName,null,desc);
        int resultId=result.getID();
        if(version!=null){
            result.setEntity(info);
            // The result is linked only the first time. A dynamic result is never put in the maps
            // because its ID is -1 and it is rebuilt on each call.
            if(resource.getResult()==null){
                resource.setResult(result);
                result.setParent(resource);
                if(!resource.isDynamic()){
                    tree.put(resultId,result);
                    nodesByPath.put(pathKey(result.getAbsolutePath()), result);
                }
            }
            // Dynamic limits are kept in the dynamic-node table and trimmed by the version
            // service. Stored limits go through setMaxVersionAmount and adjustVersion.
            if(resource.isDynamic()){
                setDynamicResultMaxVersionAmount(resource, maxVersionAmount);
            }else{
                setMaxVersionAmount(result, maxVersionAmount);
            }
            ServiceLogger.logEvent(6620018,new Object[]{userName, resource.getAbsolutePath(), String.valueOf(version.getVersionNumber())},5);
        }else if(resource.getResult()==null&&!resource.isDynamic()){
            // When the version failed and the result row was created by this call, both rows are
            // removed so the report does not keep an empty result.
            resourceNodeTable.deleteRecord(resultId);
            nodeTable.deleteRecord(resultId);
        }
        return version;
    }

    /**
     * Fetch the id of the latest version of the specified resource
     *
     * @param resource
     *            the specified resource
     *
     * @return int
     */
    private int latestVersionId(Resource resource) {
        // replaceVersion treats -1 from the version table as "no version yet".
        return versionNodeTable.getLatestVersionID(resource.getID());
    }

    /**
     * Finds the archive setting that applies to a node by walking up until something defines it. A
     * resource with its own policy answers itself, and otherwise asks its parent. A folder without
     * a policy asks its parent, unless it is the root, which always answers. For example, a report
     * in /Sales, where Sales has no policy, uses the root's flag. Other node types default to
     * true, meaning keep adding versions.
     */
    private boolean isArchiveNewVersion(Node node) {
        if (node.getNodeType() == 1) {
            Folder folder = (Folder) node;
            if (!folder.isEnableArchivePolicy() && !folder.isRoot())
                return isArchiveNewVersion(folder.getParent());
            return folder.isArchiveNewVersion();
        } else if (node.getNodeType() == 2) {
            Resource resource = (Resource) node;
            if (resource.isEnableArchivePolicy())
                return resource.isArchiveNewVersion();
            return isArchiveNewVersion(resource.getParent());
        }
        return true;
    }

    /**
     * Uses the same walk as isArchiveNewVersion, for the version limit, and falls back to 0,
     * meaning no limit.
     */
    private int getMaxVersionAmount(Node node) {
        if (node.getNodeType() == 1) {
            Folder folder = (Folder) node;
            if (!folder.isEnableArchivePolicy() && !folder.isRoot())
                return getMaxVersionAmount(folder.getParent());
            return folder.getMaxVersionAmount();
        } else if (node.getNodeType() == 2) {
            Resource resource = (Resource) node;
            if (resource.isEnableArchivePolicy())
                return resource.getMaxVersionAmount();
            return getMaxVersionAmount(resource.getParent());
        }
        return 0;
    }

    /**
     * Overwrites the latest version in place, keeping its number, instead of adding one. The
     * version service gets the new content, the node row is marked "replaced" with the new user
     * and time, and the permissions are rewritten. The version returned carries the new
     * description and entity.
     */
    public synchronized Version replaceVersion(Resource resource, ResourceInfo info, String user, Hashtable[] permissions, String desc) {
        int versionID = latestVersionId(resource);
        String status = "replaced";

        // A resource with no versions cannot be replaced, so this falls back to adding version 1.
        if (versionID == -1)
            return addVersion(resource, info, user, permissions, desc);

        versionService.updateVersion(info, resource.getID(), resource.getLatestVersionNumber(), user);

        // Long.MAX_VALUE means never expire. Only a result whose info asks for expiry gets a real
        // deadline.
        long expire_time = Long.MAX_VALUE;
        if ((info.getResourceType() == 3) && ((ResultInfo) info).getExpire()) {
            expire_time = ((ResultInfo) info).getExpireationTime().getTime();
        }
        info.setVersionNumber(resource.getLatestVersionNumber());
        Version version = null;
        try {
            // The version is fetched without its entity only to serve as the target for the ACL
            // written next.
            version = getVersion(resource.getAbsolutePath(), resource.getLatestVersionNumber(), false, user);
        } catch (UnknownResource e1) {
            ServiceLogger.logError(e1,6);
            version = null;
        }

        int aclID = setPermissions(version, user, permissions);
        // The expiration time is written only when the node row update succeeds, so a failed
        // update leaves the old deadline.
        if (nodeTable.updateForReplace(versionID, status, user, new Date(), aclID))
            versionNodeTable.updateExpirationTime(versionID, expire_time);
        VersionNodeRecord versionRecord;
        try {
            // The row is read again after the updates so the returned object holds the stored
            // status, creator and time.
            versionRecord = versionNodeTable.getRecord(versionID);
        } catch (SQLException e) {
            ServiceLogger.logError(e, 6);
            return null;
        }
        if (versionRecord == null)
            return null;
        VersionImpl versionImpl = new VersionImpl(versionRecord);
        versionImpl.setDescription(desc);
        versionImpl.setEntity(info);
        versionImpl.setParent(resource);
        return versionImpl;
    }

    /**
     * Add a new version of the resource
     *
     * @param resource
     *            the specified resource
     * @param info
     *            the resource information
     * @param user
     *            the user
     * @param permissions
     *            the permissions
     * @param desc
     *            the version description
     *
     * @return Version
     */
    @Override
    public synchronized Version addVersion(Resource resource, ResourceInfo info, String user, Hashtable[] permissions, String desc) {

    	// Asks the version service to store the content and allocate the next number; -1 means it
    	// failed and nothing else is written. For stored resources this inserts a version row,
    	// named by its number, with ACL and expiry. Dynamic results get an in-memory record
    	// instead.
    	int ver_num=versionService.addVersion(info,resource.getID(),user);
        String ver_text = String.valueOf(ver_num);
        int resID = resource.getID();

        if (ver_num == -1)
            return null;

        // The ACL is written before the row so its ID can be stored in the row, using a version
        // object built from the resource path and the new number.
        int aclID = setPermissions(new VersionImpl(resource.getAbsolutePath(), ver_num), user, permissions);
        long expire_time = Long.MAX_VALUE;
        if ((info.getResourceType() == 3) && ((ResultInfo) info).getExpire()) {
            expire_time = ((ResultInfo) info).getExpireationTime().getTime();
        }
        info.setVersionNumber(ver_num);

        // A created time of 0 means "not set" and becomes now, so imported content can keep its
        // original timestamp.
        long createdTime = info.getCreatedTime();
        Date createdTimeDate = createdTime == 0 ? new Date() : new Date(createdTime);

        VersionNodeRecord versionRecord = null;
        // The dynamic branch casts info to ResultInfo and versionService to JRVersionService, so
        // dynamic resources are expected to reach this method only through addResult.
        if (!resource.isDynamic()) {
            versionRecord = versionNodeTable.addRecord(ver_text, user,
           		createdTimeDate, resID, aclID, desc, resID, ver_num, expire_time);
        } else {
            long createTime = info.getCreatedTime();
            // A negative created time means not set and becomes now. The record's ID comes from
            // the version service's dynamic-result numbering, and the resource's ACL and
            // description are reused.
            if (createTime < 0) {
                createTime = System.currentTimeMillis();
            }
            int versionID = ((JRVersionService)versionService).getDynamicResultVersionId(info.getName(), ver_num);
            versionRecord = new VersionNodeRecord(versionID, ver_text,
                            info.getCreator(), new Date(createTime), -1, resource.getAclID(),
                            resource.getDescription(), resource.getID(), ver_num,
                            ((ResultInfo) info).getExpireationTime().getTime());
        }
        VersionImpl version = new VersionImpl(versionRecord);
        version.setEntity(info);
        version.setParent(resource);
        return version;
    }

    /**
     * Fetch the visible child nodes of the parent folder, including the
     * dynamic nodes found under its real path. The type of the sub-node
     * could be folder or resource.
     *
     * @param parent
     *            the parent folder
     * @param userName
     *            the user name
     *
     * @return Vector
     */
    @Override
    public Vector getChildren(Folder parent, String userName) throws NoPrivilegeException{
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        if(!checkPermission(parent, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630018,new String[]{userName,parent.getAbsolutePath()},null);
        Vector aliasChildren = null;

        // For a non-admin user at the root, any alias children mean the real root content is not
        // listed by this method. An empty vector is returned, and the aliases are listed through
        // getAliasChildrenByPath.
        if (parent.isRoot() && !securityService.isAdminUser(userName)) {
            aliasChildren = getAliasChildrenByPath((parent).getAbsolutePath(), userName);
            if (aliasChildren != null && aliasChildren.size() > 0)
				return new Vector();
        }

        Vector childrenVector;
        // The root's list comes from getPublicChildren rather than getChildren.
        if(!parent.isRoot())
            childrenVector = parent.getChildren();
        else // for list public reports
            childrenVector =((FolderImpl)parent).getPublicChildren();
        Vector realChildren=new Vector();
        Node node;
        int childrenAmount=0;
        if(childrenVector!=null)
            childrenAmount=childrenVector.size();
        for(int i=0;i<childrenAmount;i++){
            node=(Node)childrenVector.elementAt(i);
            if(checkPermission(node, user, JPermissionImpl.VISIBLE)){
                realChildren.addElement(node);
            }
        }
        Vector dynamicNodes;
		// Dynamic children appear only when the server and the folder both enable them and the
		// folder has a real path. getDynamicChildren leaves out files whose path is already a
		// stored node, so nothing is listed twice.
		if (!ServerEnv.isEnableDynamicResource() || !parent.isEnableDynamicResource() || 
			parent.getRealPath() == null || parent.getRealPath().length() == 0)
            dynamicNodes = new Vector();
        else
            dynamicNodes = getDynamicChildren(parent);
        int dynamicNodesAmount=dynamicNodes.size();
        for(int i=0;i<dynamicNodesAmount;i++){
            node=(Node)dynamicNodes.elementAt(i);
            if(checkPermission(node, user,JPermissionImpl.VISIBLE)){
                realChildren.addElement(node);
            }
        }
        return realChildren;
    }


    /**
     * Lists the real children of the folder behind a path inside an alias, such as /A/x under
     * alias /A, each re-pathed into the alias. Returns null when the parent alias is hidden or the
     * real folder is missing, not a folder or not readable.
     */
    private Vector getAliasSubNodes(String aliasSubNodePath, User user) {

        Vector aliasSubNodes=null;
        String userName=user.getName();
        ResourceAlias parentAlias = aliasManager.getParentAlias(aliasSubNodePath,user.getName());
        String realAliasContentPath=parentAlias.resourcePath();
        //doesn't show the sub-node if it's parent alias is hidden
        if(parentAlias.hidden())
            return aliasSubNodes;
        // The alias-relative suffix is added to the alias target without doubling or dropping the
        // slash. For alias /A with target "/real/", path "/A/x" gives suffix "/x" and "/real/x".
        // Target "/real" with suffix "x" gives "/real/x" too.
        String subAliasSuffix = aliasSubNodePath.substring(parentAlias.aliasPath().length());

        String parentAliasContentPath = parentAlias.resourcePath();
        String realParentPath;
        if (parentAliasContentPath.endsWith("/") && subAliasSuffix.startsWith("/"))
            realParentPath =   parentAliasContentPath + subAliasSuffix.substring(1);
        else if (!parentAliasContentPath.endsWith("/") && !subAliasSuffix.startsWith("/"))
            realParentPath = parentAliasContentPath + "/" + subAliasSuffix;
        else
            realParentPath = parentAliasContentPath + subAliasSuffix;
        NodeImpl realParentNode = (NodeImpl) nodesByPath.get(realParentPath.toUpperCase());

        if(realParentNode!=null&&realParentNode.getNodeType()==1&&checkPermission(realParentNode,user,JPermissionImpl.READ)){
            Vector children=((FolderImpl)realParentNode).getChildren();
            NodeImpl tmpNode;
            int childrenAmount=0;
            if (children != null) {
                childrenAmount = children.size();
                aliasSubNodes = new Vector();
            }

            for (int i = 0; i < childrenAmount; i++) {
                // Children are cloned so that re-pathing them into alias space leaves the shared
                // tree nodes unchanged.
                tmpNode = (NodeImpl) ((NodeImpl) children.elementAt(i)).clone();
                // Cuts the alias target and its separator off the child's real path and puts the
                // rest under the alias path. For target "/real" and alias "/A", child
                // "/real/x/r.cls" gives "x/r.cls" and then "/A/x/r.cls".
                String realUnAliasPart = tmpNode.getAbsolutePath().substring(realAliasContentPath.length() + 1);
                String aliasNodePath;
                if (parentAlias.aliasPath().endsWith("/"))
                    aliasNodePath = parentAlias.aliasPath() + realUnAliasPart;
                else
                    aliasNodePath = parentAlias.aliasPath() + "/" + realUnAliasPart;

                // Children that are themselves alias nodes for this user are skipped, as are
                // children the user may not see.
                if (checkPermission(tmpNode,user,JPermissionImpl.VISIBLE)&&!aliasManager.isAliasNode(aliasNodePath,userName)){
                    tmpNode.setAbsolutePath(aliasNodePath);
                    aliasSubNodes.addElement(tmpNode);
                }
            }
        }
        return aliasSubNodes;
    }

	/**
	 * An unknown user is logged and gives null rather than an exception.
	 */
	public Vector getAliasChildrenByPath(String path, String username){
		Vector children=null;
		try{
			User user=securityService.getUser(username);
			children=getAliasChildren(path, user);
		}catch(NoSuchUserException e){
            ServiceLogger.logError(e.getMessage());
		}
		return children;
	}

	/**
	 * Gathers what a user sees at an alias path from two sources. The first is the sub-aliases
	 * defined there, used at the root or under a visible aliased folder, each shown as a clone of
	 * its target named after the alias's last segment. The second is the real children of the
	 * aliased folder, re-pathed under the alias. Returns null when the alias is hidden or neither
	 * source applies.
	 */
	private Vector getAliasChildren(String aliasPath, User user) {
        Vector aliasChildren=null;
        String userName=user.getName();
        //get its children if it is not alias node and is not a sub node, or it is a
        //folder
        NodeImpl realNode=null;
        String realAliasPathPrefix="";
        ResourceAlias alias=aliasManager.getAlias(aliasPath,userName);
        if (alias != null) {
            if(alias.hidden())
                return aliasChildren;
            // An alias's target path is resolved with a plain upper-case key.
            realNode = (NodeImpl) nodesByPath.get(alias.resourcePath().toUpperCase());
            realAliasPathPrefix = realNode.getAbsolutePath();
        }

        // Sub-aliases are listed only for the root with no alias, or for an alias whose target is
        // a visible folder.
        if((alias==null&&aliasPath.equalsIgnoreCase("/"))||(alias!=null&&realNode.getNodeType()==1&&checkPermission(realNode,user,JPermissionImpl.VISIBLE))){
            Vector subAliases = aliasManager.getSubAliases(aliasPath,userName);
            if(subAliases!=null){
                aliasChildren=new Vector();
                ResourceAlias tmpAlias;
                NodeImpl tmpNode;
                for(int i=0;i<subAliases.size();i++){
                    tmpAlias=(ResourceAlias)subAliases.elementAt(i);
                    if(tmpAlias.hidden())
                        continue;
                    tmpNode=(NodeImpl)nodesByPath.get(tmpAlias.resourcePath().toUpperCase());
                    if(tmpNode!=null){
                        tmpNode=(NodeImpl)tmpNode.clone();
                        if(checkPermission(tmpNode,user,JPermissionImpl.VISIBLE)){
                            tmpNode.setAbsolutePath(tmpAlias.aliasPath());
                            // The clone takes the alias's last segment as its name. For example,
                            // alias path "/Reports/Q1" shows the target as "Q1".
                            tmpNode.rename(tmpAlias.aliasPath().substring(tmpAlias.aliasPath().lastIndexOf("/")+1));
                            aliasChildren.addElement(tmpNode);
                        }
                    }
                }
            }
        }

        // The real children of the aliased folder are added after the sub-aliases, in the same
        // vector.
        if(realNode!=null&&realNode.getNodeType()==1&&checkPermission(realNode,user,JPermissionImpl.VISIBLE)){

            Vector children=((FolderImpl)realNode).getChildren();
            NodeImpl tmpNode;
            int childrenAmount=0;
            if (children != null) {
                childrenAmount = children.size();
                if (aliasChildren == null)
                    aliasChildren = new Vector();
            }

            for (int i = 0; i < childrenAmount; i++) {
                tmpNode = (NodeImpl) ((NodeImpl) children.elementAt(i)).clone();
                String realAbsolutePath = tmpNode.getAbsolutePath();
                if (checkPermission(tmpNode, user, JPermissionImpl.VISIBLE)) {
                    String realUnAlias = "";
                    // A root prefix "/" has no separator to drop after it. With prefix "/", "/x"
                    // gives "x"; with prefix "/real", "/real/x" gives "x".
                    if (realAliasPathPrefix.equalsIgnoreCase("/"))
                        realUnAlias = realAbsolutePath.substring(realAliasPathPrefix.length());
                    else
                        realUnAlias = realAbsolutePath.substring(realAliasPathPrefix.length() + 1);

                    String displayAliasPath = "";
                    // At the alias root the child becomes "/x"; otherwise it becomes
                    // "<aliasPath>/x".
                    if (aliasPath.equalsIgnoreCase("/"))
                        displayAliasPath = aliasPath + realUnAlias;
                    else
                        displayAliasPath = aliasPath + "/" + realUnAlias;
                    tmpNode.setAbsolutePath(displayAliasPath);
                    // Children whose alias-space path is itself an alias node are skipped, so they
                    // are not listed both as alias and as real child.
                    if (aliasManager.isAliasNode(displayAliasPath, userName))
                        continue;
                    aliasChildren.addElement(tmpNode);
                }
            }
        }

        return aliasChildren;
    }

    /**
     * Fetch the dynamic report/catalog list of the specified parent directory.
     *
     * @param parent
     *            the specified parent folder
     *
     * @return Vector
     */
    private Vector getDynamicChildren(Folder parent) {
        if (parent.getRealPath() == null)
            return null;
        Vector children=new Vector();
        File file=new File(parent.getRealPath());
        if(file.exists()&&file.isDirectory()){
            File[] files=file.listFiles();
            String absolutePath=parent.getAbsolutePath();
            // The absolute path gets exactly one slash before each file name, even when the parent
            // is the root "/".
            if(!absolutePath.endsWith("/"))
                absolutePath+="/";
            Node tmpNode;
            for(int i=0;i<files.length;i++){
                tmpNode=createDynamicNode(parent,absolutePath+files[i].getName(),files[i].getPath());
                // An entry whose path is already in nodesByPath is a stored node and is listed
                // from the tree instead.
                if(tmpNode!=null&&nodesByPath.get(pathKey(tmpNode.getAbsolutePath()))==null)
                    children.addElement(tmpNode);
            }
        }
        return children;
    }

    /**
     * Fetch the sub-folders belongs to the parent folder.
     *
     * @param parent
     *            the parent folder
     * @param userName
     *            the user name
     *
     * @return Vector
     */
    @Override
    public Vector getSubFolders(Folder parent, String userName) throws NoPrivilegeException{
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        if(!checkPermission(parent, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630023,new String[]{userName,parent.getAbsolutePath()},null);

        Vector childrenVector=parent.getChildren();

        Vector childrenFolders=new Vector();
        NodeImpl tmpNode;
        for(int i=0;i<childrenVector.size();i++){
            tmpNode=(NodeImpl)childrenVector.elementAt(i);
            if(tmpNode.getNodeType()==1&&checkPermission(tmpNode, user, JPermissionImpl.VISIBLE)){
                childrenFolders.addElement(tmpNode);
            }
        }
        // Real-directory subfolders come back as dynamic folder nodes, and those the user may see
        // are appended after the stored ones.
        if(ServerEnv.isEnableDynamicResource()&&parent.isEnableDynamicResource()&&parent.getRealPath()!=null&&parent.getRealPath().length()!=0){
            Vector dynamicFolders=new Vector();
            dynamicFolders=getDynamicChildren(parent);
            for(int i=0;i<dynamicFolders.size();i++){
                tmpNode=(NodeImpl)dynamicFolders.elementAt(i);
                if(tmpNode.getNodeType()==1&&checkPermission(tmpNode, user, JPermissionImpl.VISIBLE)){
                    childrenFolders.addElement(tmpNode);
                }
            }
        }
        return childrenFolders;
    }

    /**
     * Fetch the resources under the specified parent folder.
     *
     * @param parent
     *            the parent folder
     * @param userName
     *            the user name
     *
     * @return Vector
     */
    @Override
    public Vector getResources(Folder parent,String userName) throws NoPrivilegeException{
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        if(!checkPermission(parent, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630022,new String[]{userName,parent.getAbsolutePath()},null);

        Vector aliasChildren = null;
        // As in getChildren, a non-admin user who has aliases at the root gets an empty list here.
        if (parent.isRoot() && !securityService.isAdminUser(userName)) {
            aliasChildren = getAliasChildrenByPath((parent).getAbsolutePath(), userName);
            if (aliasChildren != null && aliasChildren.size() > 0)
				return new Vector();
        }


        Vector childrenVector=parent.getChildren();

        Vector childrenResources=new Vector();
        NodeImpl tmpNode;
        int childrenAmount=0;
        if(childrenVector!=null)
            childrenAmount=childrenVector.size();
        for(int i=0;i<childrenAmount;i++){
            tmpNode=(NodeImpl)childrenVector.elementAt(i);
            if(tmpNode.getNodeType()==2&&checkPermission(tmpNode, user, JPermissionImpl.VISIBLE)){
                childrenResources.addElement(tmpNode);
            }
        }

        Vector dynamicResources;
        // Dynamic resources need the same three conditions as in getChildren: server enabled,
        // folder enabled and a non-empty real path.
        if(!ServerEnv.isEnableDynamicResource()||!parent.isEnableDynamicResource()||parent.getRealPath()==null||parent.getRealPath().length()==0)
            dynamicResources = new Vector();
        else
            dynamicResources = getDynamicChildren(parent);
        for (int i = 0; i < dynamicResources.size(); i++) {
            tmpNode = (NodeImpl) dynamicResources.elementAt(i);
            if (tmpNode.getNodeType() == 2 && checkPermission(tmpNode, user, JPermissionImpl.VISIBLE)&&!aliasManager.isAliasNode(tmpNode.getAbsolutePath(),userName))
                childrenResources.addElement(tmpNode);
        }
        return childrenResources;
    }

    /**
     * Fetch the resource's (report) versions
     *
     * @param resource
     *            the specified resource (report)
     * @param userName
     *            the name of the user to fetch the version
     *
     * @return Vector
     */
    @Override
    public Vector getVersions(Resource resource, String userName) throws NoPrivilegeException{
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        if (!checkPermission(resource, user, JPermissionImpl.READ))
        	throw new NoPrivilegeException(630025, new String[] {userName, resource.getAbsolutePath() }, null);

        if (resource.isDynamic()) {
            return getDynamicVersions(resource);
        }

        int maxVersionAmount = 0;
        // && binds tighter than ||. A result hanging under a report, whose parent is not a folder,
        // or a resource with its own policy that archives new versions, uses its own limit.
        // Anything else inherits the limit through getMaxVersionAmount.
        if (resource.getResourceType() == 3 && resource.getParent().getNodeType() != 1 ||
            resource.isEnableArchivePolicy() && resource.isArchiveNewVersion())
            maxVersionAmount = resource.getMaxVersionAmount();
        else
            maxVersionAmount = getMaxVersionAmount(resource);

        // Trimming runs before listing, so versions beyond a lowered limit are deleted rather than
        // shown.
        adjustVersion(resource, maxVersionAmount);

        try {
            Vector childrenVector = versionNodeTable.getRecordsByResource(resource.getID());

            IntKeyHashtable verEntities=versionService.getVersions(resource.getID(),resource.getResourceType());
            Vector versionsVector = new Vector();
            int childLength = childrenVector.size();
            Version tmpVersion =null;
            VersionNodeRecord rec;
            for(int i=0; i<childLength; i++){
				rec=(VersionNodeRecord)childrenVector.elementAt(i);
                int versionNumber=rec.getVersionNumber();
                tmpVersion = new VersionImpl(rec);
                ((VersionImpl)tmpVersion).setParent(resource);
                // A row with no matching content in the version service is skipped, as is a
                // version the user may not see.
                if(!verEntities.containsKey(versionNumber)||!checkPermission(tmpVersion,user,JPermissionImpl.VISIBLE))
                    continue;

                tmpVersion.setEntity((ResourceInfo)verEntities.get(versionNumber));
                versionsVector.addElement(tmpVersion);
            }
            return versionsVector;
        }catch(SQLException sqle){
        	ServiceLogger.logError(sqle,5);
        	// A database error gives null rather than an empty vector.
        	return null;
        }

	}

    /**
     * Dynamic catalogs and reports have a single synthetic version, number 1, with ID -1, the
     * resource's ACL and expiry 0. Dynamic results list the versions the version service keeps
     * under the resource-map ID of the resource's path.
     */
    private Vector getDynamicVersions(Resource resource) {
		Vector versionsVector = null;
		Version version = null;
		versionsVector = new Vector();
        if ((resource.getResourceType() == 1) ||
            (resource.getResourceType() == 2)) {
            VersionNodeRecord versionNodeRecord = new VersionNodeRecord(-1, resource.getName(),
                                        resource.getCreatorName(), new Date(System.currentTimeMillis()),
                                          -1, resource.getAclID(),
                                          resource.getDescription(), -1, 1, 0L);
            versionNodeRecord.setIsDynamic(true);
            version = new VersionImpl(versionNodeRecord);
            version.setEntity(resource.getEntity());
            if (version != null)
                ((VersionImpl) version).setParent(resource);
            versionsVector.addElement(version);
        } else if (resource.getResourceType() == 3) {
            String resName = resource.getAbsolutePath();
            int resID = resourceMapTable.getResNumber(resName);
            IntKeyHashtable results =
                versionService.getVersions(resID, 3);
            if (results != null) {
                Vector resultsVector = results.elements();
                if (resultsVector != null && resultsVector.size() > 0) {
                    for (int i = 0; i < results.size(); i++) {
                        ResultInfo resultInfo = (ResultInfo) resultsVector.elementAt(i);
                        VersionNodeRecord versionNodeRecord = new VersionNodeRecord(resultInfo.getResID(),
                                                              resultInfo.getName(),
                                                              resultInfo.getCreator(),
                                                              new Date(resultInfo.getCreatedTime()),
                                                              -1, -1,
                                                              "dynamic result version",
                                                              -1,
                                                              resultInfo.getVersionNumber(),
                                                              resultInfo.getExpireationTime().getTime());
                        versionNodeRecord.setIsDynamic(true);
                        version = new VersionImpl(versionNodeRecord);
                        ((NodeImpl) version).setAbsolutePath(resName);
                        version.setEntity(resultInfo);
                        if (version != null)
                            ((VersionImpl) version).setParent(resource);
                        versionsVector.addElement(version);
                    }
                }
            }
        }
        return versionsVector;
    }

    /**
     * Fetch the resource's (report) version
     *
     * @param path
     *            the resource path
     * @param versionNumber
     *            the version number
     * @param userName
     *            the user name
     *
     * @return Version
     */
    @Override
    public Version getVersion(String path, int versionNumber, String userName) throws NoPrivilegeException, UnknownResource{
        // Delegates with the content loaded.
        return getVersion(path,versionNumber, userName, true);
    }

    @Override
    public Version getVersion(String path, int versionNumber, String userName, boolean withEntity) throws NoPrivilegeException, UnknownResource{
		User user=null;
		try {
			user = securityService.getUser(userName);
		} catch (NoSuchUserException e) {
			if(ServerEnv.needSecurity()) {
					throw new NoPrivilegeException(e);
			}
		}
        // the node read as the user: a node the user may not read is refused as such, not as a version not found
        Version version=getVersion(getNodeByPath(path, userName),versionNumber,withEntity);

        if(version==null)
            throw new UnknownResource(620009,new Object[]{path,String.valueOf(versionNumber)},null);
        if(!checkPermission(version,user,JPermissionImpl.READ))
            throw new NoPrivilegeException(630024,new String[]{userName,String.valueOf(versionNumber),path},null);
        return version;
	}

	/**
	 * Looks a version up on a node without any permission check. A null node or a non-resource
	 * gives null. Any number below 1 means the latest, so 0 and -1 both select the newest version.
	 * The content is attached only when requested.
	 */
	public Version getVersion(Node parent, int version_num, boolean isWithEntity)
	{
		if (parent == null || parent.getNodeType() != 2)
			return null;

		// Dynamic resources have no version rows, so they are rebuilt in memory.
		if (parent.isDynamic())
			return getDynamicVersion(parent, version_num, isWithEntity);

		try {
			Version version;

			int versionNumber = version_num;
			if (versionNumber < 1)
				versionNumber = ((Resource) parent).getLatestVersionNumber();

			VersionNodeRecord versionRecord = versionNodeTable.getRecord(parent.getID(), versionNumber);

			if (versionRecord == null)
				return null;

			version = new VersionImpl(versionRecord);

			if (isWithEntity)
				((VersionImpl)version).setEntity(versionService.getVersion(parent.getID(), versionNumber, ((Resource) parent).getResourceType()));
			((VersionImpl)version).setParent(parent);

			return version;
		}
		catch(SQLException sqle){
        	ServiceLogger.logError(sqle,5);
        	return null;
		}
	}

    /**
     * Builds one version for a dynamic resource. Catalogs and reports always get version 1,
     * whatever number is asked for. A result looks the number up, as given, in the version service
     * under the resource-map ID of its path.
     */
    private Version getDynamicVersion(Node parent, int version_num, boolean isWithEntity) {
        Version version = null;
        if ((((Resource) parent).getResourceType() == 1) ||
            (((Resource) parent).getResourceType() == 2)) {
            VersionNodeRecord versionNodeRecord =
                new VersionNodeRecord(-1, parent.getName(), parent.getCreatorName(),
                                      new Date(System.currentTimeMillis()), -1,
                                      parent.getAclID(), parent.getDescription(), -1, 1, 0L);
            versionNodeRecord.setIsDynamic(true);
            version = new VersionImpl(versionNodeRecord);
            if (isWithEntity)
                version.setEntity(((Resource) parent).getEntity());
            ((VersionImpl) version).setParent(parent);
        } else if (((Resource) parent).getResourceType() == 3) {
            String resName = parent.getAbsolutePath();
            int resID = resourceMapTable.getResNumber(resName);
            ResultInfo resultInfo =
                (ResultInfo) versionService.getVersion(resID, version_num, 3);
            VersionNodeRecord versionNodeRecord = new VersionNodeRecord(resultInfo.getResID(),
                                                  resultInfo.getName(),
                                                  resultInfo.getCreator(),
                                                  new Date(resultInfo.getCreatedTime()),
                                                  -1, -1, "dynamic result version",
                                                  resID, version_num,
                                                  resultInfo.getExpireationTime().getTime());
            versionNodeRecord.setIsDynamic(true);
            version = new VersionImpl(versionNodeRecord);
            if (isWithEntity)
                version.setEntity(resultInfo);
            ((VersionImpl) version).setParent(parent);
        }
        return version;
    }

    /**
     * Resolves the path as the user but returns null instead of throwing when access is refused;
     * an unknown path still throws UnknownResource. replaceVersion relies on this.
     */
    public Version getVersion(String path, int versionNumber,boolean isWithEntity, String userName) throws UnknownResource{
        Node parent = null;
        try{
            parent = getNodeByPath(path, userName);
        }catch (NoPrivilegeException npe){
            ServiceLogger.logError(npe);
            return null;
        }
		return getVersion(parent, versionNumber, isWithEntity);
	}

	 /**
     * Returns the version of the given resource with the given version number.
     *
     * @param parent the resource
     * @param versionNumber the version number
     * @param userName the user name
     *
     * @return Version
     */
    public Version getVersion(Resource parent,int versionNumber, String userName)  throws NoPrivilegeException{
		// Takes a node the caller already holds, so no path or alias is resolved. A missing
		// version gives null without error, and an existing one needs READ.
		User user=null;
		try {
			user = securityService.getUser(userName);
		} catch (NoSuchUserException e) {
			if(ServerEnv.needSecurity()) {
					throw new NoPrivilegeException(e);
			}
		}
		Version version = getVersion(parent, versionNumber, true);
		if (version != null && !checkPermission(version, user, JPermissionImpl.READ))
			throw new NoPrivilegeException(630024, new String[]{userName, String.valueOf(versionNumber), parent.getAbsolutePath()}, null);
		return version;
	}

	/**
     * Fetch the resource's (report) result version
     *
     * @param version
     *            the id of a result
     *
     * @return ResultVersionRecord
     */
    public ResultVersionRecord getResultVersionRecord (String version) throws NoPrivilegeException, UnknownResource
    {
        ResultVersionRecordImpl resultRecord = null;
        try {
            int versionId = CSUtil.parseInt(version, -1);
            ResultInfo resultInfo = null;
            if (versionId != -1) {
                // IDs below -1 are used for dynamic result versions, which exist only in the
                // version service; removeVersion uses the same rule. Other IDs are looked up in
                // the version table, which gives the resource ID and version number.
                if (versionId < -1) {                                   // for dynamic result
                    resultInfo = (ResultInfo) versionService.getVersionByID(versionId, 3);
                } else {
                    VersionNodeRecord versionNodeRecord = versionNodeTable.getRecord(versionId);
                    if (versionNodeRecord != null) {
                        resultInfo = (ResultInfo) versionService.getVersion(versionNodeRecord.getResourceID(),
                                                versionNodeRecord.getVersionNumber(), 3);
                    }
                }
            }
            if (resultInfo != null) {
                // Looks up the catalog's file by catalog ID with type 1, and the report file by
                // report ID with type 2.
                String catalog = ((CatalogInfo) versionService.getVersion(resultInfo.getCatalogResourceId(),
                                 resultInfo.getCatalogVerNum(), 1)).getCatalog();
                String report = ((ReportInfo) versionService.getVersion(resultInfo.getReportResourceId(),
                                 resultInfo.getReportVerNum(), 2)).getReportFile();
                resultRecord = new ResultVersionRecordImpl(version, resultInfo.getName(),
                                   resultInfo.getVersionNumber(), catalog, report, resultInfo.getParamFile(),
                                   resultInfo.getResultFile(), resultInfo.getTaskId(), resultInfo.getCreator(),
                                   resultInfo.getResultFormats(), new Date(resultInfo.getCreatedTime()),
                                   resultInfo.getExpireationTime(), new Long(resultInfo.getLaunchType()).intValue(),
                                   resultInfo.getRealPath(), resultInfo.getExpireationMethod(), resultInfo.getReportAmount(),
                                   resultInfo.getSheetsResultDetails());
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e, 5);
        }

        return resultRecord;
    }

	/**
     * Remove the folder or resource(report or catalog) and the sub-node
     * of the folder.
     *
     * @param parent
     *            the parent node
     * @param node
     *            the child node
     * @param userName
     *            the name of the user to remove
     */
    @Override
    public void removeChild(Folder parent, Node node, String userName) throws NoPrivilegeException{
        if(node==publicFolder||node.getAbsolutePath().equals("/USERFOLDERPATH")){
            ServiceLogger.logError(204807, node, 5);
            return;
        }
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
		if (!checkPermission(node, user, JPermissionImpl.DELETE))
			throw new NoPrivilegeException(630026, new String[] {userName, node.getAbsolutePath() }, null);
        removeChild(parent, node, user);
    }

    /**
     * Detaches the node from its parent first. A folder's children are removed depth-first before
     * its own rows. For a resource, its result's versions, rows, ACL and map entries go first,
     * then its own versions and rows. No further permission checks are made below the first node.
     */
    public void removeChild(Folder parent, Node node, User user) throws NoPrivilegeException{
        parent.removeChild(node);
        Resource result;

        switch(((NodeImpl)node).getNodeType()){
            case 1:
                // Each child goes through this same method, so the tree is deleted bottom-up and
                // no row is left pointing at a deleted parent.
                Vector children=((Folder)node).getChildren();
                for(int i=0;i<children.size();i++)
                    removeChild((Folder)node, (Node)children.elementAt(i), user);
                folderTable.deleteRecord(node.getID());
                nodeTable.deleteRecord(node.getID());
                break;
            case 2:
                result=((Resource)node).getResult();
                if(result!=null){
                    result.removeVersions();
                    versionNodeTable.deleteRecordsByResource(result.getID());

					versionService.removeVersions(result.getID(),(result.getResourceType()));
					resourceNodeTable.deleteRecord(result.getID());
					nodeTable.deleteRecord(result.getID());
					// The result's ACL is cleared only when it has one, and it leaves both maps
					// here because the result hangs off the resource, not the folder.
					if(result.getAclID()!=-1)
						securityService.clearPermissions(result);
					nodesByPath.remove(pathKey(result.getAbsolutePath()));
					tree.remove(result.getID());
               }
                ((Resource)node).removeVersions();
                versionNodeTable.deleteRecordsByResource(node.getID());

				versionService.removeVersions(node.getID(),(((Resource)node).getResourceType()));
                resourceNodeTable.deleteRecord(node.getID());
                nodeTable.deleteRecord(node.getID());
                break;
            default: // Error handle;
                ServiceLogger.logError(204807, node, 6);
                return;
        }
        // The node's own permissions and map entries are removed last, after every row beneath it
        // is gone.
        securityService.clearPermissions(node);
        nodesByPath.remove(pathKey(node.getAbsolutePath()));
		tree.remove(node.getID());
		ServiceLogger.logEvent(6620019, new Object[] { (user == null ? "" : user.getName()), node.getAbsolutePath() }, 5);
    }

    /**
     * Remove the version of the resource(report).
     *
     * @param versionId
     *            the id of the resource version
     * @param userName
     *            the name of the user to remove
     */
    @Override
    public void removeVersion(int versionId, String userName) throws NoPrivilegeException{
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        if (versionId < -1) { // delete dynamic result resource
            removeResultVersion(versionId, user);
            return;
        }
        VersionNodeRecord versionRecord = null;
        try {
			versionRecord = versionNodeTable.getVersionByID(versionId);
        } catch (SQLException e) {
            throw new NoPrivilegeException(e);
        }
        if (versionRecord == null)
        	return;
        
        // The parent resource comes from the ID map, so the version's permission check can go
        // through the resource.
        Resource resource = (Resource) getNodeByID(versionRecord.getResourceID());
        Version version = new VersionImpl(versionRecord);
        
        ((VersionImpl)version).setParent(resource);
        
        if(!checkPermission(version,user,JPermissionImpl.DELETE))
            throw new NoPrivilegeException(630027,new String[]{userName,String.valueOf(versionRecord.getVersionNumber()),resource.getAbsolutePath()},null);
        if(version.getAclID()!=-1)
            securityService.clearPermissions(version);
		versionService.removeVersion(resource.getID(),versionRecord.getVersionNumber(),resource.getResourceType());
        versionNodeTable.deleteRecord(versionRecord.getID());
        nodeTable.deleteRecord(versionRecord.getID());

        // After removal the resource's cached content is set to whatever is now its latest
        // version, so it keeps showing current content.
        ResourceInfo latestVerInfo= versionService.getLatestVersion(resource.getID(),resource.getResourceType());
        ((ResourceImpl )resource).setEntity(latestVerInfo);
        ServiceLogger.logEvent(6620020, new Object[] {userName, resource.getAbsolutePath(), String.valueOf(version.getVersionNumber())}, 5);
    }

    /**
     * A dynamic result version has no node of its own, so DELETE is checked on the report it
     * belongs to. The version service then removes it by ID; an unknown ID does nothing.
     */
    private void removeResultVersion(int versionId, User user) throws NoPrivilegeException {
        ResultInfo resultInfo = (ResultInfo) versionService.getVersionByID(versionId, 3);
        if (resultInfo != null) {
            Node report = getNodeByID(resultInfo.getReportResourceId());
            if (!checkPermission(report, user, JPermissionImpl.DELETE)) {
                throw new NoPrivilegeException(630027,
                                               new String[] {user.getName(), String.valueOf(resultInfo.getVersionNumber()), report.getAbsolutePath()},
                                               null);
            }
            versionService.removeVersionByID(versionId, 3);
        }
    }

    /**
     * Takes the root's real path from server.publicReportsRealPath in the install properties. An
     * absent property changes nothing. A blank value, or a path that is not an existing directory,
     * keeps the stored real path. The dynamic-resource flag is always rewritten from the server
     * setting, in the folder row and in memory.
     */
    private void applyPublicReportsPath() throws SQLException{
        if (publicFolder == null) return;
        boolean isEnableDynamic = ServerEnv.isEnableDynamicResource();
        ExProperties props = ServerEnv.getInstallProps();
        String path = null;
        if (props != null) {
            path = props.getProperty("server.publicReportsRealPath");
        }
        if (path == null) {
            return;
        }
        FolderRecord rootFolderRec = folderTable.getFolderByID(publicFolder.getID());
        if (path.trim().length() == 0) {
            path = rootFolderRec.getRealPath();
        } else {
            File tmp = new File(path);
            if (!tmp.exists() || !tmp.isDirectory()) {
                path = rootFolderRec.getRealPath();
            }
        }

        folderTable.updateAll(publicFolder.getID(), path, rootFolderRec.getMaxVersionAmount(), rootFolderRec.isArchiveNewVersion(),
                        rootFolderRec.isEnableArchivePolicy(), rootFolderRec.isShared(), isEnableDynamic);
        FolderImpl folder = (FolderImpl)publicFolder;
        folder.setRealPath(path);
        folder.setEnableDynamicResource(isEnableDynamic);
    }

    @Override
    public void loadDefaultTree() throws SQLException {
        try {
			Hashtable paras=new Hashtable();
			paras.put("jrs.node_name", "");
			paras.put("jrs.ignore_permissions", "true");
			publicFolder=addSubFolder(null, paras, "JReport_System_User");
            publicFolder.setAclID(securityService.getDefaultAclID());
            applyPublicReportsPath();
            paras=new Hashtable();
            paras.put("jrs.node_name", "/USERFOLDERPATH".substring(1, "/USERFOLDERPATH".length()));
            paras.put("jrs.ignore_permissions", "true");
            addSubFolder(publicFolder, paras, "JReport_System_User");

        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e, 6);
        }catch (NodeExistsException e) {
        	ServiceLogger.logError(e, 6);
        }
    }

    /**
     * Clears publicFolder as well as the maps, so initTree picks the root again from the reloaded
     * rows.
     */
    public void reloadTree() throws SQLException {
        publicFolder = null;
        tree.clear();
        nodesByPath.clear();
        initTree();
    }

    @Override
    public void initTree() throws SQLException{
        Vector folders = folderTable.getAllFolders();
        Vector resources = resourceNodeTable.getAllResources();
        FolderImpl tmpFolder;
        int folderSize = folders.size();
        for (int i = 0; i < folderSize; i++) {
            FolderRecord folderRecord = (FolderRecord) folders.elementAt(i);
            tmpFolder = new FolderImpl(folderRecord);
            tree.put(folderRecord.getID(), tmpFolder);
            // The first folder that reports itself as root becomes publicFolder.
            if (publicFolder == null && tmpFolder.isRoot()) {
                publicFolder = tmpFolder;
            }
        }
		ResourceImpl tmpResource;
		ResourceNodeRecord resRecord;
		int resSize=resources.size();
        for(int i=0;i<resSize;i++){
            resRecord=(ResourceNodeRecord)resources.elementAt(i);
            int id=resRecord.getID();
			tmpResource=new ResourceImpl(resRecord);
			tmpResource.setEntity(versionService.getLatestVersion(id,resRecord.getResourceType()));
			tree.put(id,tmpResource);
        }
        IntVector keys=tree.keys();
		if(keys!=null){
			int keysize=keys.size();
            NodeImpl tmpNode,parent;
			for(int i=0;i<keysize;i++){
                tmpNode=(NodeImpl)tree.get(keys.elementAt(i));
                // linkNode links ancestors on the way, so nodes already linked by an earlier call
                // are skipped.
                if(tmpNode.getParent()==null){
                    parent=(NodeImpl)tree.get(tmpNode.getParentID());
                    linkNode(tmpNode, parent);
                }
            }
        }

        // Missing default ACLs are set only in memory, so the root always has one to check even if
        // its row has none.
        if (publicFolder != null)
            applyPublicReportsPath();
        // If the public root folder has no Acl settings, set it to the default acl.
        if(publicFolder!=null&&publicFolder.getAclID()==-1) {
        	publicFolder.setAclID(securityService.getDefaultAclID());
        }
        ServiceLogger.logEvent(6620021, 5);
    }

	/**
	 * Links ancestors first so the parent's absolute path is complete before the child's path key
	 * is computed from it. A resource parent means the child is its result; any other parent gets
	 * the child added as a folder child. When child and parent are the same object, only the
	 * self-link and path entry are made.
	 */
	private void linkNode(NodeImpl child,NodeImpl parent){

        if (parent.getParent() == null && child != parent) {
        	NodeImpl grandpa = (FolderImpl) tree.get(parent.getParentID());
            linkNode(parent, grandpa);
        }
        child.setParent(parent);
        nodesByPath.put(pathKey(child.getAbsolutePath()), child);

        if(parent!=child){
            if(parent.getNodeType()==2){
                ((ResourceImpl)parent).setResult((ResourceImpl)child);
            }else{
                ((FolderImpl)parent).addChild(child);
            }
        }
    }

    @Override
    public UITree getUITreeByUser(String userName){
        UITree tree=new UITree(userName,userName,publicFolder.getName(),publicFolder.getAbsolutePath(),String.valueOf(publicFolder.getNodeType()),null);
        //add "my reports" to the root
        UINode parent=tree.getRoot();
        if(userName!=null&&userName.trim().length()!=0){
            String parentPath="/USERFOLDERPATH/"+userName;
            UINode child=parent.addChild(parentPath,"My Reports",String.valueOf(1), null);
            Folder userFolder=(Folder)nodesByPath.get(pathKey(parentPath));
            if(userFolder!=null){
                addSubFolderNodes(userFolder,child);
            }
        }
        UINode child=parent.addChild( publicFolder.getAbsolutePath(),"Public Reports",String.valueOf(1), null);
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if(ServerEnv.needSecurity()) {
                ServiceLogger.logError(e, 6);
                return tree;
            }
        }
        addTreeNodes(publicFolder, child, user);
        return tree;
    }

	/**
	 * Adds folder nodes only. Real subfolders are added when the folder is neither an alias nor
	 * inside one and the user can read it. Alias content is added next: sub-nodes of the parent
	 * alias for paths inside an alias, or alias children at an alias node or at the root for a
	 * named user.
	 */
	private void addTreeNodes(Node folder,UINode parent, User user){
        String folderPath=folder.getAbsolutePath();
        String userName=null;
        if(user!=null) userName=user.getName();
        if(!aliasManager.isAliasNode(folderPath,userName)&&!aliasManager.isAliasSubNode(folderPath,userName)&&folder.getNodeType()==1&&checkPermission(folder, user, JPermissionImpl.READ)){
            NodeImpl tmpNode;
            Vector nodes=null;
            int nodesSize=0;
            try {
                nodes = getChildren((FolderImpl)folder, userName);
                nodesSize=nodes.size();
            } catch (NoPrivilegeException e) {
            }
            if(nodes!=null)
                for(int i=0;i<nodesSize;i++){
                    tmpNode=(NodeImpl)nodes.elementAt(i);
                    if(tmpNode.getNodeType()==1&&!tmpNode.getAbsolutePath().equals("/USERFOLDERPATH")&&checkPermission(tmpNode, user, JPermissionImpl.VISIBLE)){
                        addTreeNodes(tmpNode, parent.addChild(tmpNode.getAbsolutePath(),tmpNode.getName(), String.valueOf(tmpNode.getNodeType()), null), user);
                    }
                }
        }

        // The root is skipped here for an anonymous user (null name), because anonymous users have
        // no aliases; for named users the root falls to the else branch, which lists the root's
        // aliases.
        if(!aliasManager.isAliasNode(folderPath,userName)&&(userName==null||!folderPath.equalsIgnoreCase("/"))){
            if(aliasManager.isAliasSubNode(folderPath,userName)){
                NodeImpl tmpNode;
                Vector nodes=getAliasSubNodes(folderPath,user);
                int nodesSize=0;
                if(nodes!=null)
                    nodesSize=nodes.size();
                for(int i=0;i<nodesSize;i++){
                    tmpNode=(NodeImpl)nodes.elementAt(i);
                    // Nothing under a hidden parent alias is added.
                    if(aliasManager.getParentAlias(folderPath,userName).hidden())
                        continue;
                    if(tmpNode.getNodeType()==1)
                        addTreeNodes(tmpNode, parent.addChild(tmpNode.getAbsolutePath(),tmpNode.getName(), String.valueOf(tmpNode.getNodeType()), null), user);
                }
            }
        }else{
            Vector nodes=null;
            try{
                nodes=getAliasChildren(folderPath,user);
            }catch(Exception e){
                e.printStackTrace();
            }
            NodeImpl tmpNode;
            int nodesSize=0;
            if(nodes!=null)
                nodesSize=nodes.size();
            for(int i=0;i<nodesSize;i++){
                tmpNode=(NodeImpl)nodes.elementAt(i);
                ResourceAlias alias=aliasManager.getAlias(folderPath,userName);
                if(alias!=null&&alias.hidden())
                    continue;
                if(tmpNode.getNodeType()==1)
                    addTreeNodes(tmpNode, parent.addChild(tmpNode.getAbsolutePath(),tmpNode.getName(), String.valueOf(tmpNode.getNodeType()), null), user);
            }
        }
    }

    /**
     * Copies only the folder structure, with no permission or alias checks, and skips the
     * user-folder root so user folders do not appear under public content.
     */
    private void addSubFolderNodes(Node folder,UINode parent){
        if(folder.getNodeType()==1){
            Vector children=((FolderImpl)folder).getChildren();
            NodeImpl tmpNode;
            for(int i=0;i<children.size();i++){
                tmpNode=(NodeImpl)children.elementAt(i);
                if(tmpNode.getNodeType()==1&&!tmpNode.getAbsolutePath().equals("/USERFOLDERPATH"))
                    addSubFolderNodes(tmpNode, parent.addChild(tmpNode.getAbsolutePath(),tmpNode.getName(), String.valueOf(tmpNode.getNodeType()), null));
            }
        }
    }

    @Override
    public UITree getUITree(){
        UITree tree=new UITree(null,null,publicFolder.getAbsolutePath(),publicFolder.getAbsolutePath(),String.valueOf(publicFolder.getNodeType()),null);
        //add the public reports folder and the user folders to the root
        UINode parent=tree.getRoot();
        UINode publicFolderNode=parent.addChild("/Public Reports","Public Reports",String.valueOf(1), null);
        addSubFolderNodes(publicFolder, publicFolderNode);
        addSubFolderNodes(userFolderRoot(), parent);
        return tree;
    }

	public AliasTree getAliasTreeByPrincipal(String principalType, byte infoType, String userName) {
		return aliasManager.getAliasTreeByPrincipal(principalType,infoType,nodesByPath, userName);
	}

	public Folder getRoot() {
		return publicFolder;
	}

    public VersionService getVersionService(){
        return versionService;
    }

    /**
     * Any failure counts as absent, including a refused permission, so a node the user cannot read
     * reports false.
     */
    public boolean isNodeExist(String path, String userName) {
   	 	boolean exists = true;
   	 	try {
   	 		Node node = getNodeByPath(path, userName);
   	 		if (node == null) {
   	 			exists = false;
   	 		}
   	 	} catch (Exception e) {
   	 		exists = false;
   	 	}
   	 	return exists;
   	}



	/**
     * Fetch the node through the specified unique identified short name
     * (the absolute path of the node)
     *
     * @param path
     *            the unique identified short name of the node
     * @param userName
     *            the user name
     *
     * @return Node
     */
    @Override
    public Node getNodeByPath(String path, String userName) throws NoPrivilegeException, UnknownResource{
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        if(path.length()>1&&path.endsWith("/"))
            path=path.substring(0, path.length()-1);
        Node node=null;
        if(aliasManager.isAliasNode(path,userName)){
            String aliasContentPath = aliasManager.getAlias(path,userName).resourcePath();
            node = (Node)nodesByPath.get(pathKey(aliasContentPath));
        } else if (aliasManager.isAliasSubNode(path,userName)) {
            ResourceAlias parentAlias = aliasManager.getParentAlias(path,userName);
            String aliasSuffixPath = path.substring(parentAlias.aliasPath().length());
            String contentPath = parentAlias.resourcePath();
            String realParentPath = ResourceAliasManagerImpl.contentPath(contentPath, aliasSuffixPath);
            node = (Node)nodesByPath.get(pathKey(realParentPath));
        } else {
            node=getNodeByPath(path);
            // getNodeByPath(String) returns null only for paths under /USERFOLDERPATH and throws
            // for any other unknown path, so these fallbacks run only for user-folder paths.
            if (node == null && path != null){
                // A user's own folder that has no row yet is stood in for by an unsaved
                // placeholder folder owned by that user, cached by path. Later writes into it go
                // through upgradeFakeFolder.
                if(path.equals("/USERFOLDERPATH/"+userName)){
                    FolderImpl fakeUserFolder=new FolderImpl();
                    fakeUserFolder.rename(userName);
                    fakeUserFolder.setOwnerName(userName);
                    fakeUserFolder.setParent(userFolderRoot());
                    nodesByPath.put(pathKey(path),fakeUserFolder);
                    node=fakeUserFolder;
                }else if(path.lastIndexOf(".cls")!=-1){
                	int index=path.lastIndexOf("/");
                	String parentPath=path.substring(0, index);
                	String catalog_name=path.substring(index);
                	Node parent = getNodeByPath(parentPath);
                	if(parent!=null&&parent.getNodeType()==2&&((Resource)parent).getResourceType()==1){
                		// A .cls path under a catalog resource is taken as a sibling file of the
                		// catalog. For example, "/u/c/x.cls", where "/u/c" is a catalog, becomes
                		// "/u/x.cls".
                		path=parentPath.substring(0,parentPath.lastIndexOf("/"))+path.substring(index);
                    	node=getNodeByPath(path);
                	}else if(parent==null)
                		node=getDynamicNodeByPath(parentPath,catalog_name);
                }else if(path.lastIndexOf("/")!=-1){
                    // Any other unresolved path is tried as a dynamic file under its parent path.
                    int index=path.lastIndexOf("/");
                    node = getDynamicNodeByPath(path.substring(0, index), path.substring(index));
                }
            }
        }
        if (node == null) {
            throw new UnknownResource(620002, new Object[]{path},null);
        } else if(!checkPermission(node,user,JPermissionImpl.READ)) {
            throw new NoPrivilegeException(630020,new String[]{userName,node.getAbsolutePath()},null);
        }
        return node;
	}

    @Override
    public Node getNodeByPath(String path) throws UnknownResource{
        if (path == null ) {
            throw new UnknownResource(620002, new Object[]{path},null);
        }
        Node node=(Node)nodesByPath.get(pathKey(path));
        if(node==null){
            if(path.lastIndexOf("/")!=-1){
                int index=path.lastIndexOf("/");
                node = getDynamicNodeByPath(path.substring(0, index + 1), path.substring(index + 1));
            }
            if(node==null&&!path.startsWith("/USERFOLDERPATH"))
                throw new UnknownResource(620002, new Object[]{path},null);
        }
        return node;
    }

    /**
     * Resolves a path that names a file under the real directory of the nearest stored ancestor
     * folder. When the parent path is not stored, its last segment is moved into the relative part
     * and the method calls itself on the shorter prefix. A stored non-folder parent is returned
     * only for an empty relative path.
     */
    public Node getDynamicNodeByPath(String parentPath, String relativePath) {
        if (parentPath == null || parentPath.length() == 0) {
            return null;
        }

        // name is the child's absolute tree path, with one slash between the two parts, whichever
        // side carries it.
        String name = parentPath;
        if (!name.endsWith("/")) {
            name += "/";
        }
        if (relativePath.startsWith("/"))
            name += relativePath.substring(1);
        else
            name += relativePath;

        if (parentPath.length() > 1 && parentPath.endsWith("/")) {
            parentPath = parentPath.substring(0, parentPath.length() - 1);
        }
        Node dNode = null;
        Node node = (Node) nodesByPath.get(pathKey(parentPath));
        if (node != null) {
            if (node.getNodeType() == 1) {
                if (((Folder) node).isEnableDynamicResource()) {
                    String realParentPath = ((Folder) node).getRealPath();
                    if (realParentPath == null || realParentPath.length() == 0) {
                        dNode = null;
                    } else {
                        // The real file path is the folder's directory plus the relative path. For
                        // example, parent "/a" with directory "/data/r" and relative "b/c.rpt"
                        // gives "/data/r/b/c.rpt" and tree path "/a/b/c.rpt".
                        String childPath = joinRealPath(realParentPath, relativePath);
                        // A relative part such as "../x" that normalises outside the folder's
                        // directory gives null instead of a node.
                        if (isWithinRealPath(realParentPath, childPath)) {
                            dNode = createDynamicNode((Folder) node, name, childPath);
                        }
                    }
                }
            } else if (relativePath == null || relativePath.length() == 0){
                dNode = node;
            }
        } else {
            if(parentPath.lastIndexOf("/")!=-1){
                // For example, "/a/b" with "c.rpt", where "/a/b" is not stored, becomes a call on
                // "/a/" with "b/c.rpt".
                int index = parentPath.lastIndexOf("/");
                String parentPrefix = parentPath.substring(0, index + 1);
                String relativeSuffix = parentPath.substring(index + 1);
                if(relativeSuffix.endsWith("/"))
                    relativeSuffix = relativeSuffix.substring(0,relativeSuffix.length()-1);
                if(relativePath.startsWith("/"))
                    relativeSuffix += relativePath;
                else
                    relativeSuffix += "/" + relativePath;
                //recursive call
                dNode = getDynamicNodeByPath(parentPrefix, relativeSuffix);
            }
        }
        return dNode;
    }

    /**
     * Create a Node with java.io.File's path.
     * @param parentFolder
     * @param absolutePath
     * @param realPath
     */
    private Node createDynamicNode(Folder parentFolder,String absolutePath,String realPath){
        Node node = null;
        String name = "";
        String parentPath = "";
        int index = absolutePath.lastIndexOf("/");
        if (index >= 0) {
            name = absolutePath.substring(index + 1);
            // A slash at position 0 means a top-level node, so its parent path is "/" rather than
            // empty.
            if (index == 0) {
                parentPath = "/";
            } else {
                parentPath = absolutePath.substring(0, index);
            }
        } else {
            name = absolutePath;
        }

        //如果不是root节点必须有name
        if (parentFolder != null &&
            (name == null || name.trim().length() == 0 || !CSUtil.isValidNodeName(name))) {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4",(Object) name), 3);
            return null;
        }

        File file = new File(realPath);
        // A missing file gives null, so a stale path never produces a node.
        if (!file.exists())
            return null;
        if (file.isDirectory()) {
            // A dynamic folder has ID -1 and no date, and inherits creator, owner and the shared
            // flag from the folder it was found under.
            FolderRecord folderRecord = new FolderRecord(-1, name,
                                                         parentFolder.getCreatorName(), null,
                                                         -1, -1, "folder from real path",
                                                         realPath, parentFolder.getOwnerName(),
                                                         0, true, true, ((FolderImpl)parentFolder).isShared(),true,false,null, false);
            folderRecord.setIsDynamic(true);
            node = new FolderImpl(folderRecord);
        } else {
            boolean isCatalog = false;
            boolean isReport = false;
            if (CSUtil.isCatalogFile(realPath)) {
                isCatalog = true;
            } else if (CSUtil.isOrdinaryReportFile(realPath)) {
                isReport = true;
            }
            if (!isCatalog && !isReport)
                return null;

            //create ResourceNodeRecord
            ResourceNodeRecord resourceRecord = null;
            Resource tmpResource = null;
            ResourceInfo resInfo = null;

            if (isCatalog) {
                resourceRecord = new ResourceNodeRecord(-1, name, parentFolder.getCreatorName(), null, -1,
                		-1, "catalog from real path", (byte)1, realPath, 0, false, true, false,null, false);
                resInfo = new CatalogInfoImpl();
                ((CatalogInfo) resInfo).setCatalog(realPath);
            } else {
                // A dynamic report takes its linked-catalog settings from the folder it was found
                // under, while a dynamic catalog gets none.
                resourceRecord = new ResourceNodeRecord(-1, name, parentFolder.getCreatorName(), null, -1,
                		-1, "report from real path", (byte)2, realPath, 0,false, true, parentFolder.isEnableLinkedCatalog(),parentFolder.getLinkedCatalog(),parentFolder.isUseInherited());
                resInfo = new ReportInfoImpl();
                ((ReportInfo) resInfo).setReportFile(realPath);

                // Each dynamic report gets an empty dynamic result child of type 3, which later
                // shares the report's absolute path; addResult and getVersions work through that
                // result.
                ResourceNodeRecord resultRecord = new ResourceNodeRecord(-1, name, null, null, -1, -1,
                    "result of report from realpath", (byte) 3, "", 0, false, true,false,null, false);
                resultRecord.setIsDynamic(true);
                tmpResource = new ResourceImpl(resultRecord);
            }
            resourceRecord.setIsDynamic(true);
            Resource resource = new ResourceImpl(resourceRecord);

            // Dynamic content always counts as version 1, created now.
            resInfo.setCreatedTime(System.currentTimeMillis());
            resInfo.setName(name);
            resInfo.setVersionNumber(1);
            ((ResourceImpl)resource).setEntity(resInfo);
            if (isReport) {
                ((ResourceImpl) tmpResource).setParent((ResourceImpl) resource);
                ((ResourceImpl) resource).setResult((ResourceImpl) tmpResource);
                ((NodeImpl) tmpResource).setAbsolutePath(absolutePath);
            }
            node = resource;
        }
        if(node!=null){
            ((NodeImpl)node).setAbsolutePath(absolutePath);
            DynamicNodeRecord dynamicNodeRecord =
                (DynamicNodeRecord) dynamicNodeTable.getRecord(absolutePath);
            // Settings saved earlier for this path replace the defaults, so ACLs and descriptions
            // given to a file survive rebuilding the node.
            if (dynamicNodeRecord != null) {
                node.setAclID(dynamicNodeRecord.getAclID());
                ((NodeImpl)node).setDescription(dynamicNodeRecord.getDescription());
                node.setLinkedCatalog(dynamicNodeRecord.getDefaultLinkedCatalog());
                node.setEnableLinkedCatalog(dynamicNodeRecord.getEnableDefaultLinkedCatalog());
                node.setUseInherited(dynamicNodeRecord.getUsingInherited());
            }
            // The parent is found by path, so for a nested file it may itself be a newly built
            // dynamic folder.
            if(parentPath.length()>0)
                try {
                    ((NodeImpl)node).setParent(getNodeByPath(parentPath));
                } catch (UnknownResource e) {
                    ServiceLogger.logError(e);
                }
        }
        return node;
    }

    /**
     * Both paths are made absolute and normalised, so ".." parts are resolved before comparing.
     * Path.startsWith compares whole name elements, so "/data/reports2/x" is not within
     * "/data/reports". A path the platform cannot parse counts as outside.
     */
    private boolean isWithinRealPath(String rootPath, String childPath) {
        try {
            Path root = new File(rootPath).getAbsoluteFile().toPath().normalize();
            Path child = new File(childPath).getAbsoluteFile().toPath().normalize();
            return child.startsWith(root);
        } catch (InvalidPathException e) {
            return false;
        }
    }

    /**
     * Joins a real directory and a tree-style relative path using the platform separator, with
     * exactly one separator between them. For example, on Windows, "C:\r\" and "/a/b.cls" give
     * "C:\r\a\b.cls".
     */
    private String joinRealPath(String rootPath, String relativePath) {
        String path = "";
        String tmpParentPath = rootPath;
        String tmpRelativePath = relativePath.replace('/', File.separatorChar);
        if (tmpParentPath.endsWith(File.separator))
            tmpParentPath = tmpParentPath.substring(0, tmpParentPath.length() - 1);
        if (tmpRelativePath.startsWith(File.separator))
            path = tmpParentPath + tmpRelativePath;
        else
            path = tmpParentPath + File.separator + tmpRelativePath;
        return path;
    }

    /**
     * Fetch the node through the specified unique Id
     *
     * @param resId
     *            the resource id of the node
     * @param userName
     *            the name of the user who get the node
     * @return Node
     */
    @Override
    public Node getNodeByID(int resId, String userName) throws NoPrivilegeException{
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        Node node=(Node)tree.get(resId);
        if(!checkPermission(node, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630019,new String[]{userName,node.getAbsolutePath(),String.valueOf(resId)},null);
        return node;
    }

    @Override
    public Node getNodeByID(int resId) {
		Node node=(Node)tree.get(resId);
		if (node == null) {
			String path = resourceMapTable.getResource(resId);
			if (path != null && path.length() > 0)	{
				try {
					node = getNodeByPath(path); 
				} catch (UnknownResource e) {
					//Ignore
				}
			}			
		}
		return node;
    }

    @Override
    public void setMaxVersionAmount(Resource resource,int maxVersionAmount){
        if (maxVersionAmount <= 0)
            maxVersionAmount = 0;
        if(resource.getMaxVersionAmount()!=maxVersionAmount){
            resourceNodeTable.updateMaxVersionAmount(resource.getID(),maxVersionAmount);
            resource.setMaxVersionAmount(maxVersionAmount);
        }

        adjustVersion(resource, maxVersionAmount);
    }

    private Folder userFolderRoot() {
        // pathKey leaves "/USERFOLDERPATH" unchanged because no slash follows it, so the raw path
        // works as the key.
        return (Folder) nodesByPath.get("/USERFOLDERPATH");
    }

    @Override
    public void quit(){
    	quitting=true;
        tree.clear();
        nodesByPath.clear();
        clearMem();
        return;
    }

    /**
     * Re-keys every path entry at or under oldPath after a rename and rewrites each node's
     * absolute path to match. Matching on oldKey + "/" keeps "/A/B" from also catching "/A/BX".
     * Keys are collected before any change so the map is not changed while it is being enumerated.
     */
    private synchronized void moveNodePaths(String oldPath, String newPath) {

        String oldKey = pathKey(oldPath);
        String newKey = pathKey(newPath);

        Vector vector = new Vector(nodesByPath.size() / 10);
        int length=oldKey.length();

		for (Enumeration e = nodesByPath.keys(); e.hasMoreElements();) {
        	String key=(String) e.nextElement();
            if (key.equals(oldKey) || key.startsWith(oldKey + "/"))
            	vector.addElement(key);
        }
        String key;
        NodeImpl node;
        int vsize=vector.size();
        for(int i=0;i<vsize;i++){
            key=(String)vector.elementAt(i);
            node = (NodeImpl) nodesByPath.remove(key);
            // The tail is kept after the old prefix. For example, renaming "/a/b" to "/a/c" turns
            // key "/A/B/R.RPT" into "/A/C/R.RPT" and path "/a/b/r.rpt" into "/a/c/r.rpt".
            key = newKey + key.substring(length);
            node.setAbsolutePath(newPath + node.getAbsolutePath().substring(length));
            nodesByPath.put(key, node);
        }
    }

    @Override
    public void setNodeProperties(Node node, Hashtable parameters,Hashtable[] permissions,String userName) throws NoPrivilegeException, NodeExistsException{
        ServiceLogger.logDebug(6620006, new Object[]{node.getAbsolutePath(), parameters, permissions, userName}, 6);
        if(permissions!=null){
        	for (int i = 0; i < permissions.length; i++)
            ServiceLogger.logDebug(6620010, new Object[] { new Integer(i), permissions[i] }, 6);
        }

        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        if(!checkPermission(node, user, JPermissionImpl.WRITE))
            throw new NoPrivilegeException(630028,new String[]{userName,node.getAbsolutePath()},null);
		// For a result version, a given expiry time turns expiry on and stores the auto-delete
		// method. With no time, the deadline is pushed 100 years ahead without changing the expire
		// flag. Stored versions also get the time in their row, so expireDelete sees it.
		if (node.getNodeType() == 3) {
			Version res = (Version) node;
			if (((Resource) res.getParent()).getResourceType() == 3) {
				ResultInfoImpl resultInfo = (ResultInfoImpl) res.getEntity();
				Date expiredTime = (Date) parameters.get("jrs.expired_time");
				if (expiredTime != null) {
					resultInfo.setExpire(true);
					resultInfo.setExpireationTime(expiredTime);
					resultInfo.setExpireationMethod(CSUtil.parseInt((String) parameters.get("jrs.auto_delete_method"), 0));
				} else {
					GregorianCalendar calendar = new GregorianCalendar();
					calendar.add(GregorianCalendar.YEAR, 100);
					resultInfo.setExpireationTime(calendar.getTime());
				}
				versionService.updateVersion(
					resultInfo,
					res.getResourceID(),
					res.getVersionNumber(),
					userName);
				if (!res.isDynamic())
					versionNodeTable.updateExpirationTime(
						node.getID(),
						resultInfo.getExpireationTime().getTime());
			}
		}
        Node parent;
        boolean canGrant;
        String nodePath,absolutePath=node.getAbsolutePath();
        String defName=node.getName();
        nodePath=node.getAbsolutePath();
        String newName=(String)parameters.get("jrs.node_name");
        // A blank name means keep the current name; anything else is trimmed first.
        if (newName == null || newName.trim().length() == 0) {
            newName = defName;
        } else {
            newName = newName.trim();
        }
        // The comparison ignores case, so "Sales" to "sales" is not counted as a rename and skips
        // the duplicate check and path re-keying.
        boolean isChanged = !newName.equalsIgnoreCase(defName);
        boolean isIgnorePerm = CSUtil.getBoolean((String)parameters.get("jrs.ignore_permissions"), false);
        Hashtable[] oldAcls = null;

        // The root and the user's own folder may not be renamed.
        if ((absolutePath.equals("/") || absolutePath.equals("/USERFOLDERPATH/" + userName)) && isChanged) {
            throw new NoPrivilegeException(630029, new String[]{userName,absolutePath},null);
        }

        parent = node.getParent();
        // A new name already used by a sibling is refused before anything is written.
        if (newName.length() > 0 && isChanged && parent.getNodeType() == 1) {
            if (((Folder) parent).hasChild(newName))
                throw new NodeExistsException(620001,
                                              new Object[]{newName, parent.getAbsolutePath()}, null);
        }
        // A placeholder user folder has no row to update, so it is stored first, and the rest of
        // the method works on the stored folder.
        if (node.getNodeType() == 1 && ((Folder) node).isFakeFolder())
            node = upgradeFakeFolder((Folder) node);
        // For a rename with ignore_permissions, the current ACL settings are saved and cleared
        // here, then written back after the rename near the end of this method.
        if (isIgnorePerm && isChanged) {
            try {
                oldAcls = securityService.getPermissions(node);
                securityService.setPermissions(node, userName, null);
            } catch (NoSuchAclException e) {
                ServiceLogger.logError(e, 6);
            } catch (NotOwnerException e) {
                ServiceLogger.logError(e, 6);
            } catch (AclExistException e) {
                ServiceLogger.logError(e, 6);
            }
        }
        // jrs.node_path is the path the caller addressed. When it is an alias node, the rename
        // changes the alias instead of the node. The flag is also written into the caller's table
        // as jrs.is_alias, where it is passed to setNodeProperties.
        String oldPath = (String)parameters.get("jrs.node_path");
        boolean isAlias = oldPath == null? false: aliasManager.isAliasNode(oldPath,userName);
        parameters.put("jrs.is_alias",new Boolean(isAlias).toString());

        if (node.setNodeProperties(parameters) || isAlias || (node.isDynamic() && node.setDefaultLinkedCatalogProps(parameters))) {
            String description = node.getDescription();
            if (!node.isDynamic()) {
                if (newName.length()>0) {
                    if (isAlias) {
                        // Renaming alias "/A/Old" to "New" moves the alias to "/A/New" and leaves
                        // the real node's name alone.
                        aliasManager.upgradeAliasPath(oldPath, oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + newName, userName);
                    } else {
                        // A stored rename is saved before re-keying the paths and the alias
                        // targets, so lookups by the new path work as soon as the method returns.
                        nodeTable.updateNameAndDesc(node.getID(), newName, description);
                        if (!newName.equalsIgnoreCase(defName)) {
                            moveNodePaths(absolutePath, absolutePath.substring(0, absolutePath.lastIndexOf("/") + 1) + newName);
                            aliasManager.upgradeAbsolutePathForAlias(absolutePath, absolutePath.substring(0, absolutePath.lastIndexOf("/") + 1) + newName);
                        }
                    }
                } else {
                    nodeTable.updateDescription(node.getID(), description);
                }
            } else {
                // Dynamic nodes keep description and linked-catalog settings in the dynamic-node
                // table, and the first change creates that record.
                node.setDefaultLinkedCatalogProps(parameters);
                if(dynamicNodeTable.isNodeExists(node.getAbsolutePath()))
                	dynamicNodeTable.updateDescriptionAndLinkedCatProp(node.getAbsolutePath(), description, node.isEnableLinkedCatalog(), node.getLinkedCatalog(),node.isUseInherited());
                else{
                		saveDynamicNode(node);
                }
            }
        }
        // For an alias, the row written is the real node's, using the real node's current
        // settings.
        if(node.setDefaultLinkedCatalogProps(parameters)) {
            if (isAlias) {
                try {
                    ResourceAlias alias = aliasManager.getAlias(node.getAbsolutePath(), user.getName());
                    Node realNode = getNodeByPath(alias.resourcePath());
                    if (realNode != null) {
                        nodeTable.updateLinkedCatalogProps(realNode.getID(), realNode.isEnableLinkedCatalog(), realNode.getLinkedCatalog(),realNode.isUseInherited());
                    }
                } catch (UnknownResource ue) {
                    ServiceLogger.logError(ue, 6);
                }
            } else {
                nodeTable.updateLinkedCatalogProps(node.getID(), node.isEnableLinkedCatalog(), node.getLinkedCatalog(),node.isUseInherited());
            }
        }
        // Archive settings follow the same rule as in addSubFolder, and folders also store the
        // shared and dynamic-resource flags.
        if (node.setProperties(parameters)) {
            int maxVersionAmount = 0;
            boolean isArchiveNewVersion = true;
            String localRealPath = (String)parameters.get("jrs.node_real_path");
            boolean isEnableArchivePolicy = CSUtil.getBoolean((String)parameters.get("jrs.enable_archive_policy"), false);
            if (isEnableArchivePolicy) {
                isArchiveNewVersion = CSUtil.getBoolean((String)parameters.get("jrs.archive_new_version"), true);
                if (isArchiveNewVersion) {
                    maxVersionAmount = CSUtil.parseInt((String)parameters.get("jrs.maxversion"), 0);
                }
            }
            String localProfile=(String)parameters.get("jrs.profile");
            if (node.getNodeType() == 1) {
                boolean isShared = CSUtil.getBoolean((String)parameters.get("jrs.node_share"), false);
                boolean isDynamic = CSUtil.getBoolean((String)parameters.get("jrs.enable_dynamic_resource"), false);
                folderTable.updateAll(node.getID(), localRealPath, maxVersionAmount, isArchiveNewVersion, isEnableArchivePolicy, isShared, isDynamic);
            } else
                resourceNodeTable.updateAll(node.getID(), localRealPath, maxVersionAmount, isArchiveNewVersion, isEnableArchivePolicy,localProfile);
        }
        // The ACL settings saved before the rename are written back to the renamed node.
        if(isIgnorePerm&&isChanged){
            setPermissions(node, userName, oldAcls);
        }
        canGrant = checkPermission(node, user, JPermissionImpl.GRANT);
        if (!canGrant) return;
        if(!isIgnorePerm){
            // A new ACL ID is saved in the node row, in the dynamic-node table when the node is
            // dynamic, or in a new dynamic record when none exists.
            int oldAclID=node.getAclID();
            int newAclID=setPermissions(node, userName, permissions);
            if(oldAclID!=newAclID){
                node.setAclID(newAclID);
                if(!node.isDynamic())
                        nodeTable.updateAcl(node.getID(), newAclID);
                else{
                    if(dynamicNodeTable.isNodeExists(node.getAbsolutePath()))
                            dynamicNodeTable.updateAcl(node.getAbsolutePath(), newAclID);
                    else
                            saveDynamicNode(node);
                }
            }
        }
    }

    @Override
    public void run(){
        long SLEEP_MILLIS=60L*60L*1000L; // one hour
        while(!quitting){
            try {
                expireDelete();
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
            Thread.yield();
            try {
                if(!quitting)
                    Thread.sleep(SLEEP_MILLIS);
            } catch (Exception e) {
                ServiceLogger.logError(e, 3);
            }
        }
    }

    /**
     * Each expired stored result version loses its version row, its node row and its content,
     * which the version service removes as type 3. The version service then expires dynamic
     * results, which have no rows here.
     */
    public void expireDelete() {
    	try {
			Vector toDelete=versionNodeTable.getExpiredVersions();
			VersionNodeRecord versionRec;
			for(int i=0;i<toDelete.size();i++){
				versionRec = (VersionNodeRecord) toDelete.elementAt(i);
				versionNodeTable.deleteRecord(versionRec.getID());
				nodeTable.deleteRecord(versionRec.getID());
				versionService.removeVersion(versionRec.getResourceID(),versionRec.getVersionNumber(),3);
			}
			versionService.expireDynamicResultDelete();
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Remove the earliest versions of the resource until at most
     * version_amount versions are left.
     *
     * @param resource
     * @param version_amount
     */
    public void adjustVersion(Resource resource, int version_amount) {
        if (version_amount > 0) {
            int numVer = versionNodeTable.getVersionNodeAmount(resource.getID());
            while (numVer > version_amount) {
                VersionNodeRecord earliestVer = versionNodeTable.getEarliestVersion(resource.getID());
                if (earliestVer != null) {
                    versionNodeTable.deleteRecord(earliestVer.getID());
                    nodeTable.deleteRecord(earliestVer.getID());
                    versionService.removeVersion(earliestVer.getResourceID(),
                        earliestVer.getVersionNumber(), resource.getResourceType());
                    numVer--;
                }
            }
        }
    }

	@Override
	public boolean checkPermission(String nodePath, String userName, Permission permission) throws NoSuchUserException, UnknownResource {
		Node node;
		if(!ServerEnv.needSecurity()){
			// Appending "/" lets the exact folder match while a longer name with the same start
			// does not. "/USERFOLDERPATH/bob/x" is refused for "bo" because
			// "/USERFOLDERPATH/bob/x/" does not start with "/USERFOLDERPATH/bo/".
			if(nodePath.startsWith("/USERFOLDERPATH/")&&!(nodePath+"/").startsWith("/USERFOLDERPATH/"+userName+"/"))
                return false;
			return true;
		}
		try {
            node=getNodeByPath(nodePath, userName);
        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e.getMessage(), 6);
            return false;
        }

		User user=securityService.getUser(userName);
		return checkPermission(node, user, permission);
	}


	@Override
	public boolean checkPermission(String nodePath,int version_num, String userName, Permission permission) throws NoSuchUserException, UnknownResource {
		if (!ServerEnv.needSecurity()) {
			if(nodePath.startsWith("/USERFOLDERPATH/")&&!(nodePath+"/").startsWith("/USERFOLDERPATH/"+userName+"/"))
                return false;
			return true;
		}

        Version version;
        try {
            version=getVersion(getNodeByPath(nodePath, userName),version_num,false);
        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e.getMessage(), 6);
            return false;
        }
        if(version==null)
            throw new UnknownResource(620009,new Object[]{nodePath,String.valueOf(version_num)},null);
        User user=securityService.getUser(userName);
        return checkPermission(version,user,permission);
    }


    @Override
    public boolean checkPermission(Node node, User user, Permission permission) {
        ServiceLogger.logDebug(6620008, new Object[]{node.getAbsolutePath(),(user==null?null:user.getName()),permission}, 6);
        boolean allow = false;

        String absolutePath=node.getAbsolutePath();
        if (user != null && !user.isSystemUser() && absolutePath.startsWith("/USERFOLDERPATH/") && !(absolutePath + "/").startsWith("/USERFOLDERPATH/" + user.getName() + "/")) {
            ServiceLogger.logDebug(6620009, "false", 6);
            return false;
        }

        if (!ServerEnv.needSecurity() || (user != null) && (user.isSystemUser() || securityService.isAdminUser(user.getName()) || node.isOwnerOrCreator(user.getName()))) {
            allow=true;
        }else{
            allow = securityService.checkPermission(node, user.getName(), permission);
        }
        ServiceLogger.logDebug(6620009, String.valueOf(allow), 6);
        return allow;
    }

    /**
     * Returns the directory behind a folder or the real directory of a resource. Any failure,
     * including refused access, gives null.
     */
    public String getRealPath(String userName, String nodePath) {

        try{
            Node node=getNodeByPath(nodePath, userName);
            if(node.getNodeType()==1){
                return ((Folder)node).getRealPath();
            }else if(node.getNodeType()==2){
                return ((Resource)node).getRealDir();
            }
        }catch(Exception e){
           return null;
        }
        return null;
    }

	/**
     * Set permission to the specified node and version
     *
     * @param nodePath
     *            the absolute path of the node
     * @param resVersion
     *            the version number of the node
     * @param permissions
     *            the permission settings
     * @param userName
     *            the name of the user who set permission
     */
	public void setPermissions(String nodePath, int resVersion, Hashtable[] permissions, String userName) throws NoPrivilegeException, UnknownResource {
        ServiceLogger.logDebug(6620007, new Object[] {nodePath, new Integer(resVersion), userName}, 6);
		if(permissions!=null){
	        for (int i = 0; i < permissions.length; i++)
	        	ServiceLogger.logDebug(6620010, new Object[] { new Integer(i), permissions[i] }, 6);
        }
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
 				if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        Node node = getNodeByPath(nodePath, userName);
        if (!checkPermission(node, user, JPermissionImpl.GRANT))
			throw new NoPrivilegeException(630021,new String[]{userName,JPermissionImpl.GRANT.toString(),nodePath,String.valueOf(resVersion)}, null);

        if(node.getNodeType()==2&&resVersion>0&&!node.isDynamic()){
            node = getVersion(nodePath, resVersion, userName);
        }
        int oldAclID=node.getAclID();
        int newAclID=setPermissions(node, userName, permissions);
        if(oldAclID!=newAclID){
            node.setAclID(newAclID);
            if(!node.isDynamic())
                    nodeTable.updateAcl(node.getID(), newAclID);
            else{
                if(dynamicNodeTable.isNodeExists(node.getAbsolutePath()))
                        dynamicNodeTable.updateAcl(node.getAbsolutePath(), newAclID);
                else
                        saveDynamicNode(node);
            }
        }
    }

    /**
     * Set permission to the specified node
     *
     * @param node
     *            the specified node
     * @param userName
     *            the name of the user who set permission
     * @param permissions
     *            the permission settings
     *
     * @return int the acl ID
     */
    private int setPermissions(Node node, String userName, Hashtable[] permissions){
        int aclID=-1;
        permissions = appendPermissions(permissions, userName);

        try{
            aclID=securityService.setPermissions(node, userName, permissions);
        }catch(Exception e){
            ServiceLogger.logError(e, 6);
        }
        return aclID;
    }

	/**
	 * Append the necessary permission and adjusting
	 *
	 * @param setting
	 *            the permission settings
	 * @param userName
	 *            the name of the user to append the permission
	 */
	private Hashtable[] appendPermissions(Hashtable[] setting, String userName) {
        Hashtable[] copy = null;
        // Shorter arrays are padded with null tables, so a one-element array becomes length 3 and
        // later code can read indexes 0 to 2.
        if (setting != null && setting.length < 3) {
            copy = new Hashtable[3];
            System.arraycopy(setting, 0, copy, 0, setting.length);
        } else {
            copy = setting;
        }

        setting = copyPermissionSets(copy);
		if (setting != null && (setting[0] != null || setting[1] != null || setting[2] != null)) {
	        // A non-admin setting permissions always keeps every permission on the node in table
	        // 0, keyed by their own name.
	        if (!securityService.isAdminUser(userName)) {
	        	if (setting[0] == null) setting[0] = new Hashtable();

	            removeAllPermissions(setting);

	        	PermissionSet permSet = new PermissionSet();
	        	permSet.setAllPermissions();
        		setting[0].put(userName, permSet);
	        }
	        adjustPermissionFlags(setting);
        }

        return toPermissionStrings(setting);
    }

	/**
	 * Each entry becomes a new PermissionSet, so the caller's tables are never changed by the
	 * adjustments that follow.
	 */
	private Hashtable[] copyPermissionSets(Hashtable[] setting) {
		if (setting == null) return null;
		Hashtable[] copy = new Hashtable[setting.length];
		for (int i = 0; i < setting.length; i++) {
			if (setting[i] != null) {
				copy[i] = new Hashtable();
				Enumeration e = setting[i].keys();
				while (e.hasMoreElements()) {
					Object key = e.nextElement();
					copy[i].put(key, new PermissionSet(setting[i].get(key)));
				}
			}
		}
		return copy;
	}

	/**
	 * Converts each PermissionSet back to the string form passed to the security service.
	 */
	private Hashtable[] toPermissionStrings(Hashtable[] setting) {
		if (setting == null) return null;
		Hashtable[] copy = new Hashtable[setting.length];
		for (int i = 0; i < setting.length; i++) {
			if (setting[i] != null) {
				copy[i] = new Hashtable();
				Enumeration e = setting[i].keys();
				while (e.hasMoreElements()) {
					Object key = e.nextElement();
					copy[i].put(key, ((PermissionSet) setting[i].get(key)).getPermissionStr());
				}
			}
		}
		return copy;
	}

	/**
	 * Strips permission 6 from every entry, so only the entry added afterwards for the acting user
	 * holds it.
	 */
	private void removeAllPermissions(Hashtable[] setting) {
		for (int i=0; i<setting.length; i++) {
			if (setting[i] != null) {
				Enumeration e = setting[i].elements();
				while (e.hasMoreElements()) {
					((PermissionSet) e.nextElement()).removePermission(6);
				}
			}
		}
	}

	/**
	 * Any entry with permission 6 gets all permissions. An entry with 3, 4 or 2 also gets 1, so
	 * none of those can be granted without it.
	 */
	private void adjustPermissionFlags(Hashtable[] setting) {
		for (int i=0; i<setting.length; i++) {
			if (setting[i] != null) {
				Enumeration e = setting[i].elements();
				while (e.hasMoreElements()) {
					PermissionSet perm = (PermissionSet) e.nextElement();
					if (perm.containsPermission(6)) {
						perm.setAllPermissions();
					} else if (perm.containsPermission(3)
						|| perm.containsPermission(4)
						|| perm.containsPermission(2)) {
						perm.addPermission(1);
					}
				}
			}
		}
	}

    /**
     * Fetch the permission settings of the specified node and version
     *
     * @param nodePath
     *            the absolute path of the node
     * @param resVersion
     *            the version of the resource
     * @param userName
     *            the name of the user to fetch the permission
     *
     * @return Hashtable[]
     */
    public Hashtable[] getPermissions(String nodePath,int resVersion,String userName) throws NoPrivilegeException, UnknownResource{
        User user=null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        Node node = getNodeByPath(nodePath, userName);
        if(!checkPermission(node, user,JPermissionImpl.READ))
            throw new NoPrivilegeException(630021,new String[]{userName,JPermissionImpl.READ.toString(),nodePath,String.valueOf(resVersion)},null);
        if(node.getNodeType()==2&&resVersion!=0&&!node.isDynamic()){
            node = getVersion(nodePath, resVersion, userName);
        }
        if(node.getAclID()==-1)
            return null;

        return securityService.getPermissions(node);
    }

	public ResourceProtector getProtector() {
		return protector;
	}

	/**
     *	set scheduling service and start the expiration thread
     */
    @Override
    public void setSchedulingService(JRSchedulingService scheduleService){
        this.versionService.setSchedulingService(scheduleService);
        expireThread=new Thread(this);
        expireThread.setDaemon(true);
        expireThread.start();
    }

	/**
	 * quit calls this as the last step of shutdown.
	 */
	public void clearMem(){
		if(versionService!=null&&versionService instanceof JRVersionService){
			((JRVersionService)versionService).clearMem();
		}
		if(expireThread!=null){
			expireThread.stop();
		}
		securityService=null;
	}

	@Override
	public void removeUserFolder(String userName,String adminName) {
		ServiceLogger.logDebug(6620001, userName, 6);
		Node userFolder = userFolderRoot().getChild(userName);
		if (userFolder != null) {
            if (((Folder) userFolder).isFakeFolder()) {
                userFolderRoot().removeChild(userFolder);
                nodesByPath.remove(userFolder.getAbsolutePath());
            }

            try {
                removeChild(userFolderRoot(), userFolder, adminName);
                ServiceLogger.logDebug(6620002, userName, 6);
            } catch (NoPrivilegeException e) {
                ServiceLogger.logError(e, 5);
                ServiceLogger.logDebug(6620003, userName, 6);
            }
        }
	}

	/**
	 * Makes path lookups case-insensitive except for the user-name segment under /USERFOLDERPATH,
	 * which keeps its case. For example, "/Sales/q1.rpt" gives "/SALES/Q1.RPT",
	 * "/USERFOLDERPATH/bob/Sales" gives "/USERFOLDERPATH/bob/SALES", and "/USERFOLDERPATH/bob"
	 * stays as it is.
	 */
	private String pathKey(String path) {
    	String key=null;
    	if (path.startsWith("/USERFOLDERPATH")) {
    		int slash = path.indexOf("/", "/USERFOLDERPATH".length()+1);
    		if (slash > -1) {
    			String subpath = path.substring(slash);
    			key = path.substring(0, slash) + subpath.toUpperCase();
    		} else {
    			key = path;
    		}
     	} else {
        	key = path.toUpperCase();
    	}
    	return key;
    }

    /**
     * The table returns -1 when the path has no record, and that is reported as 0, meaning no
     * limit.
     */
    public int getDynamicResultMaxVersionAmount(String resourceName) {
        int maxVersionAmount = dynamicNodeTable.getMaxVersionAmount(resourceName);
        if (maxVersionAmount == -1)
            maxVersionAmount = 0;
        return maxVersionAmount;
    }

    /**
     * Applies only to dynamic reports, type 2, found under a stored folder with a real directory.
     * The limit is stored in the dynamic-node table, whose first write adds a report record, code
     * 1. A positive limit also trims the version service's results kept under the report's
     * resource-map ID.
     */
    public void setDynamicResultMaxVersionAmount(Resource dResultParent, int maxVersionAmount) {
        if (dResultParent.getResourceType() != 2)
            return;
        String resourceName = dResultParent.getAbsolutePath();
        String parentName = findRealPathAncestor(resourceName);
        if (parentName == null || parentName.length() == 0)
            return;

        if (maxVersionAmount <= 0)
            maxVersionAmount = 0;

        int max = dynamicNodeTable.getMaxVersionAmount(dResultParent.getAbsolutePath());

        if (max != maxVersionAmount) {
            if (max == -1) {
                dynamicNodeTable.addRecord(resourceName, parentName, dResultParent.getRealDir(),
                                     (byte) 1, dResultParent.isEnableArchivePolicy(),
                                     false, dResultParent.getAclID(), dResultParent.getDescription(), maxVersionAmount, dResultParent.isEnableLinkedCatalog(),dResultParent.getLinkedCatalog(),dResultParent.isUseInherited());
            } else {
                dynamicNodeTable.updateMaxVersionAmount(resourceName, maxVersionAmount);
            }
            dResultParent.setMaxVersionAmount(maxVersionAmount);
        }

        if (maxVersionAmount > 0) {
            int resourceId = getDynamicResourceID(dResultParent.getAbsolutePath(), (byte) 1);
            versionService.adjustVersion(resourceId, 3, maxVersionAmount);
        }
    }

    /**
     * Returns the stable resource-map ID of a path and adds a map entry on first use, so the same
     * path always maps to the same ID afterwards.
     */
    public int getDynamicResourceID(String resourceName, byte resourceType) {
        int resId = resourceMapTable.getResNumber(resourceName);
        if (resId == -1)
            resId = resourceMapTable.addRecord(resourceName, resourceType);
        return resId;
    }

    /**
     * Walks up to the nearest stored ancestor and returns its path when it is a folder with a real
     * directory, otherwise null. A top-level path with no stored parent, such as "/x.rpt", gives
     * "/". For example, "/a/b/c.rpt" with "/b" unstored and "/a" mapped to a directory gives "/a".
     */
    private String findRealPathAncestor(String resourceName) {
        if (resourceName == null || resourceName.length() == 0)
            return null;

        String parentPath = "";
        int index = resourceName.lastIndexOf("/");
        if (index > 0) {
            parentPath = resourceName.substring(0, index);
            Node node = (Node) nodesByPath.get(pathKey(parentPath));
            if (node == null) {
                return findRealPathAncestor(parentPath);
            } else {
                if (node.getNodeType() == 1) {
                    String realPath = ((Folder) node).getRealPath();
                    if (realPath == null || realPath.length() == 0) {
                        return null;
                    } else {
                        return parentPath;
                    }
                } else {
                    return null;
                }
            }
        } else if (index == 0) {
            return "/";
        }
        return null;
    }

    /**
     * Saves a dynamic node's settings under its path with dynamic-node codes: 0 for folders, 2 for
     * catalogs and 1 for everything else. loadDynamicNode reads the same codes. Nothing is saved
     * without a real-path ancestor.
     */
    private void saveDynamicNode(Node node){
        String absolutePath=node.getAbsolutePath();
        String parentPath = findRealPathAncestor(absolutePath);
        if (parentPath == null || parentPath.length() == 0)
            return;

        if(node.getNodeType()==1){
            dynamicNodeTable.addRecord(absolutePath,parentPath,((Folder)node).getRealPath(), (byte) 0, ((Folder)node).isEnableArchivePolicy(), false, node.getAclID(), node.getDescription(), 0, node.isEnableLinkedCatalog(),node.getLinkedCatalog(),node.isUseInherited());
        }else{
            int type;
            if(((Resource)node).getResourceType()==1)
                type=2;
            else
                type=1;
            dynamicNodeTable.addRecord(absolutePath,parentPath,((Resource)node).getRealDir(), (byte) type, ((Resource)node).isEnableArchivePolicy(), false, node.getAclID(),node.getDescription(), 0, node.isEnableLinkedCatalog(),node.getLinkedCatalog(),node.isUseInherited());
        }
    }

    public Vector getAllInvalidDynamicNodes(String userName) throws NoPrivilegeException {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        Vector invalidNodes = new Vector();
        Vector resourceNames = resourceMapTable.getAllResources();
        String absolutePath;
        Node tmpNode;
        for (int i = 0; i < resourceNames.size(); i++) {
            absolutePath = (String) resourceNames.elementAt(i);
            tmpNode = (Node) nodesByPath.get(pathKey(absolutePath));
            if (tmpNode != null)
                invalidNodes.addElement(absolutePath);
            else {
                try {
					if (getNodeByPath(absolutePath, userName) == null)
						invalidNodes.addElement(absolutePath);
                } catch (UnknownResource e) {
					invalidNodes.addElement(absolutePath);
                }
            }
        }

        DynamicNodeRecord tmpRecord;
        Vector dynamicNodeRecords = dynamicNodeTable.getAllRecords();
        // Dynamic-node records are judged against their stored root folder. The record is invalid
        // when the root is missing or not a folder, when either the root's directory or the
        // record's file is gone, or when the file no longer lies under the root's directory as a
        // string prefix.
        for (int i = 0; i < dynamicNodeRecords.size(); i++) {
            tmpRecord = (DynamicNodeRecord) dynamicNodeRecords.elementAt(i);
            absolutePath = tmpRecord.getName();
            if (invalidNodes.contains(absolutePath))
                continue;
            String rootPath = tmpRecord.getRoot();
            tmpNode = (Node) nodesByPath.get(pathKey(rootPath));
            if (tmpNode == null) {
            	invalidNodes.addElement(absolutePath);
            } else {
                if (tmpNode.getNodeType() != 1) {
                    invalidNodes.addElement(absolutePath);
                } else {
                    String parentRealPath = ((Folder) tmpNode).getRealPath();
                    File parentFile = new File(parentRealPath);
                    String realPath = tmpRecord.getrealPath();
                    File realFile = new File(realPath);
                    if (!parentFile.exists() || !realFile.exists() || !realPath.startsWith(parentRealPath)) {
                    	invalidNodes.addElement(absolutePath);
                	}
                }
            }
        }
        return invalidNodes;
    }

    /**
     * Deletes only paths that appear both in the caller's list and in a fresh
     * getAllInvalidDynamicNodes result, so an old list cannot remove nodes that have since become
     * valid.
     */
    public void deleteInvalidDynamicNodes(String userName, Vector invalidNodes) throws NoPrivilegeException {
    	User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
        	if(ServerEnv.needSecurity()) {
	                throw new NoPrivilegeException(e);
	        }
        }
        Vector realInvalidNodes = getAllInvalidDynamicNodes(userName);
        if (realInvalidNodes == null || realInvalidNodes.size() == 0)
        	return;
        if (invalidNodes == null || invalidNodes.size() == 0)
        	return;
        String absolutePath;
        for (int i = 0; i < invalidNodes.size(); i++) {
            absolutePath = (String) invalidNodes.elementAt(i);
            if (!realInvalidNodes.contains(absolutePath))
            	continue;
            deleteDynamicNode(absolutePath, userName);
        }
    }

    /**
     * Removes what is held for a dynamic path. A catalog entry (resource-map code 2) loses the
     * results made from it; a report entry loses its results. Matching stored version rows go
     * through removeVersion as the user, so a refused DELETE stops the loop. The map entry, then
     * the saved permissions and dynamic-node record, are removed last.
     */
    private void deleteDynamicNode(String absolutePath, String userName) throws NoPrivilegeException {
        Vector versions = null;
        ResourceMapRecord tmpRecord;
        tmpRecord = (ResourceMapRecord) resourceMapTable.getRecord(absolutePath);
        if (tmpRecord != null) {
            if (tmpRecord.getResourceType() == 2) {
                versions = versionService.getResultByCatalog(tmpRecord.getResourceID());
                versionService.removeResultsByCatalog(tmpRecord.getResourceID());
            } else {
                versions = versionService.getResultByReport(tmpRecord.getResourceID());
                versionService.removeVersions(tmpRecord.getResourceID(),3);
            }
            ResultInfo resultInfo;
            int resID;
            int resVerNum;
	        for (int i = 0; i < versions.size(); i++) {
	            resultInfo = (ResultInfo) versions.elementAt(i);
	            resID = resultInfo.getResID();
	            resVerNum = resultInfo.getVersionNumber();
	            try {
					VersionNodeRecord versionRecord = versionNodeTable.getRecord(resID, resVerNum);
					if (versionRecord != null)
						removeVersion(versionRecord.getID(), userName);
	            } catch (SQLException e) {
					ServiceLogger.logError(e.getMessage());
	            } catch (NoPrivilegeException e) {
					throw new NoPrivilegeException(e);
	            }
	        }
            resourceMapTable.deleteRecord(tmpRecord.getResourceID());
        }
        Node node = loadDynamicNode(absolutePath);
        if (node != null) {
            securityService.clearPermissions(node);
            dynamicNodeTable.deleteRecord(absolutePath);
        }
    }

    /**
     * Rebuilds a dynamic node from its saved record alone, without reading the file system: code 0
     * gives a folder, 2 a catalog and anything else a report with an empty result child.
     * deleteDynamicNode uses this to clear permissions for files that no longer exist.
     */
    private Node loadDynamicNode(String absolutePath) {
        DynamicNodeRecord tmpRecord;
        NodeImpl tmpNode = null;
        tmpRecord = (DynamicNodeRecord) dynamicNodeTable.getRecord(absolutePath);
        if (tmpRecord != null) {
            if (tmpRecord.getNodeType() == 0) {
                FolderRecord tmpFolder = new FolderRecord(-1, tmpRecord.getName(), "", null,
                                                          -1, tmpRecord.getAclID(),
                                                          tmpRecord.getDescription(),
                                                          tmpRecord.getrealPath(), "",
                                                          tmpRecord.getMaxVersionAmount(), true,
                                                          tmpRecord.isEnableArchivePolicy(),
                                                          false, true,
                                                          tmpRecord.getEnableDefaultLinkedCatalog(),
                                                          tmpRecord.getDefaultLinkedCatalog(),tmpRecord.getUsingInherited());
                tmpFolder.setIsDynamic(true);
                tmpNode = (NodeImpl) new FolderImpl(tmpFolder);
            } else {
                ReportInfoImpl tmpReport;
                CatalogInfoImpl tmpCatalog;
                ResourceInfo resInfo = null;
                ResourceImpl tmpResource;
                ResourceImpl result = null;
                ResourceNodeRecord tmpResInfo;
                if (tmpRecord.getNodeType() == 2) {
                    tmpResInfo = new ResourceNodeRecord(-1, tmpRecord.getName(), "", null, -1, tmpRecord.getAclID(),
                                                        tmpRecord.getDescription(),
                                                        (byte) 1,
                                                        tmpRecord.getrealPath(),
                                                        tmpRecord.getMaxVersionAmount(), true,
                                                        tmpRecord.isEnableArchivePolicy(),false,null,false);
                    tmpCatalog = new CatalogInfoImpl();
                    tmpCatalog.setCatalog(tmpRecord.getrealPath());
                    resInfo = tmpCatalog;
                } else {
                    tmpResInfo = new ResourceNodeRecord(-1, tmpRecord.getName(), "", null, -1, tmpRecord.getAclID(),
                                                        tmpRecord.getDescription(),
                                                        (byte) 2,
                                                        tmpRecord.getrealPath(), tmpRecord.getMaxVersionAmount(), true,
                                                        tmpRecord.isEnableArchivePolicy(),tmpRecord.getEnableDefaultLinkedCatalog(),tmpRecord.getDefaultLinkedCatalog(),tmpRecord.getUsingInherited());
                    tmpReport = new ReportInfoImpl();
                    tmpReport.setReportFile(tmpRecord.getrealPath());
                    resInfo = tmpReport;
                    //create a default result entry for dynamic report
                    ResourceNodeRecord resultRecord = new ResourceNodeRecord(-1,
                                                tmpRecord.getName(), null, null, -1, -1,
                                                "result of report from real path",
                                                (byte) 3, "", 0, false, true,false, null, false);
                    resultRecord.setIsDynamic(true);
                    result = new ResourceImpl(resultRecord);
                    ((NodeImpl) result).setAbsolutePath(absolutePath);
                }
                tmpResInfo.setIsDynamic(true);
                tmpResource = new ResourceImpl(tmpResInfo);

                resInfo.setCreatedTime(System.currentTimeMillis());
                resInfo.setName(tmpRecord.getName());
                resInfo.setVersionNumber(1);
                ((NodeImpl) tmpResource).setAbsolutePath(absolutePath);
                tmpResource.setEntity(resInfo);
                if (tmpRecord.getNodeType() == 1)
                	tmpResource.setResult(result);
                tmpNode = (NodeImpl) tmpResource;
            }
        }
        return tmpNode;
    }

    public ResourceAliasManagerImpl getResourceAliasManager() {
        return aliasManager;
    }

    /**
     * Returns a clone with its path rewritten for the user's aliases, so the caller's node is
     * never changed. An alias node takes its alias's target path, and a node inside an alias takes
     * the alias path plus the rest of its path, with a trailing slash on the alias dropped.
     */
    public Node checkNode(Node realNode, String user, String userName) {
        Node node = (Node) ((NodeImpl) realNode).clone();
        if (aliasManager.isAliasNode(realNode.getAbsolutePath(), userName)) {
            ((NodeImpl) node).setAbsolutePath(aliasManager.getAlias(realNode.getAbsolutePath(), userName).resourcePath());
        } else if (aliasManager.isAliasSubNode(realNode.getAbsolutePath(), userName)) {
            ResourceAlias alias = aliasManager.getParentAlias(realNode.getAbsolutePath(), userName);
            String tmp = alias.aliasPath();
            String aliasPath = "";
            if (tmp.endsWith("/")) {
                aliasPath = tmp.substring(0, tmp.lastIndexOf("/")) +
                    realNode.getAbsolutePath().substring(alias.resourcePath().length());
            } else {
                aliasPath = tmp + realNode.getAbsolutePath().substring(alias.resourcePath().length());
            }
            ((NodeImpl) node).setAbsolutePath(aliasPath);
        }
        return node;
    }

    //get the complete public node tree, for admin users only
    public UITree getCompleteTree(String userName) {
        if(!securityService.isAdminUser(userName)){
            return null;
        }
        UITree tree = new UITree(null, null, "/Public Reports", "Public Reports", String.valueOf(publicFolder.getNodeType()), null);
        UINode root = tree.getRoot();
        addContentNodes(publicFolder,root);
        return tree;
	}

    /**
     * Every child gets a UI node, and only folders are expanded further.
     */
    private void addContentNodes(Node folder,UINode parent){
        if(folder.getNodeType()==1){
            Vector children=((FolderImpl)folder).getChildren();
    		NodeImpl tmpNode;
    		Node returnNode;
    		for(int i=0;i<children.size();i++){
                returnNode=(Node)children.elementAt(i);
    			if(returnNode.getAbsolutePath().equals("/USERFOLDERPATH"))
    				continue;
    			tmpNode=(NodeImpl)returnNode;
    			addContentNodes(tmpNode, parent.addChild(tmpNode.getAbsolutePath(),tmpNode.getName(), String.valueOf(tmpNode.getNodeType()), null));
    		}
    	}
    }

    /**
     * When automatic cleanup is on, every user folder whose name is no longer a known user is
     * removed as the system user.
     */
    public void cleanupUserFolder() {
        if(ServerEnv.isAutoCleanupUserFolder()){
            Folder rootUserFolder = userFolderRoot();
            Enumeration enumeration = rootUserFolder.getChildren().elements();
            while (enumeration.hasMoreElements()) {
                String absUserName = ((Node)enumeration.nextElement()).getName();
                try {
					securityService.getUser(absUserName);
				} catch (NoSuchUserException ue) {
					removeUserFolder(absUserName,"JReport_System_User");
				}
            }
        }
    }

    /**
     * Convert the reports which are of old schema to new schema
     * @param sessionID, the session ID
	 * @param changeSource, convert the reports to new schema directly
	 * @param changeUserFolder, whether need change reports in user folder
	 * @param backup, backup or not before changing the old reports
     */
    @Override
    public String convertReports(String sessionID, boolean changeSource, boolean changeUserFolder, boolean backup) {
		Converter converter = ConverterFactory.getConverter();
		String jreportHome = ServerEnv.getReportHome();
		String destFileFolder = "";
		if (!jreportHome.endsWith(File.separator)) {
			destFileFolder = jreportHome + File.separator + "temp" + File.separator + "convertFilesInWebUI";
		} else {
			destFileFolder = jreportHome + "temp" + File.separator + "convertFilesInWebUI";
		}
		File destFolder = new File(destFileFolder);
		if (!destFolder.exists()) {
			destFolder.mkdirs();
		}
		String baseFileName = "";
        Node node;
		Enumeration enu = nodesByPath.elements();
		while (enu.hasMoreElements()) {
			node = (Node) enu.nextElement();
			if (node.getNodeType() == 2) {
				Resource res = (Resource) node;
				String resAbsolutePath = node.getAbsolutePath();
				ResourceInfo entity = res.getEntity();
				int resourceType = entity.getResourceType();
				if (resourceType == 2) {
					String filePath = entity.getRealPath();
					String catFilePath = findCatalogPath(res);
                    // A report with no sibling catalog cannot be converted and is skipped.
                    if (catFilePath == null) continue;
                    boolean isOldSchema = false;
					try {
						isOldSchema = converter.isPreviousReportSchema(filePath);
					} catch (ReadFailureException e) {
						ServiceLogger.logError(e);
                        continue;
					} catch (JetRptReportIOException e) {
						ServiceLogger.logError(e);
                        continue;
					}
					if (!isOldSchema) continue;
					// A user-folder report is handled here only when changeUserFolder is true;
					// otherwise it falls through to the changeSource rule below like any public
					// report.
					if (changeUserFolder && resAbsolutePath.startsWith("/USERFOLDERPATH")) {
						if (backup) {
							try {
								converter.convertRptSchema(catFilePath, filePath, filePath);
								continue;
							} catch (ReadFailureException e) {
								ServiceLogger.logError(e);
                                continue;
							} catch (UniverseFileException e) {
								ServiceLogger.logError(e);
                                continue;
							} catch(JUpgradeNotSupportedException e){
								ServiceLogger.logError(e);
                                continue;
							}catch (WriteFailureException e) {
                                ServiceLogger.logError(e);
                                continue;
                            }

						} else {
							// The copy is named after the report's node name. For example,
							// "/Sales/r.rpt" becomes temp/convertFilesInWebUI/r.rpt.
							baseFileName = new File(resAbsolutePath).getName();
							filePath = destFileFolder + File.separator + baseFileName;
							try {
								converter.convertRptSchema(catFilePath, entity.getRealPath(), filePath);
							} catch (ReadFailureException e) {
								ServiceLogger.logError(e);
                                continue;
							} catch (UniverseFileException e) {
                                ServiceLogger.logError(e);
                                continue;
                            } catch(JUpgradeNotSupportedException e){
                            	ServiceLogger.logError(e);
                            	continue;
                            }catch (WriteFailureException e) {
                                ServiceLogger.logError(e);
                                continue;
                            }
						}

                        Hashtable paras=new Hashtable();
                        paras.put("jrs.node_name", res.getName());
                        paras.put("jrs.deploy_from_file", filePath);
                        paras.put("jrs.node_type", String.valueOf(0));

                        ResourceInfo versionInfo=null;
                        try{
                            versionInfo=ResourceToolkit.createResourceInfo(paras, sessionID, this);
                        }catch(UnknownResource ue){
                            ServiceLogger.logError(ue);
                            continue;
                        }
                        // The converted copy becomes a new version described as "converted
                        // report", so the unconverted version stays in the history.
                        addVersion(res,versionInfo,sessionID,null,"converted report");

                        continue;
					}
					if (changeSource) {
						if (backup) {
							try {
								converter.convertRptSchema(catFilePath, filePath, filePath);
								continue;
							} catch (ReadFailureException e) {
								ServiceLogger.logError(e);
                                continue;
							} catch (UniverseFileException e) {
                                ServiceLogger.logError(e);
								continue;
							} catch(JUpgradeNotSupportedException e){
								ServiceLogger.logError(e);
								continue;
							} catch (WriteFailureException e) {
                                ServiceLogger.logError(e);
                                continue;
                            }
						} else {
							baseFileName = new File(resAbsolutePath).getName();
							filePath = destFileFolder + File.separator + baseFileName;
							try {
								converter.convertRptSchema(catFilePath, entity.getRealPath(), filePath);
							} catch (ReadFailureException e) {
								ServiceLogger.logError(e);
                                continue;
							} catch (UniverseFileException e) {
                                ServiceLogger.logError(e);
								continue;
							} catch(JUpgradeNotSupportedException e){
								ServiceLogger.logError(e);
								continue;
							} catch (WriteFailureException e) {
                                ServiceLogger.logError(e);
                                continue;
                            }
						}
                        Hashtable paras=new Hashtable();
                        paras.put("jrs.node_name", res.getName());
                        paras.put("jrs.deploy_from_file", filePath);
                        paras.put("jrs.node_type", String.valueOf(0));

                        ResourceInfo verInfo=null;
                        try{
                            verInfo=ResourceToolkit.createResourceInfo(paras, sessionID, this);
                        }catch(UnknownResource ue){
                            ServiceLogger.logError(ue);
                            continue;
                        }
                        addVersion(res,verInfo,sessionID,null,"converted report");

						continue;
					}
				} else if (resourceType == 1) {
					// The real path is split at its last separator into directory and file name,
					// as ServerUtil.needCompileFml and saveCatFml take them.
					String filePath = entity.getRealPath();
					int separator = filePath.lastIndexOf(File.separator);
					String realDir = filePath.substring(0, separator + 1);
					String resPath = filePath.substring(separator + 1);
					boolean needCompile = false;
					try {
						needCompile = ServerUtil.needCompileFml(realDir, resPath);
						if (needCompile) {
							ServerUtil.saveCatFml(realDir, resPath);
						}
					} catch (ReadFailureException e) {
						ServiceLogger.logError(e);
					} catch (UniverseFileException e) {
						ServiceLogger.logError(e);
					} catch (FMLFileException e) {
						ServiceLogger.logError(e);
					} catch (WriteFailureException e) {
                        ServiceLogger.logError(e);
                    }
				}
			}
		}
		return null;
	}

    // Real path of the first catalog found among the resource's siblings.
    private String findCatalogPath(Resource res) {
        Node parentNode = res.getParent();
        Folder parent = null;
        if (parentNode.getNodeType() == 1)
            parent = (Folder) parentNode;
        String catFilePath = null;
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Node child = (Node) children.elementAt(i);
            if (child.getNodeType() == 2) {
                ResourceInfo childEntity = ((Resource) child).getEntity();
                if (childEntity.getResourceType() == 1) {
                    catFilePath = childEntity.getRealPath();
                    return catFilePath;
                }
            }
        }
        return catFilePath;
    }



    /**
     * Finds the linked catalog a node inherits. The root, the user's own folder or a node with no
     * parent uses the server setting when it is enabled. Otherwise the parent decides: not enabled
     * gives null, its own value is used unless it also inherits, and then the walk continues
     * upward.
     */
    public String getInheritedLinkedCatalog(Node node,String userName){
            String linkedCatalog=null;
            String userRoot=pathKey("/USERFOLDERPATH" + "/" + userName);
            Node parent = node.getParent();

            if(node.isRoot() || node.getAbsolutePath().equalsIgnoreCase(userRoot)||parent==null){
                //get linkedCatalog from the server settings
                if(ServerEnv.isEnableLinkedCatalog())
                    linkedCatalog=ServerEnv.getLinkedCatalog();
            }else{
                //get linkedCatalog from its ancestor
                if(!parent.isEnableLinkedCatalog())
                    return linkedCatalog;
                if(!parent.isUseInherited())
                    linkedCatalog=parent.getLinkedCatalog();
                else
                    linkedCatalog=getInheritedLinkedCatalog(parent,userName);
            }
            return linkedCatalog;
    }



	/**
	 * A catalog counts as linked when it is the server's linked catalog, compared without case, or
	 * when any node row names it. A database error counts as not linked.
	 */
	public boolean isCatalogLinked(String resourcePath, String catalogPath) {
    	if ((ServerEnv.isEnableLinkedCatalog()) && (ServerEnv.getLinkedCatalog().equalsIgnoreCase(catalogPath))) {
    		return true;
		}

    	try{
			Vector alinkNodes = nodeTable.getAllNodeIDsByLinkCatalog(catalogPath);
			if ((alinkNodes != null) && (alinkNodes.size() > 0))
				return true;
    	}catch(SQLException qe){
    		ServiceLogger.logError(qe.getMessage(),3);
    	}
    	return false;
    }

	/**
	 * Records that a result format was viewed. A report addressed through an alias rebuilds its
	 * result path in alias space so the lookup passes the same alias resolution. A stored result
	 * uses its own ID, a dynamic one uses -1, and any other node leaves the ID at 0 and records
	 * nothing. The files come from the named document, or from all result files when docId is
	 * null.
	 */
	public void setResultVersionViewed(String sessionId, String resultPath,
			int versionNum, String docId, int format) throws NoPrivilegeException, UnknownResource {
		Node node = getNodeByPath( resultPath, sessionId);
		if (node != null && node.getNodeType() == 2) {
			Resource resource = (Resource) node;
			Version version = null;
			int resId = 0;
			if (resource.getResourceType() == 2 && resource.getResult() != null) {
				Resource result = resource.getResult();
				String sourcePath = result.getAbsolutePath();
				if (getResourceAliasManager().isAliasNode(resultPath, sessionId) || getResourceAliasManager().isAliasSubNode(resultPath,sessionId)) {
					sourcePath = resultPath + sourcePath.substring(resource.getAbsolutePath().length());
				}
				if (!resource.isDynamic()) {
					version = getVersion(sourcePath, versionNum,sessionId);
					resId = resource.getResult().getID();
				} else {
					version = getVersion(resource.getResult(), versionNum, sessionId);
					resId = -1;
				}
			} else if (resource.getResourceType() == 3) {
				version = getVersion(resultPath, versionNum, sessionId);
				resId = resource.getID();            
			}
			
			if (resId != 0) {
	            ResultVersionRecord versionRecord = (ResultVersionRecord) version.toVersionRecord(this, sessionId);
	            Hashtable resultDocs = versionRecord.getAllReportResultFiles();
	            JRResultFiles docs = null;
	            if (docId != null) {
	                docs = (JRResultFiles) resultDocs.get(docId);
	            } else {
	                docs = (JRResultFiles) versionRecord.getAllResultFiles();
	            }
	            docs.setFormatViewed(JRResultFiles.getFormat(format));
	            versionService.updateViewedFormats(resId, resource.getAbsolutePath(), versionNum, docId, docs.getFormatViewedStatus());
			}
		}
	}
}
