/*
 * Keeps an in-memory tree of repository folders, resources and results loaded from the node
 * tables. Nodes are indexed by record ID in `tree` and by a path key from clearPermissions in
 * `pathNodes`. Mutators write table rows and ACLs first, then link the node to its parent and to
 * both indexes, which must stay in step. Path lookups also resolve per-user aliases and build
 * transient dynamic nodes from files under a folder's real directory. Permission gates go through
 * checkPermission; initTree or loadDefaultTree must run before lookups, and setSchedulingService
 * starts an hourly expiry thread that quit stops.
 */
package jet.server.jrc.resource;

import com.mirevo.report.convert.Converter;
import com.mirevo.report.convert.ConverterFactory;

import java.io.File;
import java.io.IOException;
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
     * Monitor taken only by addSubFolder around its second name check and the record insert, so
     * two concurrent requests for the same folder name yield a single folder row; the version and
     * result writers synchronize on this object instead, so the two locks do not exclude each
     * other.
     */
    private Object lock = new Object();
    private VersionService versionService;
    private SecurityService securityService;
    /**
     * Built from the path given to the constructor and only handed out through getProtector.
     */
    private ResourceProtector protector = null;
    /**
     * Resolves per-user alias paths to real resource paths; the alias-aware lookups
     * (getNodeByPath, the root listing in getChildren and getResources, the UI tree builders) all
     * consult it by user name.
     */
    private ResourceAliasManagerImpl aliasManager = null;

    /**
     * Base table shared by folders, resources and versions: name, description, ACL and
     * linked-catalog updates and the final delete of a persisted node go through it, next to the
     * delete on the type-specific table.
     */
    public NodeTable nodeTable = null;
    /**
     * Path-keyed rows holding the ACL, description, linked-catalog settings and result version
     * limit of dynamic nodes, because those nodes are rebuilt from the file system with ID -1 and
     * have no node rows.
     */
    private DynamicNodeTable dynamicNodeTable = null;
    /**
     * Maps a dynamic resource path to a number that stands in for a resource ID when versions and
     * results of file-backed resources are stored; getDynamicResourceID creates entries on first
     * use.
     */
    private ResourceMapTable resourceMapTable = null;
    private FolderTable folderTable = null;
    private ResourceNodeTable resourceNodeTable = null;

    /**
     * One row per stored version, found by version ID or by resource ID plus version number;
     * expiry, pruning and removal all query it.
     */
    public VersionNodeTable versionNodeTable = null;

    /**
     * Record ID to node for persisted folders, resources and non-dynamic results; versions and
     * dynamic nodes are not put here, which is why getNodeByID(int) falls back to the resource
     * map.
     */
    public IntKeyHashtable tree;

    /**
     * clearPermissions(absolutePath) to node for the same persisted nodes as `tree`, plus the
     * virtual user-folder nodes getNodeByPath creates; renameSubtree re-keys it, and
     * getDynamicChildren consults it to leave out files that already have a stored node.
     */
    private Hashtable pathNodes;
    /**
     * Set by loadDefaultTree through addSubFolder or by initTree; getUITree, getUITreeByUser and
     * getCompleteTree dereference it directly, so one of those loaders must run first.
     */
    private Folder rootFolder;

    /**
     * Background thread running this object's run loop; created by setSchedulingService and
     * stopped in clearMem.
     */
    private Thread workerThread = null;
    /**
     * Set by quit; run checks it before each sweep and before sleeping, so the loop ends at its
     * next check.
     */
    private boolean stopped = false;

    /**
     * Takes every table handle from the data service, builds the alias manager and the protector,
     * and registers this object as a user-folder listener with the security service; the tree
     * itself stays empty until initTree or loadDefaultTree runs.
     */
    public ResourceTreeManagerImpl(JRDataService dataService, VersionService versionService, SecurityService securityService, String protectorPath) {
        this.versionService = versionService;

        // Both indexes start with room for 400 entries and grow as the tree is loaded.
        tree = new IntKeyHashtable(400);
        pathNodes = new Hashtable(400);

        this.securityService = securityService;
        aliasManager = new ResourceAliasManagerImpl(dataService, securityService);

        nodeTable = dataService.getNodeTable();
        dynamicNodeTable = dataService.getDynamicNodeTable();
        resourceMapTable = dataService.getResourceMapTable();
        folderTable = dataService.getFolderTable();
        resourceNodeTable = dataService.getResourceNodeTable();
        versionNodeTable = dataService.getVersionNodeTable();

        protector = new ResourceProtector(protectorPath);
        securityService.addUserFolderListener(this);
    }

    public SecurityService getSecurityService() {
        return securityService;
    }

    /**
     * Creates a child folder of parent from "jrs.*" entries of propertyNameValues, or the root
     * when parent is null. An existing folder of that name is returned after its properties are
     * applied, a non-folder of that name raises NodeExistsException, and an invalid name or a
     * missing real directory returns null. The row is written to the folder table before the
     * folder is linked to its parent and indexed.
     */
    public Folder addSubFolder(Folder parent, Hashtable propertyNameValues, String creatorName) throws NoPrivilegeException, NodeExistsException {

        ServiceLogger.logDebug(6620004, 6);
        ServiceLogger.logDebug(6620011, new Object[]{parent == null ? "" : parent.getAbsolutePath(), propertyNameValues, creatorName}, 6);

        // Dynamic folders are built from files and have no folder row to hang a child record on,
        // so adding beneath one is refused.
        if (parent != null && parent.isDynamic()) {
            throw new NoPrivilegeException(620010, new Object[]{parent.getAbsolutePath()}, null);
        }

        // A property to disable the real path. If it was set to "true",
        // remove the real path value from the propertyNameValues.
        if (CSUtil.getBoolean((String) propertyNameValues.get("jrs.node_no_real_path"), false)) {
            propertyNameValues.remove("jrs.node_real_path");
        }

        // When the user is unknown and security is off, creator stays null; checkPermission then
        // grants the request because it tests the security mode before touching the user, while
        // with security on the lookup failure is rethrown.
        User creator = null;
        try {
            creator = securityService.getUser(creatorName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }

        // The trimmed name is what gets validated, stored and matched, so " Sales " and "Sales"
        // name the same folder.
        String name = (String) propertyNameValues.get("jrs.node_name");
        if (name != null)
            name = name.trim();
        // The name check is skipped when parent is null, which is how loadDefaultTree can create
        // the root with an empty name.
        if (parent != null && (name == null || name.trim().length() == 0 || !CSUtil.isValidNodeName(name))) {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", name), 3);
            return null;
        }

        if (parent != null) {
            // An existing folder of the same name is updated rather than duplicated: the
            // permission tables are taken out of the map and passed separately to
            // setNodeProperties, which checks WRITE on that folder itself instead of on the
            // parent.
            if (parent.hasChild(name)) {
                if (parent.getChild(name).getNodeType() != 1)
                    throw new NodeExistsException(620001, new Object[]{name, parent.getAbsolutePath()}, null);
                else {
                    setNodeProperties(parent.getChild(name), propertyNameValues, (Hashtable[]) (Hashtable[]) propertyNameValues.remove("jrs.permission_values"), creatorName);
                    return (Folder) parent.getChild(name);
                }
            }

            // WRITE on the parent is required only for a new child; a fake parent is stored
            // afterwards so that parent.getID() below refers to a stored row.
            if (!checkPermission(parent, creator, JPermissionImpl.WRITE))
                throw new NoPrivilegeException(620008, new Object[]{creatorName, JPermissionImpl.WRITE, parent.getAbsolutePath()}, null);
            // at the first time the fake folder gets a child, an actual record corresponding to it
            // will be generated in the resource schema.
            if (parent.isFakeFolder())
                parent = upgradeFakeFolder(parent);
        }

        // Start to add sub folder
        String description = (String) propertyNameValues.get("jrs.node_desc");
        boolean enable_linked_catalog = CSUtil.getBoolean((String) propertyNameValues.get("jrs.enable.linked.catalog"), false);
        String linked_catalog = (String) propertyNameValues.get("jrs.linked.catalog");
        boolean isUsingInherited = CSUtil.getBoolean((String) propertyNameValues.get("jrs.is.use.inherited"), false);
        String owner = (String) propertyNameValues.get("jrs.owner_name");
        // An absent or empty owner falls back to the parent's owner; the root keeps whatever the
        // map holds.
        if (parent != null && (owner == null || owner.length() == 0))
            owner = parent.getOwnerName();

        String realPath = (String) propertyNameValues.get("jrs.node_real_path");
        // "createOnly" defaults to true; only an explicit "false" together with a non-empty real
        // path requires the directory to exist already. For example createOnly "false" with a real
        // path naming a missing directory returns null before any ACL or row is made.
        if (!CSUtil.getBoolean((String) propertyNameValues.get("createOnly"), true) && !(realPath == null || realPath.length() == 0)) { // not a create request, real directory must exist
            File realDir = new File(realPath);
            if (!realDir.exists() || !realDir.isDirectory()) // real path in publish request MUST ALREADY EXIST
                return null;
        }
        
        // Archive settings are read only when the folder sets its own policy: maxVersionAmount
        // stays 0 unless both "jrs.enable_archive_policy" and "jrs.archive_new_version" are true.
        // For example policy "true", archive "true", maxversion "5" stores 5; archive "false"
        // stores 0 with isArchiveNewVersion false, so later uploads under it replace the latest
        // version.
        boolean archivePolicy = CSUtil.getBoolean((String) propertyNameValues.get("jrs.enable_archive_policy"), false);
        int maxVersionAmount = 0;
        boolean isArchiveNewVersion = true;
        if (archivePolicy) {
            isArchiveNewVersion = CSUtil.getBoolean((String) propertyNameValues.get("jrs.archive_new_version"), true);
            if (isArchiveNewVersion)
                maxVersionAmount = CSUtil.parseInt((String) propertyNameValues.get("jrs.maxversion"), 0);
        }

        boolean isShared = CSUtil.getBoolean((String) propertyNameValues.get("jrs.node_share"), false);

        boolean enableDynamicResource = CSUtil.getBoolean((String) propertyNameValues.get("jrs.enable_dynamic_resource"), false);


        Hashtable[] permissionValues = (Hashtable[]) (Hashtable[]) propertyNameValues.get("jrs.permission_values");

        // The path is composed here only to attach the ACL, because no folder object exists yet:
        // the root is "/", a child of the root is "/" plus the name, anything deeper is parent
        // path + "/" + name, so "/Sales" and "Q1" give "/Sales/Q1".
        String path = parent == null ? "/" :
                ((parent.isRoot() ? parent.getAbsolutePath() : (parent.getAbsolutePath() + "/")) + name);

        int aclId = -1;
        // The ACL is created against a path-only folder before the row exists so its ID can be
        // stored in the row; with "jrs.ignore_permissions" true the row gets -1.
        if (!CSUtil.getBoolean((String) propertyNameValues.get("jrs.ignore_permissions"), false))
            aclId = setPermissions(new FolderImpl(path), creatorName, permissionValues);

        String profile = (String) propertyNameValues.get("jrs.profile");

        Folder f;

        // To avoid the conflict between two same add request. 
        synchronized (lock) {
            // The name is checked again under the lock because another request may have created it
            // after the first check; a folder found now is returned as it is, without the property
            // update the first check applies.
            if (parent != null && parent.getChild(name) != null) {
                Node node = parent.getChild(name);
                if (node.getNodeType() != 1)
                    throw new NodeExistsException(620001, new Object[]{name, parent.getAbsolutePath()}, null);
                f = (Folder) node;
            } else {
                // The row is inserted first and the FolderImpl built from it, so the folder's ID
                // comes from the table.
                FolderRecord currentFolderRecord = folderTable.addRecord(name, creatorName, new Date(),
                        parent == null ? -1 : parent.getID(), aclId, description, realPath, owner, maxVersionAmount,
                        isArchiveNewVersion, archivePolicy, isShared, enableDynamicResource,
                        enable_linked_catalog, linked_catalog, isUsingInherited);
                f = new FolderImpl(currentFolderRecord);

                // A child joins its parent's child list; linkNode likewise treats a node that is
                // its own parent as the top of the tree and adds it to no child list.
                if (parent != null) {
                    FolderImpl parentImpl = (FolderImpl) parent;
                    ((FolderImpl) f).setParent(parentImpl);
                    parentImpl.addChild(f);
                } else
                    ((FolderImpl) f).setParent(f);// set itself to be the parent of rootFolder

                // Both indexes receive the new folder, since getNodeByID reads `tree` and every
                // path lookup reads `pathNodes`.
                tree.put(currentFolderRecord.getID(), f);
                pathNodes.put(clearPermissions(f.getAbsolutePath()), f);
            }
        }

        if (parent == null)
            ServiceLogger.logEvent(6620012, creatorName, 5);
        else
            ServiceLogger.logEvent(6620013, new Object[]{creatorName, f.getName(), parent.getAbsolutePath()}, 5);

        return f;
    }

    /**
     * This method is intended to save the fake folder to resource schema.
     * The fake folder is only saved once it gets a child node.
     * <p/>
     * The Fake folder is a kind of Folder that only stored in the memory in order to be able
     * to get into the resource tree and delivers the users' identification to the children.
     * <p/>
     * The principle to deal with the fake folder is that in an add request, if the fake folder already
     * gets a child, we should save a record of it to the table and change the type of it in the memory.
     *
     * @param fakeFolder
     * @return the realized fake folder impl instance in the jrs resource schema.
     */
    public Folder upgradeFakeFolder(Folder fakeFolder) {
        // A folder that is already stored comes back unchanged, so callers can pass any folder.
        if (!fakeFolder.isFakeFolder())
            return fakeFolder;

        // The stored row takes the fake folder's name, owner and parent ID, the built-in system
        // user as creator, no ACL (-1) and archive policy off, so the stored folder inherits its
        // archive settings from its ancestors.
        FolderRecord f = folderTable.addRecord(fakeFolder.getName(), "JReport_System_User", new Date(),
                fakeFolder.getParent().getID(), -1, null, null, fakeFolder.getOwnerName(),
                0, true, false, false, false, false, null, false);

        FolderImpl f_upgraded = new FolderImpl(f);

        FolderImpl parent = (FolderImpl) fakeFolder.getParent();
        f_upgraded.setParent(parent);
        parent.addChild(f_upgraded);

        // Remove the temp "fake" node
        // And add the new instead.
        tree.put(f.getID(), f_upgraded);
        // The new folder has the same absolute path as the fake one, so this put replaces the fake
        // entry's index slot; callers must continue with the returned folder, as addSubFolder,
        // addResource and setNodeProperties do.
        pathNodes.put(clearPermissions(f_upgraded.getAbsolutePath()), f_upgraded);
        fakeFolder.remove();

        return f_upgraded;
    }


    /**
     * Publishes entity under parent and returns the resulting version. A new name creates a
     * resource row and its first version; an existing resource of the same type gets either a new
     * version or an overwrite of its latest one, chosen by the request's archive policy or the
     * inherited one. Null comes back when "jrs.node_type" is unknown or the version service fails,
     * and in the latter case a resource row created by this call is deleted again.
     */
    public Version addResource(Folder parent, Hashtable propertyNameValues, ResourceInfo entity, String creatorName) throws NoPrivilegeException, NodeExistsException {
        ServiceLogger.logDebug(6620005, 6);
        ServiceLogger.logDebug(6620011, new Object[]{parent.getAbsolutePath(), propertyNameValues, creatorName}, 6);

        if (parent.isDynamic()) {
            throw new NoPrivilegeException(620010, new Object[]{parent.getAbsolutePath()}, null);
        }

        User creator = null;
        try {
            creator = securityService.getUser(creatorName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }

        String resource_name = (String) propertyNameValues.get("jrs.node_name");
        if (resource_name != null)
            resource_name = resource_name.trim();
        String description = (String) propertyNameValues.get("jrs.node_desc");
        boolean enable_linked_catalog = CSUtil.getBoolean((String) propertyNameValues.get("jrs.enable.linked.catalog"), false);
        String linked_catalog = (String) propertyNameValues.get("jrs.linked.catalog");
        boolean isUsingInherited = CSUtil.getBoolean((String) propertyNameValues.get("jrs.is.use.inherited"), false);
        int resource_type = 0;
        // "jrs.node_type" maps to the stored resource type: 0 to 2 (report), 1 to 3 (result), 2 to
        // 1 (catalog), the same codes createNode and convertReports use for reports and catalogs;
        // a missing value parses to -1 and is logged and rejected. The int is cast to byte first,
        // so "256" is treated as 0.
        switch ((byte) CSUtil.parseInt((String) propertyNameValues.get("jrs.node_type"), -1)) {
            case 0:
                resource_type = 2;
                break;
            case 1:
                resource_type = 3;
                //If catalog resource id is not set.			
                if (((ResultInfo) entity).getCatalogResourceId() == -1) { 	
                	String catalogPath = (String) propertyNameValues.get("jrs.catalog");
                	if (catalogPath != null && catalogPath.length() != 0) {
                		((ResultInfo)entity).setCatalogReourceId(getDynamicResourceID(catalogPath, (byte) 2));
                	} 
                } 
                //If report resource id is not set.
                if (((ResultInfo) entity).getReportResourceId() == -1) { 	
                	String reportPath = (String) propertyNameValues.get("jrs.report");
                	if (reportPath != null && reportPath.length() != 0) {
                		((ResultInfo)entity).setReportResourceId(getDynamicResourceID(reportPath, (byte) 1));
                	} 
                }
                break;
            case 2:
                resource_type = 1;
                break;
            default: ServiceLogger.logError(204806, resource_name, 6);
                return null;
        }
        String realPath = (String) propertyNameValues.get("jrs.node_real_path");

        boolean archivePolicy = CSUtil.getBoolean((String) propertyNameValues.get("jrs.enable_archive_policy"), false);
        int maxVersionAmount = 0;
        boolean isArchiveNewVersion = true;
        if (archivePolicy) {
            isArchiveNewVersion = CSUtil.getBoolean((String) propertyNameValues.get("jrs.archive_new_version"), true);
            if (isArchiveNewVersion)
                maxVersionAmount = CSUtil.parseInt((String) propertyNameValues.get("jrs.maxversion"), 0);
        }

        Hashtable[] permissionValues = (Hashtable[]) (Hashtable[]) propertyNameValues.get("jrs.permission_values");

        ResourceImpl r = null;
        ResourceNodeRecord resourceNodeRecord = null;
        boolean addToResourceTable = false;
        Version v;
        // Re-publishing needs the existing child to be a resource of the same type and WRITE on
        // that resource; a folder or a different type under the name raises NodeExistsException.
        if (parent.hasChild(resource_name)) {
            Node node = parent.getChild(resource_name);
            if (node.getNodeType() != 2 || ((Resource) node).getResourceType() != resource_type)
                throw new NodeExistsException(620001, new Object[]{resource_name, parent.getAbsolutePath()}, null);
            if (!checkPermission(node, creator, JPermissionImpl.WRITE))
                throw new NoPrivilegeException(630014, new String[]{creatorName, node.getAbsolutePath()}, null);
            r = (ResourceImpl) node;
        } else {
            // A new resource needs WRITE on the parent; its ACL is made against a path-only
            // resource and stored in the new row, or -1 with "jrs.ignore_permissions".
            if (!checkPermission(parent, creator, JPermissionImpl.WRITE))
                throw new NoPrivilegeException(630015, new String[]{creatorName, parent.getAbsolutePath()}, null);
            // at the first time the fake folder gets a child, an actual record corresponding to it
            // will be generated in the resource schema.
            if (parent.isFakeFolder())
                parent = upgradeFakeFolder(parent);
            // Same path rule as addSubFolder: parent "/Sales" and name "r.cls" give
            // "/Sales/r.cls".
            String absolutePath = (parent.isRoot() ? parent.getAbsolutePath() : parent.getAbsolutePath() + "/") + resource_name;
            int aclId = -1;
            if (!CSUtil.getBoolean((String) propertyNameValues.get("jrs.ignore_permissions"), false))
                aclId = setPermissions(new ResourceImpl(absolutePath), creatorName, permissionValues);
            String profile = (String) propertyNameValues.get("jrs.profile");
            // The row exists before any version does, which is why a failing addVersion needs the
            // rollback at the end of this method.
            resourceNodeRecord = resourceNodeTable.addRecord(resource_name, creatorName, new Date(),
                    parent.getID(), aclId, description, (byte) resource_type, realPath, maxVersionAmount,
                    isArchiveNewVersion, archivePolicy, enable_linked_catalog, linked_catalog, isUsingInherited, profile);
            r = new ResourceImpl(resourceNodeRecord);
            r.setAbsolutePath(absolutePath);
            addToResourceTable = true;
        }
        // For an existing resource, an explicit policy in the request decides between a new
        // version and an overwrite of the latest; without one, shouldArchive walks up the tree. A
        // new resource starts with addVersion.
        if (!addToResourceTable) {
            if (archivePolicy) {
                if (isArchiveNewVersion) {
                    v = addVersion(r, entity, creatorName, permissionValues, description);
                } else
                    v = replaceVersion(r, entity, creatorName, permissionValues, description);
            } else {
                // check if we should archive new version
                boolean isArchive = shouldArchive(r);
                if (isArchive) {
                    v = addVersion(r, entity, creatorName, permissionValues, description);
                } else
                    v = replaceVersion(r, entity, creatorName, permissionValues, description);
            }
            // The node description follows the new version's description only when that is
            // non-blank and differs from the current one; the change is written to the node table
            // too.
            String tmp = v == null ? null : v.getDescription();
            String currentDesc = r.getDescription();
            // Update the description of node if it was changed in this request.
            if (tmp != null && tmp.trim().length() != 0 &&
                    (currentDesc == null || currentDesc.trim().length() == 0 || !tmp.equals(currentDesc))) {
                r.setDescription(tmp);
                nodeTable.updateDescription(r.getID(), tmp);
            }
            // Linked-catalog settings are persisted only when setDefaultLinkedCatalogProps reports
            // a change.
            if (r.setDefaultLinkedCatalogProps(propertyNameValues)) {
                nodeTable.updateLinkedCatalogProps(r.getID(), r.isEnableLinkedCatalog(), r.getLinkedCatalog(), r.isUseInherited());
            }
        } else
            v = addVersion(r, entity, creatorName, permissionValues, description);

        int id = r.getID();

        // On success the resource is linked and indexed; for an existing resource these calls put
        // the same object under the same keys again.
        if (v != null) {
            r.setEntity(entity);
            tree.put(id, r);
            FolderImpl parentImpl = (FolderImpl) parent;
            r.setParent(parentImpl);
            pathNodes.put(clearPermissions(r.getAbsolutePath()), r);
            parentImpl.addChild(r);

            // Without an explicit policy the limit is inherited from the nearest ancestor that
            // sets one; with a policy, changed properties are written back, keeping the stored
            // real directory of an existing resource.
            if (!archivePolicy)
                maxVersionAmount = resolveMaxVersionAmount(r);
            else {
                boolean changed = r.setProperties(propertyNameValues);
                if (changed) {
                    if (!addToResourceTable)
                        realPath = r.getRealDir();
                    String profile = (String) propertyNameValues.get("jrs.profile");
                    resourceNodeTable.updateAll(r.getID(), realPath, maxVersionAmount, isArchiveNewVersion, archivePolicy, profile);
                }
            }
            // setMaxVersionAmount also prunes the oldest versions above the limit, so a lowered
            // limit takes effect with this upload.
            setMaxVersionAmount(r, maxVersionAmount);
            ServiceLogger.logEvent(6620014, new Object[]{creatorName, r.getName(), parent.getAbsolutePath(), String.valueOf(v.getVersionNumber())}, 5);
        } else if (addToResourceTable) // delete resource
        {
            // Only a row created by this call is rolled back; a failed upload to an existing
            // resource is not undone here.
            resourceNodeTable.deleteRecord(id);
            nodeTable.deleteRecord(id);
        }
        return v;
    }

	/**
	 * Makes sure the given resource has a stored result child of type 3 named "result" with
	 * saveCount as its version limit; an existing result only gets its limit updated and is pruned
	 * to it. WRITE on the resource is required, and the method synchronizes on this object like
	 * the other version writers.
	 */
	public synchronized Resource addResult(Resource catalog, int saveCount, String creatorName) throws NoPrivilegeException {
		ServiceLogger.logDebug(6620015, new Object[]{catalog.getAbsolutePath(), String.valueOf(saveCount), creatorName}, 6);
		
		User creator = null;
        try {
            creator = securityService.getUser(creatorName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }
        if (!checkPermission(catalog, creator, JPermissionImpl.WRITE))
            throw new NoPrivilegeException(630017, new String[]{creatorName, catalog.getAbsolutePath()}, null);
            
        ResourceImpl result = (ResourceImpl) catalog.getResult();
        if (result == null) {
        	
            // The result row has no ACL (-1), no description or real path, and archive policy off;
            // saveCount becomes its max version amount.
            ResourceNodeRecord newResourceNodeRecord = resourceNodeTable.addRecord("result", creatorName, new Date(),
                    catalog.getID(), -1, null, (byte) 3, null, saveCount, false, false, false, null, false, null);
            result = new ResourceImpl(newResourceNodeRecord);
            
            ((ResourceImpl) catalog).setResult(result);

            // The result's parent is the resource itself, not a folder; linkNode rebuilds the same
            // link from stored rows by calling setResult on a resource parent.
            result.setParent(catalog);
            
            tree.put(result.getID(), result);
            pathNodes.put(clearPermissions(result.getAbsolutePath()), result);
            
        } else {
            setMaxVersionAmount(result, saveCount);
        }
        
		ServiceLogger.logEvent(6620016, new Object[]{creatorName, catalog.getAbsolutePath()}, 5);
		
        return result;
		
	}
	
    /**
     * Adds a version to the result of the given resource and returns it, or null when the version
     * service fails. For a stored resource the result row is created on first use and deleted
     * again if that first version fails. For a dynamic resource a transient result with ID -1 is
     * built on every call and never indexed, and the entity's report and catalog IDs come from the
     * resource map.
     */
    public synchronized Version addResult(Resource catalog, Hashtable propertyNameValues, ResourceInfo entity, String creatorName) throws NoPrivilegeException {
        ServiceLogger.logDebug(6620017, new Object[]{catalog.getAbsolutePath(), propertyNameValues, creatorName}, 6);

        User creator = null;
        try {
            creator = securityService.getUser(creatorName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }
        if (!checkPermission(catalog, creator, JPermissionImpl.WRITE))
            throw new NoPrivilegeException(630016, new String[]{creatorName, catalog.getAbsolutePath()}, null);

        String description = (String) propertyNameValues.get("jrs.node_desc");
        ResourceImpl result = (ResourceImpl) catalog.getResult();
        if (catalog.isDynamic()) {
            // for dynamic catalog, we have to fill in resource_number and name
            // also for dynamic 'result', we add entry of 'no saving' resource_node

            String reportPath = (String) propertyNameValues.get("jrs.report");
            // A report path with no stored node is a file under a real directory, so its map
            // number becomes the report ID and 1 its version, the only version getDynamicVersion
            // gives a file-backed report.
            if (!pathNodes.containsKey(clearPermissions(reportPath))) {
                int reportID = getDynamicResourceID(reportPath, (byte) 1);
                ((ResultInfo) entity).setReportResourceId(reportID);
                ((ResultInfo) entity).setReportVerNum(1);
            }

            String catalogPath = (String) propertyNameValues.get("jrs.catalog");
            if (catalogPath != null && pathNodes.containsKey(clearPermissions(catalogPath))) {
                ((Node) pathNodes.get(clearPermissions(catalogPath))).getID();
            } else {
                // A catalog without a stored node likewise gets its map number as ID and version
                // 1.
                int catalogID = getDynamicResourceID(catalogPath, (byte) 2);
                ((ResultInfo) entity).setCatalogReourceId(catalogID);
                ((ResultInfo) entity).setCatalogVerNum(1);
            }
            ((ResultInfo) entity).setName(catalog.getAbsolutePath());
            // The version limit of a dynamic result lives in the dynamic-node table under the
            // resource's path.
            int maxVersionAmount = dynamicNodeTable.getMaxVersionAmount(catalog.getAbsolutePath());
            // The transient result has ID -1, ACL -1 and type 3 and is flagged dynamic, so
            // addVersion takes its dynamic branch; its path is the resource's own path.
            ResourceNodeRecord newResourceNodeRecord = new ResourceNodeRecord(-1, catalog.getName(), creatorName,
                    new Date(System.currentTimeMillis()), -1, -1, "result of report from real path",
                    (byte) 3, "", maxVersionAmount, true, true, false, null, false);
            newResourceNodeRecord.setIsDynamic(true);
            result = new ResourceImpl(newResourceNodeRecord);
            result.setAbsolutePath(catalog.getAbsolutePath());
        }
        // "jrs.maxversion" is parsed strictly: a missing or non-numeric value throws
        // NumberFormatException and falls back to the existing result's limit, or 0 without a
        // result. For example "abc" with a result limited to 4 keeps 4.
        int saveCount = 0;
        try {
            saveCount = Integer.parseInt((String) propertyNameValues.get("jrs.maxversion"));
        } catch (NumberFormatException e) {
            if (result != null)
                saveCount = result.getMaxVersionAmount();
            else
                saveCount = 0;
        }
        // For a stored resource the result row is created lazily here, carrying the request's
        // description.
        if (result == null && !catalog.isDynamic()) {
            ResourceNodeRecord newResourceNodeRecord = resourceNodeTable.addRecord("result", creatorName, new Date(),
                    catalog.getID(), -1, description, (byte) 3, null, saveCount, false, false, false, null, false, null);
            result = new ResourceImpl(newResourceNodeRecord);
        }
        // Results get no explicit permission tables, so buildPermissions receives null.
        Version v = addVersion(result, entity, creatorName, null, description);

        int id = result.getID();

        if (v != null) {
            result.setEntity(entity);
            // Only the first successful version links the result to its resource; dynamic results
            // stay out of both indexes.
            if (catalog.getResult() == null) {
                catalog.setResult(result);
                result.setParent(catalog);
                if (!catalog.isDynamic()) {
                    tree.put(id, result);
                    pathNodes.put(clearPermissions(result.getAbsolutePath()), result);
                }
            }

            // Dynamic limits go to the dynamic-node table (setDynamicResultMaxVersionAmount acts
            // only on report resources), stored ones to the result row; both routes prune to the
            // limit.
            if (catalog.isDynamic()) {
                setDynamicResultMaxVersionAmount(catalog, saveCount);
            } else {
                setMaxVersionAmount(result, saveCount);
            }
            ServiceLogger.logEvent(6620018, new Object[]{creatorName, catalog.getAbsolutePath(), String.valueOf(v.getVersionNumber())}, 5);
        } else if (catalog.getResult() == null && !catalog.isDynamic()) // delete resource
        {
            // As in addResource, only a result row created by this call is deleted.
            resourceNodeTable.deleteRecord(id);
            nodeTable.deleteRecord(id);
        }
        return v;
    }

    private int getLatestVersionId(Resource r) {
        // replaceVersion treats -1 from this lookup as "no version to replace".
        return versionNodeTable.getLatestVersionID(r.getID());
    }

    /**
     * Returns if the new version should be archived, if the user provides a version to be replaced.
     *
     * @return if new version is created
     */
    private boolean shouldArchive(Node node) {
        // if folder, check its own
        if (node.getNodeType() == 1) {
            // The walk climbs through parents until a node with its own policy or the root, whose
            // setting wins. For example a resource without a policy under "/A" without one, under
            // a root with archiving off, resolves to false, so addResource overwrites the latest
            // version.
            Folder f = (Folder) node;
            // if enable custom, return its own setting
            // if not custom and root, return its
            if (f.isEnableArchivePolicy() || f.isRoot())
                return f.isArchiveNewVersion();
            // if not custom and not root, return parent's setting
            return shouldArchive(f.getParent());
        } else if (node.getNodeType() == 2) {
            Resource r = (Resource) node;
            // if enable custom, return its own setting
            if (r.isEnableArchivePolicy())
                return r.isArchiveNewVersion();
            // if not custom, return parent's setting
            return shouldArchive(r.getParent());
        }
        // Node types other than folder and resource, such as versions, default to archiving.
        return true;
    }

    /**
     * Returns the max version amount,
     * If the user provides a version to be replaced.
     *
     * @return max version amount
     */
    private int resolveMaxVersionAmount(Node node) {
        // if folder, check its own
        if (node.getNodeType() == 1) {
            // Same walk as shouldArchive: the root holding 10 with no custom policy below gives 10
            // to every resource, and a result under a resource inherits through that resource.
            Folder f = (Folder) node;
            // if enable custom, return its own setting
            // if not custom and root, return its
            if (f.isEnableArchivePolicy() || f.isRoot())
                return f.getMaxVersionAmount();
            // if not custom and not root, return parent's setting
            return resolveMaxVersionAmount(f.getParent());
        } else if (node.getNodeType() == 2) {
            Resource r = (Resource) node;
            // if enable custom, return its own setting
            if (r.isEnableArchivePolicy())
                return r.getMaxVersionAmount();
            // if not custom, return parent's setting
            return resolveMaxVersionAmount(r.getParent());
        }
        // Any other node type yields 0, which adjustVersion treats as no limit.
        return 0;
    }

    /**
     * Replaces a version of the Resource
     */
    synchronized public Version replaceVersion(Resource r, ResourceInfo entity, String creatorName, Hashtable[] permissionValues, String description) {
        // Overwrites the latest version instead of adding one: the entity goes to the version
        // service under the current latest number, the version's node row is updated through
        // updateForReplace with the text "replaced", the new creator, date and ACL, and its expiry
        // is refreshed. With no version yet it adds one instead.
        int versionID = getLatestVersionId(r);
        String versionNumber = "replaced";
        if (versionID == -1)
            return addVersion(r, entity, creatorName, permissionValues, description);

        versionService.updateVersion(entity, r.getID(), r.getLatestVersionNumber(), creatorName);

        // Long.MAX_VALUE means the version does not expire; only results whose entity has the
        // expire flag get a real time.
        long expireTime = Long.MAX_VALUE;
        if (entity.getResourceType() == 3 && ((ResultInfo) entity).getExpire()) {
            expireTime = ((ResultInfo) entity).getExpireationTime().getTime();
        }
        entity.setVersionNumber(r.getLatestVersionNumber());
        Version existingVersionObj = null;
        try {
            // The existing version is looked up through the path API, which applies creatorName's
            // read checks, only as the target for the new permission tables; an unknown path is
            // logged.
            existingVersionObj = getVersion(r.getAbsolutePath(), r.getLatestVersionNumber(), false, creatorName);
        } catch (UnknownResource e) {
            ServiceLogger.logError(e, 6);
        }
        int aclID = setPermissions(existingVersionObj, creatorName, permissionValues);
        // Expiry is written only when the node row update reports success.
        if (nodeTable.updateForReplace(versionID, versionNumber, creatorName, new Date(), aclID))
            versionNodeTable.updateExpirationTime(versionID, expireTime);


        VersionNodeRecord newVersionRecord = null;
        try {
            // The record is read back so the returned version carries the values just written; a
            // missing record gives null.
            newVersionRecord = versionNodeTable.getRecord(versionID);
        } catch (SQLException e) {
            ServiceLogger.logError(e, 6);
        }
        if (newVersionRecord == null)
            return null;
        VersionImpl v = new VersionImpl(newVersionRecord);
        v.setDescription(description);
        v.setEntity(entity);
        v.setParent(r);
        return v;
    }

    /**
     * Add a version to the Resource
     */
    synchronized public Version addVersion(Resource r, ResourceInfo entity, String creatorName, Hashtable[] permissionValues, String description) {
        // Asks the version service to store entity as a new version of r; -1 from the service
        // means failure and gives null. Stored resources get a version row named after the number
        // as text; dynamic resources get an in-memory record only, with an ID from the version
        // service.
        int versionNumber = versionService.addVersion(entity, r.getID(), creatorName);
        String versionID = String.valueOf(versionNumber);
        int id = r.getID();

        if (versionNumber != -1) {
            // The ACL is attached to a path-and-number version object before the row exists, so
            // its ID can go into the row.
            int aclID = setPermissions(new VersionImpl(r.getAbsolutePath(), versionNumber),
                    creatorName, permissionValues);

            long expireTime = Long.MAX_VALUE;
            if (entity.getResourceType() == 3 && ((ResultInfo) entity).getExpire()) {
                expireTime = ((ResultInfo) entity).getExpireationTime().getTime();
            }
            entity.setVersionNumber(versionNumber);
            // use the current time if no creation time was given
            long createdTime = entity.getCreatedTime();
            // A created time of 0 means "not given" and becomes now; any other value is kept as
            // the version's date.
            java.util.Date createTime = (createdTime == 0
                    ? (new Date()) : (new Date(createdTime)));
            VersionNodeRecord newVersion = null;
            if (!r.isDynamic()) {
                newVersion = versionNodeTable.addRecord(versionID, creatorName, createTime, id, aclID, description, id, versionNumber, expireTime);
            } else {
                // The dynamic branch replaces only negative created times with now, and it needs
                // the version service to be a JRVersionService and the entity a ResultInfo, since
                // both are cast; the record reuses the resource's ACL and description.
                long createTimeLong = entity.getCreatedTime();
                if (createTimeLong < 0) {
                    createTimeLong = System.currentTimeMillis();
                }
                int dynamicVersionId = ((JRVersionService) versionService).getDynamicResultVersionId(entity.getName(), versionNumber);
                newVersion = new VersionNodeRecord(dynamicVersionId, versionID, entity.getCreator(), new Date(createTimeLong), -1, r.getAclID(), r.getDescription(), r.getID(), versionNumber, ((ResultInfo) entity).getExpireationTime().getTime());
            }

            VersionImpl v = new VersionImpl(newVersion);
            v.setEntity(entity);
            v.setParent(r);

            return v;
        }
        return null;
    }

    /**
     * Lists the children of f that userName may see, after requiring READ on f. Stored children
     * come first, then, when dynamic resources are enabled both server-wide and on f with a real
     * path, nodes built from the files in that directory, all filtered by VISIBLE.
     */
    public Vector getChildren(Folder f, String userName) throws NoPrivilegeException {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }
        if (!checkPermission(f, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630018, new String[]{userName, f.getAbsolutePath()}, null);

        // the root folder public children are managed by only 
        // admin user. so need the aliases here.
        if (f.isRoot() && !securityService.isAdminUser(userName)) {
            // A null or empty alias list falls through to the normal listing; the alias entries
            // themselves are produced by getAliasChildren.
            Vector aliasChildren = getAliasChildrenByPath(f.getAbsolutePath(), userName);
            if (aliasChildren != null) {
                // If the first time to browse alias path,
                // just return empty vector for alias nodes belong to the path.
                if (aliasChildren.size() > 0)
                    return new Vector();
            }
        }

        Vector children;
        // The root lists only what FolderImpl.getPublicChildren returns, every other folder all of
        // its children.
        if (!f.isRoot())
            children = f.getChildren();
        else
            children = ((FolderImpl) f).getPublicChildren();

        Vector myChild = new Vector();
        Node node = null;
        int childrenAmount = 0;
        if (children != null)
            childrenAmount = children.size();
        for (int j = 0; j < childrenAmount; j++) {
            node = (Node) children.elementAt(j);
            if (checkPermission(node, user, JPermissionImpl.VISIBLE))
                myChild.addElement(node);
        }
        Vector dynamicChildren = new Vector();
        // Dynamic children need all three conditions; getDynamicChildren leaves out files whose
        // path already belongs to a stored node, so a stored node is not listed twice.
        if (ServerEnv.isEnableDynamicResource() && f.isEnableDynamicResource()
                && f.getRealPath() != null && f.getRealPath().length() != 0) {
            dynamicChildren = getDynamicChildren(f);
        }

        for (int j = 0; j < dynamicChildren.size(); j++) {
            node = (Node) dynamicChildren.elementAt(j);
            if (checkPermission(node, user, JPermissionImpl.VISIBLE))
                myChild.addElement(node);
        }
        return myChild;
    }

    /**
     * For a path below an alias, maps the part after the alias path onto the alias's resource path
     * and returns copies of that real folder's visible children re-pathed into alias space. Null
     * comes back when the alias is hidden, the target is not a folder, READ is denied or the
     * folder has no child list; children that are alias nodes themselves are left out.
     */
    private Vector getAliasSubNodes(String absolutePath, User user) {
        Vector v = null;
        String userName = user.getName();
        ResourceAlias parentAlias = aliasManager.getParentAlias(absolutePath, user.getName());
        String reportsPath = parentAlias.resourcePath();
        if (parentAlias.hidden()) {
        } else {
            String subPath = absolutePath.substring(parentAlias.aliasPath().length());
            String realPath = parentAlias.resourcePath();
            // The join keeps exactly one slash at the seam: "/Sales/" with "/2020", "/Sales" with
            // "2020" and "/Sales" with "/2020" all give "/Sales/2020".
            if (realPath.endsWith("/") && subPath.startsWith("/")) {
                realPath = realPath + subPath.substring(1);
            } else if (!realPath.endsWith("/") && !subPath.startsWith("/")) {
                realPath = realPath + "/" + subPath;
            } else {
                realPath = realPath + subPath;
            }

            // The key is upper-cased to match the form clearPermissions gives public paths.
            NodeImpl node = (NodeImpl) pathNodes.get(realPath.toUpperCase());
            if (node != null && node.getNodeType() == 1) {
                if (!checkPermission(node, user, JPermissionImpl.READ)) {
                } else {

                    Vector children = ((FolderImpl) node).getChildren();

                    int childrenAmount = 0;
                    if (children != null) {
                        childrenAmount = children.size();
                        v = new Vector();
                    }

                    for (int j = 0; j < childrenAmount; j++) {
                        // Children are cloned so rewriting their paths leaves the shared nodes in
                        // the indexes untouched.
                        NodeImpl cur = (NodeImpl) (((NodeImpl) children.elementAt(j)).clone());

                        // The alias path replaces the resource-path prefix: resource path
                        // "/Sales", alias path "/Mine" and child "/Sales/Q1/x.cls" give the copy
                        // "/Mine/Q1/x.cls".
                        String aliasPath = cur.getAbsolutePath().substring(reportsPath.length() + 1);
                        if (parentAlias.aliasPath().endsWith("/"))
                            aliasPath = parentAlias.aliasPath() + aliasPath;
                        else
                            aliasPath = parentAlias.aliasPath() + "/" + aliasPath;

                        if (!checkPermission(cur, user, JPermissionImpl.VISIBLE) ||
                                aliasManager.isAliasNode(aliasPath, userName)) {
                        } else {
                            cur.setAbsolutePath(aliasPath);
                            v.addElement(cur);
                        }
                    }
                }
            }
        }
        return v;
    }

    /**
     * An unknown user is logged and yields null, which callers treat as "no aliases".
     */
    public Vector getAliasChildrenByPath(String absolutePath, String userName) {
        Vector v = null;
        try {
            User user = securityService.getUser(userName);
            v = getAliasChildren(absolutePath, user);
        } catch (NoSuchUserException e) {
            ServiceLogger.logError(e.getMessage());
        }
        return v;
    }

    /**
     * Lists what a user sees at absolutePath in alias space. At "/" without an alias, or at an
     * alias to a visible folder, visible sub-aliases are added as copies renamed after their
     * alias; when absolutePath is such an alias, the target folder's visible children follow,
     * re-pathed under absolutePath. A hidden alias gives null.
     */
    private Vector getAliasChildren(String absolutePath, User user) {
        Vector v = null;
        String userName = user.getName();
        ResourceAlias alias = aliasManager.getAlias(absolutePath, userName);
        NodeImpl node = null;
        String rootPath = "";
        if (alias != null) {
            if (alias.hidden()) {
                return null;
            }

            node = (NodeImpl) pathNodes.get(alias.resourcePath().toUpperCase());
            rootPath = node.getAbsolutePath();
        }

        // When the user login the system, get no alias subnodes, need 
        // to add the alias subnodes to it. (only for the top path)
        if ((alias == null && absolutePath.equalsIgnoreCase("/")) ||
                (alias != null && node.getNodeType() == 1 &&
                checkPermission(node, user, JPermissionImpl.VISIBLE))) {
            Vector aliases = aliasManager.getSubAliases(absolutePath, userName);
            if (aliases != null) {
                v = new Vector();
                for (int i = 0; i < aliases.size(); i++) {
                    ResourceAlias curAlias = (ResourceAlias) aliases.elementAt(i);
                    if (curAlias.hidden())
                        continue;
                    // A sub-alias copy takes the alias path and its last segment as name, so
                    // "/Mine/Q1" yields "Q1"; an alias whose resource path is not in the index is
                    // skipped.
                    NodeImpl n = (NodeImpl) pathNodes.get(curAlias.resourcePath().toUpperCase());
                    if (n != null) {
                        n = (NodeImpl) n.clone();
                        if (checkPermission(n, user, JPermissionImpl.VISIBLE)) {
                            n.setAbsolutePath(curAlias.aliasPath());
                            n.rename(curAlias.aliasPath().substring(curAlias.aliasPath().lastIndexOf("/") + 1));
                            v.addElement(n);
                        }
                    }
                }
            }
        }

        if (node != null && node.getNodeType() == 1 &&
                checkPermission(node, user, JPermissionImpl.VISIBLE)) {
            Vector children = ((FolderImpl) node).getChildren();

            int childrenAmount = 0;
            if (children != null) {
                childrenAmount = children.size();
                if (v == null)
                    v = new Vector();
            }

            for (int j = 0; j < childrenAmount; j++) {
                NodeImpl cur = (NodeImpl) (((NodeImpl) children.elementAt(j)).clone());
                String curAbsPath = cur.getAbsolutePath();
                if (!checkPermission(cur, user, JPermissionImpl.VISIBLE)) {
                } else {
                    // The child's path loses the target folder's path and gains absolutePath:
                    // target "/Sales", child "/Sales/Q1" and absolutePath "/Mine" give "/Mine/Q1";
                    // the "/" cases avoid a double slash.
                    String tmp = null;
                    if (rootPath.equalsIgnoreCase("/"))
                        tmp = curAbsPath.substring(rootPath.length());
                    else
                        tmp = curAbsPath.substring(rootPath.length() + 1);
                    if (absolutePath.equalsIgnoreCase("/"))
                        curAbsPath = absolutePath + tmp;
                    else
                        curAbsPath = absolutePath + "/" + tmp;

                    cur.setAbsolutePath(curAbsPath);
                    if (aliasManager.isAliasNode(curAbsPath, userName)) {
                    } else
                        v.addElement(cur);
                }
            }
        }
        return v;
    }

    /**
     * Builds a transient node for each entry of folder's real directory through createNode.
     * Entries createNode cannot type are dropped, as are entries whose path already belongs to a
     * stored node, so stored nodes take precedence over files at the same path. A missing or
     * non-directory real path gives an empty vector; a null real path gives null, which callers
     * avoid by checking the path first.
     */
    private Vector getDynamicChildren(Folder folder) {
        if (folder.getRealPath() == null)
            return null;

        Vector dynamicChildren = new Vector();
        File f = new File(folder.getRealPath());
        if (f.exists() && f.isDirectory()) {
            File[] children = f.listFiles();

            // Child paths are the parent path plus "/" plus the file name, so "/Pub" and "a.cls"
            // give "/Pub/a.cls"; a path already ending in "/" gets no second slash.
            String parentPath = folder.getAbsolutePath();
            if (!parentPath.endsWith("/"))
                parentPath = parentPath + "/";

            for (int i = 0; i < children.length; i++) {
                Node node = createNode(folder, parentPath + children[i].getName(), children[i].getPath());
                if (node != null && pathNodes.get(clearPermissions(node.getAbsolutePath())) == null)
                    dynamicChildren.addElement(node);
            }
        }
        return dynamicChildren;
    }

    /**
     * Like getChildren but keeps only folders, uses getChildren even at the root and has no alias
     * shortcut; dynamic sub-folders are appended under the same three conditions.
     */
    public Vector getSubFolders(Folder parent, String userName) throws NoPrivilegeException {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }
        if (!checkPermission(parent, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630023, new String[]{userName, parent.getAbsolutePath()}, null);

        Vector children = parent.getChildren();
        Vector c = new Vector();
        NodeImpl cur = null;
        for (int j = 0; j < children.size(); j++) {
            cur = (NodeImpl) children.elementAt(j);
            if ((cur.getNodeType() == 1) && (checkPermission(cur, user, JPermissionImpl.VISIBLE)))
                c.addElement(cur);
        }

        if (ServerEnv.isEnableDynamicResource() && parent.isEnableDynamicResource()
                && parent.getRealPath() != null && parent.getRealPath().length() != 0) {
            Vector dynamicChildren = new Vector();
            dynamicChildren = getDynamicChildren(parent);

            for (int j = 0; j < dynamicChildren.size(); j++) {
                cur = (NodeImpl) dynamicChildren.elementAt(j);
                if (cur.getNodeType() == 1)
                    if (checkPermission(cur, user, JPermissionImpl.VISIBLE))
                        c.addElement(cur);
            }
        }

        return c;
    }

	/**
	 * Like getChildren restricted to resources; the root alias shortcut applies, the root lists
	 * all its children rather than the public ones, and dynamic resources whose path is an alias
	 * node for this user are dropped.
	 */
	public Vector getResources(Folder parent, String userName) throws NoPrivilegeException {
		User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }
        if (!checkPermission(parent, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630022, new String[]{userName, parent.getAbsolutePath()}, null);

        // the root folder public children are managed by only
        // admin user. so need the aliases here.
        if (parent.isRoot() && !securityService.isAdminUser(userName)) {
            Vector aliasChildren = getAliasChildrenByPath(parent.getAbsolutePath(), userName);
            if (aliasChildren != null) {
                // If the first time to browse alias path,
                // just return empty vector for alias nodes belong to the path.
                if (aliasChildren.size() > 0)
                    return new Vector();
            }
        }

        Vector children = parent.getChildren();
        Vector myChild = new Vector();
        NodeImpl node = null;
        int childrenAmount = 0;
        if (children != null)
            childrenAmount = children.size();
        for (int j = 0; j < childrenAmount; j++) {
            node = (NodeImpl) children.elementAt(j);
            if ((node.getNodeType() == 2) && (checkPermission(node, user, JPermissionImpl.VISIBLE)))
                myChild.addElement(node);
        }
        Vector dynamicChildren = new Vector();
        if (ServerEnv.isEnableDynamicResource() && parent.isEnableDynamicResource()
                && parent.getRealPath() != null && parent.getRealPath().length() != 0) {
        	dynamicChildren = getDynamicChildren(parent);
        }
        for (int j = 0; j < dynamicChildren.size(); j++) {
            node = (NodeImpl) dynamicChildren.elementAt(j);
            if ((node.getNodeType() == 2) && (checkPermission(node, user, JPermissionImpl.VISIBLE)) && !aliasManager.isAliasNode(node.getAbsolutePath(), userName))
                myChild.addElement(node);
        }
        return myChild;
	}
	
    /**
     * Returns the visible versions of resource with their entities after requiring READ. The
     * resource is pruned to its effective limit before the rows are read. Dynamic resources go to
     * getDynamicVersions, and an SQL failure is logged and returns null.
     */
    public Vector getVersions(Resource resource, String userName) throws NoPrivilegeException {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }
        if (!checkPermission(resource, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630025, new String[]{userName, resource.getAbsolutePath()}, null);

        if (resource.isDynamic())
            return getDynamicVersions(resource);

        // The resource's own limit applies to a result under a resource or to a resource archiving
        // under its own policy; anything else inherits the limit from its ancestors.
        int maxVersionAmount = 0;

        // Read the max version amount of report/catalog from the local database.
        if ((resource.getResourceType() == 3 && resource.getParent().getNodeType() != 1)
                || (resource.isEnableArchivePolicy() && resource.isArchiveNewVersion()))
            maxVersionAmount = resource.getMaxVersionAmount();
        else // otherwise inherit it from the ancestors.
            maxVersionAmount = resolveMaxVersionAmount(resource);


        adjustVersion(resource, maxVersionAmount);

        VersionNodeRecord vn;
        Vector versions;
        try {
            // Rows and entities are joined by version number; a row with no entity in the version
            // service, or one the user cannot see, is left out.
            versions = versionNodeTable.getRecordsByResource(resource.getID());
            IntKeyHashtable versionObjects = versionService.getVersions(resource.getID(), resource.getResourceType());

            Vector myChild = new Vector();
            int versionAmount = versions.size();
            Version v = null;
            int versionNum;
            Object entity = null;
            for (int i = 0; i < versionAmount; i++) {
                vn = (VersionNodeRecord) versions.elementAt(i);
                versionNum = vn.getVersionNumber();
                v = new VersionImpl(vn);
                ((VersionImpl) v).setParent(resource);
                if (versionObjects.containsKey(versionNum) && checkPermission(v, user, JPermissionImpl.VISIBLE)) {
                    entity = versionObjects.get(versionNum);
                    v.setEntity((ResourceInfo) entity);
                    myChild.addElement(v);
                }
            }
            return myChild;
        } catch (SQLException e) {
            ServiceLogger.logError(e, 5);
        }
        return null;
    }

    /**
     * Fabricates versions for a file-backed resource: a catalog or report has one version, number
     * 1, carrying the resource's entity and timestamped now; a result has one version per result
     * the version service holds under the resource-map number of its path. Other types give an
     * empty vector.
     */
    private Vector getDynamicVersions(Resource resource) {
        Version v = null;
        Vector myVersion = new Vector();

        if (resource.getResourceType() == 1 ||
                resource.getResourceType() == 2) {
            VersionNodeRecord vn = new VersionNodeRecord(-1, resource.getName(),
                    resource.getCreatorName(), new Date(System.currentTimeMillis()), -1, resource.getAclID(),
                    resource.getDescription(), -1, 1, 0);

            vn.setIsDynamic(true);
            v = new VersionImpl(vn);
            v.setEntity((ResourceInfo) resource.getEntity());

            if (v != null)
                ((VersionImpl) v).setParent(resource);
            myVersion.addElement(v);
        } else if (resource.getResourceType() == 3) {
            String resultPath = resource.getAbsolutePath();
            int resultNumber = resourceMapTable.getResNumber(resultPath);
            IntKeyHashtable results = versionService.getVersions(resultNumber, 3);
            if (results != null) {
                Vector resultList = results.elements();
                if (resultList != null && resultList.size() > 0) {
                    ResultInfo result = null;
                    for (int i = 0; i < results.size(); i++) {
                        result = (ResultInfo) resultList.elementAt(i);
                        // Each result version keeps its own ID, creator, creation and expiry time,
                        // and takes the result's path.
                        VersionNodeRecord vn = new VersionNodeRecord(result.getResID(), result.getName(),
                                result.getCreator(), new Date(result.getCreatedTime()), -1, -1,
                                "dynamic result version", -1, result.getVersionNumber(), result.getExpireationTime().getTime());
                        vn.setIsDynamic(true);
                        v = new VersionImpl(vn);
                        ((NodeImpl) v).setAbsolutePath(resultPath);

                        v.setEntity(result);

                        if (v != null)
                            ((VersionImpl) v).setParent(resource);
                        myVersion.addElement(v);
                    }
                }
            }
        }
        return myVersion;
    }

    /**
     * Loads the entity as well.
     */
    public Version getVersion(String absolutePath, int versionNumber, String userName)
            throws NoPrivilegeException, UnknownResource {
        return getVersion(absolutePath, versionNumber, userName, true);
    }

    /**
     * READ is checked on the node inside getNodeByPath, then on the version. Mind the overloads:
     * this one takes the flag last and throws UnknownResource for a missing version, while
     * (String, int, boolean, String) returns null instead.
     */
    public Version getVersion(String absolutePath, int versionNumber, String userName, boolean withEntity)
            throws NoPrivilegeException, UnknownResource {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }
        Version v = getVersion(absolutePath, versionNumber, withEntity, userName);
        if (v == null)
            throw new UnknownResource(620009, new Object[]{absolutePath, String.valueOf(versionNumber)}, null);

        if (!checkPermission(v, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630024, new String[]{userName, String.valueOf(versionNumber), absolutePath}, null);

        return v;
    }

    /**
     * Resolves a version of a resource node; any number below 1, such as 0 or -1, means the
     * latest. Non-resources and missing rows give null, SQL errors are logged and give null, and
     * no permission is checked.
     */
    public Version getVersion(Node parent, int versionNumber, boolean withEntity) {
        if (parent == null || parent.getNodeType() != 2) {
            return null;
        }
        if (parent.isDynamic())
            return getDynamicVersion(parent, versionNumber, withEntity);

        try {
            if (versionNumber < 1)
                versionNumber = ((Resource) parent).getLatestVersionNumber();
            VersionNodeRecord vn = versionNodeTable.getRecord(parent.getID(), versionNumber);
            if (vn == null)
                return null;
            VersionImpl v = new VersionImpl(vn);
            if (withEntity)
                v.setEntity(versionService.getVersion(parent.getID(), versionNumber, ((Resource) parent).getResourceType()));
            v.setParent(parent);
            return v;
        } catch (SQLException e) {
            ServiceLogger.logError(e, 5);
        }
        return null;
    }

    /**
     * In-memory counterpart for file-backed resources: catalogs and reports answer with version 1
     * whatever number is asked, while results look the requested number up under their path's
     * resource-map number, where the version service must hold it.
     */
    private Version getDynamicVersion(Node parent, int versionNumber, boolean withEntity) {
        VersionImpl v = null;

        if (((Resource) parent).getResourceType() == 1 ||
                ((Resource) parent).getResourceType() == 2) {
            VersionNodeRecord vn = new VersionNodeRecord(-1, parent.getName(),
                    parent.getCreatorName(), new Date(System.currentTimeMillis()), -1, parent.getAclID(),
                    parent.getDescription(), -1, 1, 0);
            vn.setIsDynamic(true);
            v = new VersionImpl(vn);
            if (withEntity)
                v.setEntity((ResourceInfo) ((Resource) parent).getEntity());
            if (v != null)
                v.setParent(parent);
        } else if (((Resource) parent).getResourceType() == 3) {
            String resultPath = parent.getAbsolutePath();
            int resultNumber = resourceMapTable.getResNumber(resultPath);
            ResultInfo resultInfo = (ResultInfo) versionService.getVersion(resultNumber, versionNumber, 3);
            VersionNodeRecord vn = new VersionNodeRecord(resultInfo.getResID(), resultInfo.getName(),
                    resultInfo.getCreator(), new Date(resultInfo.getCreatedTime()), -1, -1,
                    "dynamic result version", resultNumber, versionNumber, resultInfo.getExpireationTime().getTime());
            vn.setIsDynamic(true);
            v = new VersionImpl(vn);
            if (withEntity)
                v.setEntity(resultInfo);
            v.setParent(parent);
        }
        return v;
    }

    /**
     * A permission failure while resolving the path is logged and becomes null, while an unknown
     * path still throws.
     */
    public Version getVersion(String absolutePath, int versionNumber, boolean withEntity, String userName) throws UnknownResource {
        Node node = null;
        try {
            node = this.getNodeByPath(absolutePath, userName);
        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e);
            return null;
        }
        return getVersion(node, versionNumber, withEntity);
    }

    /**
     * Unlike the path-based overloads, a missing version is returned as null rather than raised.
     */
    public Version getVersion(Resource parent, int versionNumber, String userName) throws NoPrivilegeException {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }
        Version v = getVersion(parent, versionNumber, true);
        if (v != null && !checkPermission(v, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630024, new String[]{userName, String.valueOf(versionNumber), parent.getAbsolutePath()}, null);
        return v;
    }

    /**
     * Get ResultVersionRecord by versionID.
     *
     * @param versionID versionID
     * @return the ResultVersionRecord, or null if no result version was found
     * @throws NoPrivilegeException
     * @throws UnknownResource
     */
    public ResultVersionRecord getResultVersionRecord(String versionID) throws NoPrivilegeException, UnknownResource {
        ResultInfo rinfo = null;
        VersionNodeRecord vRecord = null;
        ResultVersionRecordImpl resultRcd = null;

        try {
            // An ID that parses to -1, the default for unparsable text, gives null. IDs below -1
            // are not version-row IDs and go straight to the version service, the same split
            // removeVersion makes; other IDs are looked up in the version table first.
            int id = CSUtil.parseInt(versionID, -1);
            if (id != -1) {
            	if (id < -1) {
            		rinfo = (ResultInfo) versionService.getVersionByID(id, 3);
            	} else {
            		vRecord = versionNodeTable.getRecord(id);
            		if (vRecord != null) {
            			rinfo = (ResultInfo) versionService.getVersion(vRecord.getResourceID(), vRecord.getVersionNumber(), 3);
            		}
            	}
            }
            if (rinfo != null) {
                // The catalog entity (type 1) and report entity (type 2) are fetched at the
                // versions the result records, to put their file names in the record.
                CatalogInfo cinfo = (CatalogInfo) versionService.getVersion(rinfo.getCatalogResourceId(), rinfo.getCatalogVerNum(), 1);
                String catalogID = cinfo.getCatalog();

                ReportInfo report = (ReportInfo) versionService.getVersion(rinfo.getReportResourceId(), rinfo.getReportVerNum(), 2);
                String reportID = report.getReportFile();

                resultRcd = new ResultVersionRecordImpl(versionID, rinfo.getName(), rinfo.getVersionNumber(), catalogID, reportID,
                        rinfo.getParamFile(), rinfo.getResultFile(),
                        rinfo.getTaskId(),
                        rinfo.getCreator(), rinfo.getResultFormats(), new Date(rinfo.getCreatedTime()), rinfo.getExpireationTime(),
                        new Long(rinfo.getLaunchType()).intValue(), rinfo.getRealPath(), rinfo.getExpireationMethod(),
                        rinfo.getReportAmount(), rinfo.getSheetsResultDetails());
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e, 5);
        }
        return resultRcd;
    }

    /**
     * DELETE is checked on thisNode only; the nodes beneath it are removed without checks of their
     * own.
     */
    public void removeChild(Folder parent, Node thisNode, String userName) throws NoPrivilegeException {


        // Removing the root or the user-folder container is logged and refused.
        if (thisNode == rootFolder || thisNode.getAbsolutePath().equals("/USERFOLDERPATH")) {
            ServiceLogger.logError(204807, thisNode, 5);
            return;
        }

        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {

            } else {
                throw new NoPrivilegeException(e);
            }
        }
        if (!checkPermission(thisNode, user, JPermissionImpl.DELETE))
            throw new NoPrivilegeException(630026, new String[]{userName, thisNode.getAbsolutePath()}, null);
        removeChild(parent, thisNode, user);
    }

    /**
     * Removes without any permission check. The node leaves its parent first; a folder's children
     * are then removed depth-first before its own rows, and a resource loses its result before its
     * own versions and rows. The ACL and both index entries go last.
     */
    public void removeChild(Folder parent, Node thisNode, User user) throws NoPrivilegeException {
        parent.removeChild(thisNode);
        switch (((NodeImpl) thisNode).getNodeType()) {
            case 1:
                Vector children = ((Folder) thisNode).getChildren();
                // getChildren returns a copy, so removing a child does not shift this loop.
                for (int i = 0; i < children.size(); i++)
                    removeChild((Folder) thisNode, (Node) children.elementAt(i), user);
                folderTable.deleteRecord(thisNode.getID());
                nodeTable.deleteRecord(thisNode.getID());
                break;

            case 2:
                // A resource's result is not a folder child, so it is cleared here explicitly:
                // versions, rows, ACL when it has one, and index entries.
                Resource resoult = ((Resource) thisNode).getResult();
                if (resoult != null) {
                    resoult.removeVersions();
                    versionNodeTable.deleteRecordsByResource(resoult.getID());
                    versionService.removeVersions(resoult.getID(), resoult.getResourceType());
                    resourceNodeTable.deleteRecord(resoult.getID());
                    nodeTable.deleteRecord(resoult.getID());
                    if (resoult.getAclID() != -1)
                        securityService.clearPermissions(resoult);// results have also acl
                    pathNodes.remove(clearPermissions(resoult.getAbsolutePath()));
                    tree.remove(resoult.getID());
                }
                ((Resource) thisNode).removeVersions();
                versionNodeTable.deleteRecordsByResource(thisNode.getID());
                versionService.removeVersions(thisNode.getID(), ((Resource) thisNode).getResourceType());
                resourceNodeTable.deleteRecord(thisNode.getID());
                nodeTable.deleteRecord(thisNode.getID());
                break;

            default:
                ServiceLogger.logError(204807, thisNode, 6);
                return;
        }
        securityService.clearPermissions(thisNode);
        pathNodes.remove(clearPermissions(thisNode.getAbsolutePath()));
        tree.remove(thisNode.getID());
        ServiceLogger.logEvent(6620019, new Object[]{user == null ? "" : user.getName(), thisNode.getAbsolutePath()}, 5);
    }

    /**
     * Deletes one version by ID after checking DELETE on it. IDs below -1 are result versions held
     * only by the version service, and an ID with no row returns silently. Afterwards the
     * resource's cached entity is reset to the latest remaining version; SQL failures are rethrown
     * as NoPrivilegeException.
     */
    public void removeVersion(int versionID, String userName) throws NoPrivilegeException {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {

            } else {
                throw new NoPrivilegeException(e);
            }
        }
        if (versionID < -1){
        	removeResultVersion(versionID, user);
        	return;
        }
        VersionNodeRecord vn = null;
        try {
            vn = versionNodeTable.getVersionByID(versionID);
            if (vn == null)
                return;
            Resource parent = (Resource) getNodeByID(vn.getResourceID());
            VersionImpl version = new VersionImpl(vn);
            version.setParent(parent);
            if (!checkPermission(version, user, JPermissionImpl.DELETE))
                throw new NoPrivilegeException(630027, new String[]{userName, String.valueOf(vn.getVersionNumber()), parent.getAbsolutePath()}, null);
            if (version.getAclID() != -1)
                securityService.clearPermissions(version);
            versionService.removeVersion(parent.getID(), vn.getVersionNumber(), parent.getResourceType());

            versionNodeTable.deleteRecord(vn.getID());
            nodeTable.deleteRecord(vn.getID());

            ResourceInfo entity = versionService.getLatestVersion(parent.getID(), parent.getResourceType());
            ((ResourceImpl) parent).setEntity(entity);

            ServiceLogger.logEvent(6620020, new Object[]{userName, parent.getAbsolutePath(), String.valueOf(version.getVersionNumber())}, 5);
        } catch (SQLException e) {
            throw new NoPrivilegeException(e);
        }
    }
    
    /**
     * For a result version known only to the version service, DELETE is checked on the report
     * resource the result came from; an unknown ID does nothing.
     */
    private void removeResultVersion(int versionID, User user) throws NoPrivilegeException {
    	ResultInfo rsInfo = (ResultInfo)versionService.getVersionByID(versionID, 3);
    	if (rsInfo != null) {
    		Node reportNode = getNodeByID(rsInfo.getReportResourceId());
            if (!checkPermission(reportNode, user, JPermissionImpl.DELETE)) {
                throw new NoPrivilegeException(630027, new String[]{user.getName(), String.valueOf(rsInfo.getVersionNumber()), reportNode.getAbsolutePath()}, null);
            }
            versionService.removeVersionByID(versionID, 3);
    	}
    }
    
    /**
     * Applies the "server.publicReportsRealPath" install property to the root folder. No property
     * means no change; a blank value or one that is not an existing directory keeps the stored
     * real path. The dynamic-resource flag is rewritten from the server setting each time. For
     * example "/data/public" naming an existing directory becomes the root's real path in the
     * table and in memory.
     */
    private void updatePublicFolderRealPath() throws SQLException {
        if (rootFolder == null)
            return;

        boolean enableDynamicResource = ServerEnv.isEnableDynamicResource();
        ExProperties prop = ServerEnv.getInstallProps();
        String realPath = null;

        if (prop != null)
            realPath = prop.getProperty("server.publicReportsRealPath");
        if (realPath == null)
            return;

        FolderRecord r = folderTable.getFolderByID(rootFolder.getID());
        if (realPath.trim().length() == 0)
            realPath = r.getRealPath();
        else {
            File f = new File(realPath);
            if (!f.exists() || !f.isDirectory())
                realPath = r.getRealPath();
        }

        folderTable.updateAll(rootFolder.getID(), realPath, r.getMaxVersionAmount(),
                r.isArchiveNewVersion(), r.isEnableArchivePolicy(), r.isShared(), enableDynamicResource);
        ((FolderImpl) rootFolder).setRealPath(realPath);
        ((FolderImpl) rootFolder).setEnableDynamicResource(enableDynamicResource);
    }

    /**
     * Creates the root folder (empty name, no ACL from tables, then the default ACL) and the
     * user-folder container beneath it as the built-in system user; failures are logged, not
     * thrown.
     */
    public void loadDefaultTree() throws SQLException {
        try {
            Hashtable nameValues = new Hashtable();

            nameValues.put("jrs.node_name", "");
            nameValues.put("jrs.ignore_permissions", "true");
            rootFolder = addSubFolder(null, nameValues, "JReport_System_User");
            rootFolder.setAclID(securityService.getDefaultAclID());
            updatePublicFolderRealPath();
            // create the user folder
            nameValues = new Hashtable();
            // The leading slash is dropped because this is a child name; under the root it gets
            // the "/USERFOLDERPATH" path that getUserFolder and the permission checks look for.
            nameValues.put("jrs.node_name", "/USERFOLDERPATH".substring(1));
            nameValues.put("jrs.ignore_permissions", "true");
            addSubFolder(rootFolder, nameValues, "JReport_System_User");
        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e, 6);
        } catch (NodeExistsException e) {
            ServiceLogger.logError(e, 6);
        }
    }

    /**
     * rootFolder and both indexes are dropped before initTree so the root is found again among the
     * reloaded rows.
     */
    public void reloadTree() throws SQLException {
        rootFolder = null;
        tree.clear();
        pathNodes.clear();
        initTree();
    }

    /**
     * Rebuilds the tree from the tables in three passes: folders, resources with their latest
     * entity, then parent links. Linking needs every node in `tree` first, because linkNode
     * fetches parents by ID and indexes a node only once its parent chain is linked. Finally the
     * public real path is applied and a root without ACL gets the default one.
     */
    public void initTree() throws SQLException {
        Vector folders = folderTable.getAllFolders();
        Vector resources = resourceNodeTable.getAllResources();
        int folderAmount = folders.size();
        NodeImpl f = null;
        FolderRecord currentFolderRecord;
        for (int i = 0; i < folderAmount; i++) {
            currentFolderRecord = (FolderRecord) folders.elementAt(i);
            f = new FolderImpl(currentFolderRecord);
            tree.put(currentFolderRecord.getID(), f);
            // The first folder reporting itself as root becomes rootFolder; later ones are
            // ignored.
            if (rootFolder == null && f.isRoot())
                rootFolder = (Folder) f;
        }

        int resourceAmount = resources.size();
        NodeImpl r = null;
        int id;
        ResourceNodeRecord currentResourceNodeRecord;
        for (int i = 0; i < resourceAmount; i++) {
            currentResourceNodeRecord = (ResourceNodeRecord) resources.elementAt(i);
            id = currentResourceNodeRecord.getID();
            r = new ResourceImpl(currentResourceNodeRecord);
            ((ResourceImpl) r).setEntity(versionService.getLatestVersion(id, currentResourceNodeRecord.getResourceType()));
            tree.put(id, r);
        }

        NodeImpl child = null;
        IntVector ids = tree.keys();
        if (ids != null) {
            int size = ids.size();
            for (int i = 0; i < size; i++) {
                child = (NodeImpl) tree.get(ids.elementAt(i));
                // A node whose parent is already set was linked earlier as an ancestor of another
                // node and is skipped.
                if (child.getParent() == null)
                    linkNode(child, (NodeImpl) tree.get(child.getParentID()));
            }
        }

        if (rootFolder != null) {
            updatePublicFolderRealPath();
        }

        if (rootFolder != null && rootFolder.getAclID() == -1) {
            rootFolder.setAclID(securityService.getDefaultAclID());
        }

        ServiceLogger.logEvent(6620021, 5);
    }

    /**
     * Links the parent before the child, recursing upward, so the child's absolute path is
     * complete when it is indexed. Linking "/A/r" first links folder "/A" to the root and indexes
     * it, then the resource. A node under a resource becomes that resource's result; a node that
     * is its own parent is indexed but added nowhere.
     */
    private void linkNode(NodeImpl child, NodeImpl parent) {// link nodes into a tree
        if (parent.getParent() == null && child != parent)
            linkNode(parent, (FolderImpl) tree.get(parent.getParentID()));

        child.setParent(parent);
        pathNodes.put(clearPermissions(child.getAbsolutePath()), child);
        if (parent != child) {// root will not new a parent for itself

            if (parent.getNodeType() == 2)
                ((ResourceImpl) parent).setResult((ResourceImpl) child);
            else
                ((FolderImpl) parent).addChild(child);
        }
    }

    /**
     * Builds one user's navigation tree: "My Reports" at "/USERFOLDERPATH/<user>" with the
     * sub-folders held in memory, then "Public Reports" with the folders and alias folders the
     * user may read. The user-folder branch has no permission checks; an unknown user with
     * security on gets a tree without public sub-folders.
     */
    public UITree getUITreeByUser(String userName) {
        UITree ui = new UITree(userName, userName, rootFolder.getName(), rootFolder.getAbsolutePath(),
                String.valueOf(rootFolder.getNodeType()), null);
        UINode uiRoot = ui.getRoot();

        if (userName != null && userName.trim().length() != 0) {
            String userFolderName = "My Reports";
            String userFolderPath = "/USERFOLDERPATH/" + userName;
            UINode node = uiRoot.addChild(userFolderPath, userFolderName, String.valueOf(1), null);
            // Only a folder present in memory is expanded, including a virtual one that
            // getNodeByPath cached.
            Folder folder = (Folder) pathNodes.get(clearPermissions(userFolderPath));// get it from memory for ui expanding 
            if (folder != null)
                addSubFolderNodes(folder, node);
        }

        String publicfolderName = "Public Reports";
        UINode publicNode = uiRoot.addChild(rootFolder.getAbsolutePath(), publicfolderName, String.valueOf(1), null);

        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                ServiceLogger.logError(e, 6);
                return ui;
            }
        }

        addTreeNodes(rootFolder, publicNode, user);

        return ui;
    }

    /**
     * Adds folder children of parent under uiParent, recursing. A readable plain folder
     * contributes its visible sub-folders except the user-folder container; an alias node, or the
     * root for a known user, contributes its alias children; a path below an alias contributes
     * folders from getAliasSubNodes. Permission failures while listing are swallowed and leave
     * that part empty.
     */
    private void addTreeNodes(Node parent, UINode uiParent, User user) {
        NodeImpl curImpl = null;
        String userName = null;
        Vector children = null;
        String absolutePath = parent.getAbsolutePath();
        int childrenAmount = 0;
        if (user != null)
            userName = user.getName();

        if (aliasManager.isAliasNode(absolutePath, userName) ||
                aliasManager.isAliasSubNode(absolutePath, userName) ||
                parent.getNodeType() != 1 ||
                !checkPermission(parent, user, JPermissionImpl.READ)) {
        } else {
            children = null;
            try {
                children = getChildren((FolderImpl) parent, userName);
                childrenAmount = children.size();
            } catch (NoPrivilegeException e) {
            }
            if (children != null) {
                for (int i = 0; i < childrenAmount; i++) {
                    curImpl = (NodeImpl) children.elementAt(i);
                    if (curImpl.getNodeType() != 1 ||
                            curImpl.getAbsolutePath().equals("/USERFOLDERPATH") ||
                            !checkPermission(curImpl, user, JPermissionImpl.VISIBLE)) {
                    } else
                        addTreeNodes(curImpl, uiParent.addChild(curImpl.getAbsolutePath(), curImpl.getName(),
                                String.valueOf(curImpl.getNodeType()), null), user);
                }
            }
        }

        // At the root getChildren returns nothing for non-admins who have aliases, so this second
        // pass is where their alias folders appear.
        if (aliasManager.isAliasNode(absolutePath, userName) ||
                (userName != null && absolutePath.equalsIgnoreCase("/"))) {
            childrenAmount = 0;
            children = null;

            try {
                children = getAliasChildren(absolutePath, user);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (children != null)
                childrenAmount = children.size();
            for (int i = 0; i < childrenAmount; i++) {
                curImpl = (NodeImpl) children.elementAt(i);
                ResourceAlias alias = aliasManager.getAlias(absolutePath, userName);
                if (alias != null && alias.hidden()) {
                    continue;
                }
                if (curImpl.getNodeType() != 1) {
                    continue;
                }
                addTreeNodes(curImpl, uiParent.addChild(curImpl.getAbsolutePath(), curImpl.getName(), String.valueOf(curImpl.getNodeType()), null), user);
            }
        } else if (aliasManager.isAliasSubNode(absolutePath, userName)) {
            children = null;
            children = getAliasSubNodes(absolutePath, user);
            childrenAmount = 0;
            if (children != null)
                childrenAmount = children.size();

            for (int i = 0; i < childrenAmount; i++) {
                curImpl = (NodeImpl) children.elementAt(i);
                ResourceAlias alias = aliasManager.getParentAlias(absolutePath, userName);
                if (alias.hidden())
                    continue;

                if (curImpl.getNodeType() != 1) {
                } else {
                    addTreeNodes(curImpl, uiParent.addChild(curImpl.getAbsolutePath(), curImpl.getName(), String.valueOf(curImpl.getNodeType()), null), user);
                }
            }
        }
    }


    /**
     * Adds every sub-folder of n under ui, recursing, with no permission checks; resources and the
     * user-folder container are skipped.
     */
    private void addSubFolderNodes(Node n, UINode ui) {
        NodeImpl curImpl = null;
        if (n.getNodeType() != 1)
            return;
        else {
            Vector v = ((FolderImpl) n).getChildren();
            int s = v.size();
            for (int i = 0; i < s; i++) {
                curImpl = (NodeImpl) v.elementAt(i);
                if (curImpl.getNodeType() != 1 || curImpl.getAbsolutePath().equals("/USERFOLDERPATH"))
                    continue;
                addSubFolderNodes(curImpl, ui.addChild(curImpl.getAbsolutePath(), curImpl.getName(), String.valueOf(curImpl.getNodeType()), null));
            }
        }
    }

    /**
     * Puts the root's folders under a "Public Reports" node at the fixed path "/Public Reports",
     * and each user's folder tree from the user-folder container directly under the UI root; no
     * permission checks apply and the container must exist.
     */
    public UITree getUITree() {// for 'Public Reports' & 'My Reports'
        UITree ui = new UITree(null, null, rootFolder.getAbsolutePath(), rootFolder.getAbsolutePath(), String.valueOf(rootFolder.getNodeType()), null);
        UINode uiRoot = ui.getRoot();
        String publicfolderName = "Public Reports";
        UINode publicNode = uiRoot.addChild("/Public Reports", publicfolderName, String.valueOf(1), null);
        addSubFolderNodes(rootFolder, publicNode);
        addSubFolderNodes(getUserFolder(), uiRoot);
        return ui;
    }

    /**
     * The alias manager gets the whole path index to resolve alias targets.
     */
    public AliasTree getAliasTreeByPrincipal(String principal, byte type, String userName) {
        return aliasManager.getAliasTreeByPrincipal(principal, type, pathNodes, userName);
    }

    public Folder getRoot() {
        return rootFolder;
    }

    public VersionService getVersionService() {
        return versionService;
    }

    /**
     * Any exception counts as absent, so a node the user cannot read also reports false.
     */
    public boolean isNodeExist(String absolutePath, String userName) {
        boolean existFlag = true;
        try {
            Node n = getNodeByPath(absolutePath, userName);
            if (n == null)
                existFlag = false;
        } catch (Exception e) {
            existFlag = false;
        }
        return existFlag;
    }

    /**
     * Resolves a user-facing path and requires READ. A trailing slash is dropped except for "/";
     * an alias resolves to its resource path and a path below an alias to the matching path under
     * its target; other paths go through getNodeByPath(String). That method throws for a miss
     * outside "/USERFOLDERPATH", so the fallbacks after it run only for paths under the
     * user-folder container. A final miss throws UnknownResource.
     */
    public Node getNodeByPath(String absolutePath, String userName) throws NoPrivilegeException,
            UnknownResource {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }
        if (absolutePath.length() > 1 && absolutePath.endsWith("/"))
            absolutePath = absolutePath.substring(0, absolutePath.length() - 1);
        String realPath = null;
        NodeImpl node = null;
        if (aliasManager.isAliasNode(absolutePath, userName)) {
            ResourceAlias alias = aliasManager.getAlias(absolutePath, userName);
            realPath = alias.resourcePath();
            node = (NodeImpl) pathNodes.get(clearPermissions(realPath));
        } else if (aliasManager.isAliasSubNode(absolutePath, userName)) {
            ResourceAlias parent = aliasManager.getParentAlias(absolutePath, userName);
            String subPath = absolutePath.substring(parent.aliasPath().length());
            realPath = ResourceAliasManagerImpl.contentPath(parent.resourcePath(), subPath);
            node = (NodeImpl) pathNodes.get(clearPermissions(realPath));
        } else {
            node = (NodeImpl) getNodeByPath(absolutePath);
            if (node == null && absolutePath != null) {
                // The caller's own folder path, such as "/USERFOLDERPATH/bob" for bob, gets a
                // virtual folder owned by bob under the container, cached in `pathNodes` only, so
                // later lookups find it without a row.
                if (absolutePath.equals("/USERFOLDERPATH/" + userName)) //make virtual UserFolder node
                {
                    node = new FolderImpl();
                    node.rename(userName);
                    ((FolderImpl) node).setOwnerName(userName);
                    node.setParent(getUserFolder());
                    pathNodes.put(clearPermissions(absolutePath), node);
                } else if (absolutePath.lastIndexOf(".cls") != -1) { //report file path
                    int index = absolutePath.lastIndexOf("/");
                    String dirPath = absolutePath.substring(0, index);
                    String reportName = absolutePath.substring(index);
                    Node parentNode = getNodeByPath(dirPath);
                    if (parentNode == null) { // parentNode is also a real path
                        node = (NodeImpl) getDynamicNodeByPath(dirPath, reportName);
                    } else {
                        if (parentNode.getNodeType() != 2 ||
                                ((Resource) parentNode).getResourceType() == 3) { //invalid report path
                        } else if (((Resource) parentNode).getResourceType() == 1) {
                            absolutePath = dirPath.substring(0, dirPath.lastIndexOf("/")) + absolutePath.substring(index);
                            node = (NodeImpl) getNodeByPath(absolutePath);
                        } else {
                        }
                    }
                } else { //resource file, not include report file.
                    // Other paths are split at the last slash and tried as a file under a dynamic
                    // folder.
                    if (absolutePath.lastIndexOf("/") == -1) {
                    } else {
                        int index = absolutePath.lastIndexOf("/");
                        String dirPath = absolutePath.substring(0, index);
                        String resName = absolutePath.substring(index);
                        node = (NodeImpl) getDynamicNodeByPath(dirPath, resName);
                    }
                }
            }
        }
        if (node == null)
            throw new UnknownResource(620002, new Object[]{absolutePath}, null);
        if (!checkPermission(node, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630020, new String[]{userName, node.getAbsolutePath()}, null);
        return node;
    }

    /**
     * Index lookup without permission checks. On a miss the path is split at its last slash and
     * tried as a dynamic node; if that fails too, UnknownResource is thrown except under
     * "/USERFOLDERPATH", where null is returned so the user-aware overload can create or infer
     * user-folder nodes.
     */
    public Node getNodeByPath(String absolutePath) throws UnknownResource {
        if (absolutePath == null)
            throw new UnknownResource(620002, new Object[]{absolutePath}, null);
        Node n = (NodeImpl) pathNodes.get(clearPermissions(absolutePath));

        if (n == null) {
            if (absolutePath.lastIndexOf("/") == -1) {
            } else {
                int index = absolutePath.lastIndexOf("/");
                String dirPath = absolutePath.substring(0, index + 1);
                String resName = absolutePath.substring(index + 1);
                n = getDynamicNodeByPath(dirPath, resName);
            }
            if (n == null) {
                if (!absolutePath.startsWith("/USERFOLDERPATH")) {
                    throw new UnknownResource(620002, new Object[]{absolutePath}, null);
                }
            }
        }
        return n;
    }

    /**
     * Resolves resName under dirPath as a file-backed node. A known folder with dynamic resources
     * and a real path yields a node from createNode when the file lies inside that directory; a
     * known non-folder matches only an empty resName. An unknown dirPath moves its last segment
     * into resName and retries a level up: ("/Pub/a/b", "r.cls") with "/Pub" on "/data" becomes
     * ("/Pub/a/", "b/r.cls"), then ("/Pub/", "a/b/r.cls"), giving "/Pub/a/b/r.cls" from
     * "/data/a/b/r.cls".
     */
    public Node getDynamicNodeByPath(String dirPath, String resName) {
        if (dirPath == null || dirPath.length() == 0)
            return null;
        Node temp = null;
        String path;
        if (!dirPath.endsWith("/"))
            dirPath = dirPath + "/";
        if (resName.startsWith("/"))
            path = dirPath + resName.substring(1);
        else
            path = dirPath + resName;

        // The lookup key drops the trailing slash except for "/" itself.
        String d = dirPath;
        if (dirPath.length() > 1 && dirPath.endsWith("/"))
            d = dirPath.substring(0, dirPath.length() - 1);

        NodeImpl aNode = (NodeImpl) pathNodes.get(clearPermissions(d));
        if (aNode != null) {
            if (aNode.getNodeType() == 1) {
                if (((Folder) aNode).isEnableDynamicResource()) {
                    String realFolder = ((Folder) aNode).getRealPath();
                    if (realFolder == null || realFolder.length() == 0)
                        return null;
                    String realPath = joinPath(realFolder, resName);
                    // isWithinFolder compares canonical paths, so ".." segments or symbolic links
                    // that resolve outside the folder's real directory give null instead of a
                    // node.
                    if (!isWithinFolder(realFolder, realPath))
                        return null;
                    temp = createNode(((Folder) aNode), path, realPath);
                }
            } else if (resName == null || resName.length() == 0) {
                temp = aNode;
            }
        } else {
            // A dirPath without a slash cannot climb further and gives null.
            if (d.lastIndexOf("/") == -1) {
            } else {
                int index = d.lastIndexOf("/");
                String tmpDir = d.substring(0, index + 1);
                String tmpRes = d.substring(index + 1);
                if (tmpRes.endsWith("/"))
                    tmpRes = tmpRes.substring(0, tmpRes.length() - 1);
                String tmpName = null;
                if (resName.startsWith("/"))
                    tmpName = tmpRes + resName;
                else tmpName = tmpRes + "/" + resName;
                temp = getDynamicNodeByPath(tmpDir, tmpName);
            }
        }
        return temp;
    }

    /**
     * Builds an unsaved node with ID -1 for one file-system entry. A directory becomes a dynamic
     * folder taking the parent's creator, owner and sharing; a catalog file becomes a catalog
     * resource; an ordinary report file becomes a report with the parent's linked-catalog settings
     * plus a dynamic result at the same path. Other files, missing entries and invalid names give
     * null. Stored settings for the path in the dynamic-node table then override ACL, description
     * and linked catalog.
     */
    private Node createNode(Folder parent, String nodeName, String realPath) {
        Node node = null;
        String name = "";
        int id = -1;
        String parentDirName = "";

        // "/Pub/a/r.cls" splits into name "r.cls" and parent path "/Pub/a"; "/r.cls" gets parent
        // path "/"; a name without a slash gets no parent lookup.
        int index = nodeName.lastIndexOf("/");
        if (index >= 0) {
            name = nodeName.substring(index + 1);
            if (index == 0)
                parentDirName = "/";
            else
                parentDirName = nodeName.substring(0, index);
        } else
            name = nodeName;

        if (parent != null && (name == null || name.trim().length() == 0 || !CSUtil.isValidNodeName(name))) {
            ServiceLogger.logError(JSvrResource.getMessage("RSC_ERROR4", name), 3);
            return null;
        }

        File realNode = new File(realPath);
        if (realNode.exists()) {
            if (realNode.isDirectory()) {
                FolderRecord record = new FolderRecord(id, name, parent.getCreatorName(), null, -1, -1,
                        "folder from real path", realPath, parent.getOwnerName(), 0,
                        true, true, ((FolderImpl) parent).isShared(), true, false, null, false);
                record.setIsDynamic(true);
                node = new FolderImpl(record);
            } else {
                boolean isCatalog = false;
                boolean isReport = false;
                if (CSUtil.isCatalogFile(realPath))
                    isCatalog = true;
                else if (CSUtil.isOrdinaryReportFile(realPath))
                    isReport = true;
                if (isCatalog || isReport) {
                    ResourceNodeRecord record = null;
                    ResourceInfo entity = null;
                    ResourceImpl result = null;
                    if (isCatalog) {
                        record = new ResourceNodeRecord(id, name, parent.getCreatorName(), null, -1, -1, "catalog from real path", (byte) 1, realPath, 0, false, true, false, null, false);
                        entity = new CatalogInfoImpl();
                        ((CatalogInfo) entity).setCatalog(realPath);
                    } else {
                        record = new ResourceNodeRecord(id, name, parent.getCreatorName(), null, -1, -1, "report from real path", (byte) 2, realPath, 0, false, true, parent.isEnableLinkedCatalog(), parent.getLinkedCatalog(), parent.isUseInherited());
                        entity = new ReportInfoImpl();
                        ((ReportInfo) entity).setReportFile(realPath);
                        ResourceNodeRecord result_record = new ResourceNodeRecord(id, name, null, null, -1, -1, "result of report from realpath", (byte) 3, "", 0, false, true, false, null, false);
                        result_record.setIsDynamic(true);
                        result = new ResourceImpl(result_record);
                    }
                    record.setIsDynamic(true);
                    ResourceImpl r = new ResourceImpl(record);
                    entity.setCreatedTime(System.currentTimeMillis());
                    entity.setName(name);
                    entity.setVersionNumber(1);
                    ((ResourceImpl) r).setEntity(entity);
                    if (isReport) {
                        result.setParent(r);
                        r.setResult(result);
                        result.setAbsolutePath(nodeName);
                    }
                    node = r;
                }
            }
        }

        if (node != null) {
            ((NodeImpl) node).setAbsolutePath(nodeName);

            DynamicNodeRecord dynamicNodeRecord = (DynamicNodeRecord) dynamicNodeTable.getRecord(nodeName);
            if (dynamicNodeRecord != null) {
                node.setAclID(dynamicNodeRecord.getAclID());
                ((NodeImpl) node).setDescription(dynamicNodeRecord.getDescription());
                node.setLinkedCatalog(dynamicNodeRecord.getDefaultLinkedCatalog());
                node.setEnableLinkedCatalog(dynamicNodeRecord.getEnableDefaultLinkedCatalog());
                node.setUseInherited(dynamicNodeRecord.getUsingInherited());
            }
            // The parent is resolved by path through the index or dynamic resolution; an unknown
            // parent is logged and the node keeps none.
            if (parentDirName.length() > 0) {
                try {
                    ((NodeImpl) node).setParent(getNodeByPath(parentDirName));
                } catch (UnknownResource e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        return node;
    }

    /**
     * Accepts the folder itself or anything below it by canonical path; the separator is appended
     * before the prefix test so "/data/pub2" is not taken as inside "/data/pub". An IOException
     * counts as outside.
     */
    private boolean isWithinFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (target.equals(base))
                return true;
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Joins a slash-separated relative name onto a directory with the platform separator without
     * doubling it: "/data/" and "a/b.cls" give "/data/a/b.cls" where the separator is "/".
     */
    private String joinPath(String dirName, String filename) {
        String path = "";
        filename = filename.replace('/', File.separatorChar);
        if (dirName.endsWith(File.separator))
            dirName = dirName.substring(0, dirName.length() - 1);
        if (filename.startsWith(File.separator))
            path = dirName + filename;
        else path = dirName + File.separator + filename;
        return path;
    }

    /**
     * Looks the ID up in `tree` only, then requires READ.
     */
    public Node getNodeByID(int id, String userName) throws NoPrivilegeException {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }

        Node node = (Node) tree.get(id);

        if (!checkPermission(node, user, JPermissionImpl.READ))
            throw new NoPrivilegeException(630019, new String[]{userName, node.getAbsolutePath(), String.valueOf(id)}, null);

        return node;
    }

    /**
     * `tree` first, then the resource map's path for the ID, resolved through the index or dynamic
     * resolution; an unknown path gives null.
     */
    public Node getNodeByID(int id) {
        Node node = (Node) tree.get(id);
        if (node == null) {
            String nodeName = resourceMapTable.getResource(id);
            if (nodeName != null && nodeName.length() > 0) {
                try {
                    node = getNodeByPath(nodeName);
                } catch (UnknownResource e) {
                }// ignore the exception, return null instead
            }
        }
        return node;
    }

    /**
     * Limits of 0 or less are stored as 0, which adjustVersion treats as unlimited, so -3 becomes
     * 0 and nothing is pruned. The row is written only on a change, but pruning runs every time.
     */
    public void setMaxVersionAmount(Resource resource, int newMaxVersionAmount) {
        if (newMaxVersionAmount <= 0)
            newMaxVersionAmount = 0;
        if (resource.getMaxVersionAmount() != newMaxVersionAmount) {
            resourceNodeTable.updateMaxVersionAmount(resource.getID(), newMaxVersionAmount);
            resource.setMaxVersionAmount(newMaxVersionAmount);
        }
        // adjust version immediately
        adjustVersion(resource, newMaxVersionAmount);
    }

    /**
     * The key is the literal path because clearPermissions leaves "/USERFOLDERPATH" unchanged.
     */
    private Folder getUserFolder() {
        return (Folder) pathNodes.get("/USERFOLDERPATH");
    }

    /**
     * Ends the expiry loop at its next check, empties both indexes, then clearMem stops the worker
     * and drops the security service, so the object is unusable afterwards.
     */
    public void quit() {
        stopped = true;

        tree.clear();
        pathNodes.clear();
        clearMem();
    }

    /**
     * Re-keys every `pathNodes` entry at or below the old path and gives each node the new prefix
     * in front of the rest of its path. A key matches only as the path itself or followed by "/",
     * so "/SALES" does not catch "/SALES2". Keys are gathered first and moved afterwards. For
     * example renaming "/Sales" to "/Revenue" moves key "/SALES/Q1" to "/REVENUE/Q1".
     */
    synchronized private void renameSubtree(String oldAbsPath, String newAbsPath) {
        oldAbsPath = clearPermissions(oldAbsPath);
        newAbsPath = clearPermissions(newAbsPath);

        Vector set = new Vector(pathNodes.size() / 10);
        int length = oldAbsPath.length();
        Enumeration keys = pathNodes.keys();
        String current;
        while (keys.hasMoreElements()) {
            current = (String) keys.nextElement();
            if (current.equals(oldAbsPath) || current.startsWith(oldAbsPath + "/"))
                set.addElement(current);
        }
        int size = set.size();
        NodeImpl curImpl;
        String targetPath, newPath;
        for (int i = 0; i < size; i++) {
            targetPath = (String) set.elementAt(i);
            curImpl = (NodeImpl) pathNodes.remove(targetPath);
            newPath = newAbsPath + targetPath.substring(length);
            curImpl.setAbsolutePath(newAbsPath + curImpl.getAbsolutePath().substring(length));
            pathNodes.put(newPath, curImpl);
        }
    }

    /**
     * Applies name, description, linked-catalog, real-path, archive and permission changes to node
     * after requiring WRITE; a result version also gets its expiry updated. The root and the
     * caller's own user folder cannot be renamed, and a new name must not already exist in the
     * parent. Permission tables are applied only when the caller also holds GRANT; otherwise the
     * method returns after the other updates.
     */
    public void setNodeProperties(Node node, Hashtable propertyNameValues,
                                  Hashtable[] permissionNameValues, String userName)
            throws NoPrivilegeException, NodeExistsException {
        ServiceLogger.logDebug(6620006, new Object[]{node.getAbsolutePath(), propertyNameValues, permissionNameValues, userName}, 6);
        if (permissionNameValues != null)
            for (int i = 0; i < permissionNameValues.length; i++)
                ServiceLogger.logDebug(6620010, new Object[]{new Integer(i), permissionNameValues[i]}, 6);

        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }

        if (!checkPermission(node, user, JPermissionImpl.WRITE))
            throw new NoPrivilegeException(630028, new String[]{userName, node.getAbsolutePath()}, null);

        // For a version of a result, "jrs.expired_time" sets the expiry and the delete method;
        // without it the expiry moves 100 years ahead and the expire flag stays as it was. The
        // version service and, for stored versions, the version row both receive the new time.
        if (node.getNodeType() == 3) {
            Version v = (Version) node;
            Resource parent = (Resource) v.getParent();
            if (parent.getResourceType() == 3) {
                ResultInfoImpl entity = ((ResultInfoImpl) v.getEntity());
                java.util.Date expireTime = (java.util.Date) propertyNameValues.get("jrs.expired_time");
                if (expireTime != null) {
                    entity.setExpire(true);
                    entity.setExpireationTime(expireTime);
                    entity.setExpireationMethod(CSUtil.parseInt((String) propertyNameValues.get("jrs.auto_delete_method"), 0));
                } else {
                    GregorianCalendar nextYear = new GregorianCalendar();
                    nextYear.add(GregorianCalendar.YEAR, 100);
                    entity.setExpireationTime(nextYear.getTime());
                }
                versionService.updateVersion(entity, v.getResourceID(), v.getVersionNumber(), userName);
                if (!v.isDynamic())
                    versionNodeTable.updateExpirationTime(node.getID(), entity.getExpireationTime().getTime());
            }
        }
        String continent = node.getAbsolutePath();
        String oldName = node.getName();
        String oldPath = node.getAbsolutePath();
        String name = (String) propertyNameValues.get("jrs.node_name");
        if (name != null && name.trim().length() != 0)
            name = name.trim();
        else name = oldName;

        // Renaming is detected case-insensitively, so changing "sales" to "Sales" is not treated
        // as a rename and the index keys stay put.
        boolean renamed = !(name.equalsIgnoreCase(oldName));
        boolean ignorePermission = CSUtil.getBoolean((String) propertyNameValues.get("jrs.ignore_permissions"), false);

        Hashtable[] permissionValues = null;

        // "/" and "/USERFOLDERPATH/<caller>" may be updated but not renamed.
        if ((continent.equals("/") ||
                continent.equals("/USERFOLDERPATH/" + userName))
                && renamed) {
            throw new NoPrivilegeException(630029, new String[]{userName, continent}, null);
        } else {
            Node parent = node.getParent();
            if (name.length() > 0 && renamed && parent.getNodeType() == 1 && ((Folder) parent).hasChild(name))
                throw new NodeExistsException(620001, new Object[]{name, parent.getAbsolutePath()}, null);
            // A fake folder is stored first so the updates below have a row to write to.
            if (node.getNodeType() == 1 && ((Folder) node).isFakeFolder()) {
                node = upgradeFakeFolder((Folder) node);
            }
            // With "jrs.ignore_permissions" and a rename, the node's current permission tables are
            // saved and its ACL cleared before the rename, then reapplied to the renamed node
            // further down.
            if (ignorePermission && renamed) {
                try {
                    permissionValues = securityService.getPermissions(node);
                    securityService.setPermissions(node, userName, null);
                } catch (NoSuchAclException e) {
                    ServiceLogger.logError(e, 6);
                } catch (NotOwnerException e) {
                    ServiceLogger.logError(e, 6);
                } catch (AclExistException e) {
                    ServiceLogger.logError(e, 6);
                }
            }

            // The caller's map gains "jrs.is_alias", computed from "jrs.node_path", before
            // node.setNodeProperties reads it.
            String nodePath = (String) propertyNameValues.get("jrs.node_path");
            boolean isAlias = nodePath == null ? false : aliasManager.isAliasNode(nodePath, userName);
            propertyNameValues.put("jrs.is_alias", (new Boolean(isAlias)).toString());

            // alias node never need to call setNodeProperties(..),so this assert is fine.
            if (node.setNodeProperties(propertyNameValues) || isAlias || (node.isDynamic() && node.setDefaultLinkedCatalogProps(propertyNameValues))) // rename if the name changed
            {
                String description = node.getDescription();
                // Stored nodes update their name and description rows, plus index keys and alias
                // targets when the name really changed, while an alias path is renamed in the
                // alias manager instead. Dynamic nodes write to the dynamic-node table, creating
                // the row when missing.
                if (!node.isDynamic()) {
                    if (name.length() > 0) {
                        if (isAlias) {
                            aliasManager.upgradeAliasPath(nodePath, nodePath.substring(0, nodePath.lastIndexOf("/") + 1) + name, userName);
                        } else {
                            nodeTable.updateNameAndDesc(node.getID(), name, description);
                            if (!name.equalsIgnoreCase(oldName)) {
                                // The index and the alias targets move from the old path to the
                                // sibling path with the new name, so "/Sales/Q1" becomes
                                // "/Sales/Q2".
                                renameSubtree(oldPath, oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + name);
                                aliasManager.upgradeAbsolutePathForAlias(oldPath, oldPath.substring(0, oldPath.lastIndexOf("/") + 1) + name);
                            }
                        }
                    } else
                        nodeTable.updateDescription(node.getID(), description);
                } else {
                    node.setDefaultLinkedCatalogProps(propertyNameValues);
                    if (dynamicNodeTable.isNodeExists(node.getAbsolutePath())) {
                        dynamicNodeTable.updateDescriptionAndLinkedCatProp(node.getAbsolutePath(), description, node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited());
                    } else {
                        //dirty record
                        saveDynamicNode(node);
                    }
                }
            }

            //set default linked catalog
            if (node.setDefaultLinkedCatalogProps(propertyNameValues)) {
                // For an alias, the linked-catalog settings are written to the node the alias
                // points at.
                if (isAlias) {
                    try {
                        Node realNode = getNodeByPath(aliasManager.getAlias(node.getAbsolutePath(), user.getName()).resourcePath());
                        if (realNode != null) {
                            nodeTable.updateLinkedCatalogProps(realNode.getID(), realNode.isEnableLinkedCatalog(), realNode.getLinkedCatalog(), realNode.isUseInherited());
                        }
                    } catch (UnknownResource e) {
                        ServiceLogger.logError(e, 6);
                    }
                } else {
                    nodeTable.updateLinkedCatalogProps(node.getID(), node.isEnableLinkedCatalog(), node.getLinkedCatalog(), node.isUseInherited());
                }
            }

            // persist the real path and archive settings if they changed
            if (node.setProperties(propertyNameValues)) {
                int maxVersionAmount = 0;
                boolean isArchiveNewVersion = true;
                String realPath = (String) propertyNameValues.get("jrs.node_real_path");
                boolean custom = CSUtil.getBoolean((String) propertyNameValues.get("jrs.enable_archive_policy"), false);

                // As in addSubFolder, the limit is read only when the custom policy and
                // archive-new-version are both on; otherwise 0 is stored.
                if (custom) {
                    isArchiveNewVersion = CSUtil.getBoolean((String) propertyNameValues.get("jrs.archive_new_version"), true);
                    if (isArchiveNewVersion)
                        maxVersionAmount = CSUtil.parseInt((String) propertyNameValues.get("jrs.maxversion"), 0);
                }
                String profile = (String) propertyNameValues.get("jrs.profile");
                if (node.getNodeType() == 1) {
                    boolean isShared = CSUtil.getBoolean((String) propertyNameValues.get("jrs.node_share"), false);
                    boolean isEnableDynamicResource = CSUtil.getBoolean((String) propertyNameValues.get("jrs.enable_dynamic_resource"), false);
                    folderTable.updateAll(node.getID(), realPath, maxVersionAmount,
                            isArchiveNewVersion, custom, isShared, isEnableDynamicResource);
                } else {
                    resourceNodeTable.updateAll(node.getID(), realPath, maxVersionAmount,
                            isArchiveNewVersion, custom, profile);
                }
            }
            if (ignorePermission && renamed) {
                setPermissions(node, userName, permissionValues);
            }
            // Without GRANT the permission tables are ignored without an error.
            if (!checkPermission(node, user, JPermissionImpl.GRANT))
                return;

            // A changed ACL ID is stored in the node row, or for dynamic nodes in the dynamic-node
            // table by path, creating the row when missing.
            if (!ignorePermission) {
                int oriAclID = node.getAclID();
                int newAclID = setPermissions(node, userName, permissionNameValues);
                if (oriAclID != newAclID) {
                    node.setAclID(newAclID);
                    if (!node.isDynamic()) {
                        nodeTable.updateAcl(node.getID(), newAclID);
                    } else {
                        if (dynamicNodeTable.isNodeExists(node.getAbsolutePath()))
                            dynamicNodeTable.updateAcl(node.getAbsolutePath(), newAclID);
                        else
                            //there are some dirty records in the DB.
                            saveDynamicNode(node);
                    }
                }
            }
        }
    }

    /*
    * Periodically deletes expired versions until stopped.
    * */
    public void run() {

        // The pause is 3600 * 1000 ms, one hour; a failing sweep is logged and the loop goes on.
        long delay = 3600 * 1000;

        while (!stopped) {
            try {

                expireDelete();
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }

            Thread.yield();

            try {
                if (!stopped)
                    Thread.sleep(delay);
            } catch (Exception e) {
                ServiceLogger.logError(e, 3);
            }
        }

    }


    /**
     * Deletes each version the version table reports as expired, with its node row and its content
     * in the version service as a result (type 3), then lets the version service expire dynamic
     * results. An SQL error is logged and ends the sweep.
     */
    public void expireDelete() {


        try {

            Vector v = versionNodeTable.getExpiredVersions();
            VersionNodeRecord vrecord = null;

            for (int i = 0; i < v.size(); i++) {
                vrecord = (VersionNodeRecord) v.elementAt(i);
                versionNodeTable.deleteRecord(vrecord.getID());
                nodeTable.deleteRecord(vrecord.getID());
                versionService.removeVersion(vrecord.getResourceID(), vrecord.getVersionNumber(), 3);
            }
            versionService.expireDynamicResultDelete();


        } catch (SQLException e) {
            ServiceLogger.logError(e);

        }
    }

    /**
     * Prunes r to maxVersionAmount by deleting its earliest version one at a time from the version
     * table, node table and version service; 0 or less means no limit. For example 7 versions with
     * a limit of 5 lose the two earliest.
     */
    public void adjustVersion(Resource r, int maxVersionAmount) {
        if (maxVersionAmount > 0) {
            int count = 0;
            count = versionNodeTable.getVersionNodeAmount(r.getID());
            while (count > maxVersionAmount) {
                VersionNodeRecord v = versionNodeTable.getEarliestVersion(r.getID());
                if (v != null) {
                    versionNodeTable.deleteRecord(v.getID());
                    nodeTable.deleteRecord(v.getID());
                    versionService.removeVersion(v.getResourceID(), v.getVersionNumber(), r.getResourceType());
                    count--;
                }
            }
        }
    }

    /**
     * With security off only the user-folder rule applies: "/USERFOLDERPATH/bob/x" is refused to
     * anyone but bob, and the "/" appended before the prefix test keeps user "bo" out of
     * "/USERFOLDERPATH/bob/r". With security on the node must resolve and be readable, since
     * getNodeByPath demands READ, and a denial there returns false before p is checked.
     */
    public boolean checkPermission(String absolutePath, String userName, Permission p) throws NoSuchUserException, UnknownResource {
        boolean canRead = true;
        Node node;

        if (!ServerEnv.needSecurity()) {
            // the users do not have access to the others' my folders even if security are off.
            if (absolutePath.startsWith("/USERFOLDERPATH/") &&
                    !(absolutePath + "/").startsWith("/USERFOLDERPATH/" + userName + "/"))
                return false;
            else
                return true;
        }

        try {
            node = getNodeByPath(absolutePath, userName);
            canRead = checkPermission(node, getSecurityService().getUser(userName), p);
        } catch (NoPrivilegeException e) {
            ServiceLogger.logError(e.getMessage(), 6);
            canRead = false;
        }
        return canRead;
    }

    /**
     * Same user-folder rule with security off; otherwise the version comes from the non-throwing
     * overload and a missing one raises UnknownResource.
     */
    public boolean checkPermission(String absolutePath, int verNumber,
                                   String userName, Permission p)
            throws NoSuchUserException, UnknownResource {
        if (!ServerEnv.needSecurity()) {
            // the users do not have access to the others' my folders even if security are off.
            if (absolutePath.startsWith("/USERFOLDERPATH/") &&
                    !(absolutePath + "/").startsWith("/USERFOLDERPATH/" + userName + "/")) {
                return false;
            } else {
                return true;
            }
        }
        Version version = getVersion(absolutePath, verNumber, false, userName);

        if (version == null) {
            throw new UnknownResource(620009, new Object[]{absolutePath, String.valueOf(verNumber)}, null);
        }

        return checkPermission(version, getSecurityService().getUser(userName), p);
    }


    /**
     * Other users' folders under "/USERFOLDERPATH/" are refused to any known non-system user even
     * with security off. Otherwise security off, system users, admins and the node's owner or
     * creator pass without the ACL, and everyone else gets the security service's answer for the
     * node.
     */
    public boolean checkPermission(Node node, User user, Permission permission) {
        ServiceLogger.logDebug(6620008, new Object[]{node.getAbsolutePath(), (user == null ? null : user.getName()), permission}, 6);
        String nodeName = node.getAbsolutePath();
        // the users do not have access to the others' my folders even if security are off.
        if (user != null && !user.isSystemUser() && nodeName.startsWith("/USERFOLDERPATH/") && !(nodeName + "/").startsWith("/USERFOLDERPATH/" + user.getName() + "/")) {
            ServiceLogger.logDebug(6620009, "false", 6);
            return false;
        }
        if (!(ServerEnv.needSecurity()) || user.isSystemUser() || securityService.isAdminUser(user.getName()) || node.isOwnerOrCreator(user.getName())) {
            ServiceLogger.logDebug(6620009, "true", 6);
            return true;
        }
        boolean canAccess = securityService.checkPermission(node, user.getName(), permission);
        ServiceLogger.logDebug(6620009, String.valueOf(canAccess), 6);
        return canAccess;
    }

    /**
     * Folder real path or resource real directory; any failure, including denied READ or an
     * unknown path, gives null.
     */
    public String getRealPath(String userName, String path) {
        String realPath = null;
        try {
            Node node = getNodeByPath(path, userName);
            if (node.getNodeType() == 1)
                realPath = ((Folder) node).getRealPath();
            else if (node.getNodeType() == 2)
                realPath = ((Resource) node).getRealDir();
        } catch (Exception e) {
        }
        return realPath;
    }

    /**
     * Replaces the permission tables of a node, or of one version of a stored resource when
     * versionNumber is positive, after requiring GRANT on the node; a changed ACL ID is stored in
     * the node row, or for dynamic nodes in the dynamic-node table by path.
     */
    public void setPermissions(String absolutePath, int versionNumber, Hashtable[] permissionNameValues, String callerPrincipal) throws NoPrivilegeException, UnknownResource {
        ServiceLogger.logDebug(6620007, new Object[]{absolutePath, new Integer(versionNumber), callerPrincipal}, 6);
        if (permissionNameValues != null)
            for (int i = 0; i < permissionNameValues.length; i++)
                ServiceLogger.logDebug(6620010, new Object[]{new Integer(i), permissionNameValues[i]}, 6);

        User user = null;
        try {
            user = securityService.getUser(callerPrincipal);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }

        Node node = getNodeByPath(absolutePath, callerPrincipal);
        if (!checkPermission(node, user, JPermissionImpl.GRANT))
            throw new NoPrivilegeException(630021, new String[]{callerPrincipal, JPermissionImpl.GRANT.toString(), absolutePath, String.valueOf(versionNumber)}, null);
        if (node.getNodeType() == 2 && versionNumber > 0 && !node.isDynamic())
            node = getVersion(absolutePath, versionNumber, callerPrincipal);
        int oriAclID = node.getAclID();
        int newAclID = setPermissions(node, callerPrincipal, permissionNameValues);
        if (oriAclID != newAclID) {
            node.setAclID(newAclID);
            if (!node.isDynamic()) {
                nodeTable.updateAcl(node.getID(), newAclID);
            } else {
                if (dynamicNodeTable.isNodeExists(node.getAbsolutePath()))
                    dynamicNodeTable.updateAcl(node.getAbsolutePath(), newAclID);
                else
                    //there are some dirty records in the DB.
                    saveDynamicNode(node);
            }
        }
    }

    /**
     * Returns the ACL ID the security service assigns, or -1 when it throws.
     */
    private int setPermissions(Node node, String callerPrincipal, Hashtable[] permissionNameValues) {
        int aclID = -1;
        Hashtable[] values = buildPermissions(permissionNameValues, callerPrincipal);
        try {
            aclID = securityService.setPermissions(node, callerPrincipal, values);
        } catch (Exception e) {
            ServiceLogger.logError(e, 6);
        }
        return aclID;
    }

    /**
     * Prepares permission tables for the security service. A shorter array is padded to three
     * entries and copied. When any entry is non-null and the caller is not an admin, permission 6
     * is stripped from every set and the caller gets all permissions in entry 0; sets are then
     * normalized and turned into strings. For example non-admin bob with entry 1 = {alice: {2}}
     * yields entry 0 = {bob: all} and alice's set {1, 2}.
     */
    private Hashtable[] buildPermissions(Hashtable[] permissionNameValues, String callerPrincipal) {
        Hashtable[] perms = null;

        // make sure both perms[1] and perms[2] exist.
        if (permissionNameValues != null && permissionNameValues.length < 3) {
            perms = new Hashtable[3];
            System.arraycopy(permissionNameValues, 0, perms, 0, permissionNameValues.length);
        } else
            perms = permissionNameValues;

        // deep cloning is necessary!
        perms = copyPermissions(perms);

        if (perms == null || (perms[0] == null && perms[1] == null && perms[2] == null)) {
            // do nothing
        } else {
            // if this is not admin user, it should get all the rights.
            // this check is necessary so to make sure user can't get rid of 
            // his permissions to the content after creation.
            if (!securityService.isAdminUser(callerPrincipal)) {
                if (perms[0] == null)
                    perms[0] = new Hashtable();

                // first, strip permission 6 from all the sets
                clearPermissionSets(perms);

                PermissionSet ps = new PermissionSet();
                ps.setAllPermissions();
                perms[0].put(callerPrincipal, ps); // all
            }

            // permission 6 implies all the others; 2, 3 or 4 imply permission 1.
            normalizePermissionSets(perms);
        }

        // now copy the final perms to return value
        perms = toPermissionStrings(perms);

        return perms;
    }

    /**
     * Deep copies the permissions into new PermissionSet objects.
     *
     * @param p
     * @return
     */
    private Hashtable[] copyPermissions(Hashtable[] p) {
        if (p == null)
            return null;
        Hashtable[] ts = new Hashtable[p.length];
        for (int i = 0; i < p.length; i++) {
            if (p[i] != null) {
                ts[i] = new Hashtable();
                Enumeration keys = p[i].keys();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    ts[i].put(key, new PermissionSet(p[i].get(key)));
                }
            }
        }

        return ts;
    }

    /**
     * Converts the permission sets to their permission strings.
     *
     * @param p
     * @return
     */
    private Hashtable[] toPermissionStrings(Hashtable[] p) {
        if (p == null)
            return null;
        Hashtable[] ts = new Hashtable[p.length];
        for (int i = 0; i < p.length; i++) {
            if (p[i] != null) {
                ts[i] = new Hashtable();
                Enumeration keys = p[i].keys();
                while (keys.hasMoreElements()) {
                    Object key = keys.nextElement();
                    ts[i].put(key, ((PermissionSet) p[i].get(key)).getPermissionStr());
                }
            }
        }

        return ts;
    }

    /**
     * Removes the permissions which the user shall not have after creation.
     *
     * @param p
     */
    private void clearPermissionSets(Hashtable[] p) {
        Enumeration ee;
        for (int i = 0; i < p.length; i++) {
            if (p[i] != null) {
                ee = p[i].elements();
                while (ee.hasMoreElements())
                    ((PermissionSet) ee.nextElement()).removePermission(6);
            }
        }
    }

    /**
     * Each set is normalized on its own: {3} becomes {1, 3}, while a set with none of 2, 3, 4 or 6
     * is left as is.
     */
    private void normalizePermissionSets(Hashtable[] p) {
        Enumeration ee;
        PermissionSet ps;
        for (int i = 0; i < p.length; i++) {
            if (p[i] != null) {
                ee = p[i].elements();
                while (ee.hasMoreElements()) {
                    ps = (PermissionSet) ee.nextElement();

                    if (ps.containsPermission(6)) {
                        ps.setAllPermissions();
                    } else if (ps.containsPermission(3) ||
                            ps.containsPermission(4) ||
                            ps.containsPermission(2)) {
                        ps.addPermission(1);
                    }
                }
            }
        }
    }

    /**
     * Returns the permission tables of a node or, for a stored resource with a non-zero
     * versionNumber, of that version, after requiring READ; null when the target has no ACL.
     */
    public Hashtable[] getPermissions(String absolutePath, int versionNumber, String callerPrincipal) throws NoPrivilegeException, UnknownResource {
        User user = null;
        try {
            user = securityService.getUser(callerPrincipal);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }

        Node node = getNodeByPath(absolutePath, callerPrincipal);
        if (!(checkPermission(node, user, JPermissionImpl.READ)))
            throw new NoPrivilegeException(630021, new String[]{callerPrincipal, JPermissionImpl.READ.toString(), absolutePath, String.valueOf(versionNumber)}, null);

        if (node.getNodeType() == 2 && versionNumber != 0 && !node.isDynamic()) // the version might be null
            node = getVersion(absolutePath, versionNumber, callerPrincipal);
        if (node.getAclID() == -1)//version without permissions
            return null;
        return securityService.getPermissions(node);
    }

    public ResourceProtector getProtector() {
        return protector;
    }

    /**
     * Hands the scheduler to the version service and starts the expiry thread as a daemon so it
     * does not keep the JVM alive; each call starts another thread.
     */
    public void setSchedulingService(JRSchedulingService ss) {
        versionService.setSchedulingService(ss);
        workerThread = new Thread(this);
        workerThread.setDaemon(true);
        workerThread.start();
    }

    /**
     * Clears the version service's memory when it is a JRVersionService, stops the worker thread
     * and drops the security service reference; methods that resolve users cannot run afterwards.
     */
    public void clearMem() {
        if (versionService != null) {
            if (versionService instanceof JRVersionService) {
                ((JRVersionService) versionService).clearMem();
            }
        }
        if (workerThread != null)
            workerThread.stop();
        securityService = null;
    }

    /**
     * When user folder deleted, we need also delete the related data including permissions,etc.
     *
     * @param userName : the user name.
     */
    public void removeUserFolder(String userName, String callerPrincipal) {
        ServiceLogger.logDebug(6620001, userName, 6);
        Node userFolder = getUserFolder().getChild(userName);
        if (userFolder != null) {
            // A fake user folder is detached and its index entry dropped by raw path, which equals
            // its key because clearPermissions leaves a path ending at the user name unchanged;
            // removeChild then runs with DELETE checked for callerPrincipal, and a denial is only
            // logged.
            if (((Folder) userFolder).isFakeFolder()) {
                getUserFolder().removeChild(userFolder);
                pathNodes.remove(userFolder.getAbsolutePath());
            }
            try {
                removeChild(getUserFolder(), userFolder, callerPrincipal);
                ServiceLogger.logDebug(6620002, userName, 6);
            } catch (NoPrivilegeException ex) {
                ServiceLogger.logError(ex, 5);
                ServiceLogger.logDebug(6620003, userName, 6);
            }

        }
    }

    /**
     * Builds the lookup key of a path: the path is upper-cased,
     * except the user name part of a user folder path.
     *
     * @param aNodeName
     * @return
     */
    private String clearPermissions(String aNodeName) {
        String tmpName = null;
        if (aNodeName.startsWith("/USERFOLDERPATH")) {
            // The search starts one past the prefix so it finds the slash after the user name:
            // "/USERFOLDERPATH/Bob/Sales" becomes "/USERFOLDERPATH/Bob/SALES", while "/Pub/a"
            // becomes "/PUB/A". Public lookups are therefore case-insensitive and user names
            // case-sensitive.
            int index = aNodeName.indexOf("/", "/USERFOLDERPATH".length() + 1);
            int len = index;
            if (index > -1) {
                String nodeName = aNodeName.substring(index);
                tmpName = aNodeName.substring(0, len) + nodeName.toUpperCase();
            } else {
                tmpName = aNodeName;
            }
        } else {
            tmpName = aNodeName.toUpperCase();
        }
        return tmpName;
    }

    /**
     * get max version amount for dynamic result
     *
     * @return int, the version mount
     */
    public int getDynamicResultMaxVersionAmount(String resultPath) {
        // The table answers -1 when no row exists; that is reported as 0, no limit.
        int versionAmount = dynamicNodeTable.getMaxVersionAmount(resultPath);
        if (versionAmount == -1) {
            versionAmount = 0;
        }
        return versionAmount;
    }


    /**
     * set max version amount for dynamic result
     *
     * @param resource, the report
     * @param maxVersionAmount, the new version amount
     */
    public void setDynamicResultMaxVersionAmount(Resource resource, int maxVersionAmount) {
        if (resource.getResourceType() != 2) {
            return;
        }
        String resultPath = resource.getAbsolutePath();
        // Only report resources below a stored folder with a real directory are handled; that
        // folder's path is stored as the row's root. A missing row is created as a report-type
        // dynamic node, an existing one updated, and a positive limit then prunes the report's
        // results in the version service under its resource-map number.
        String origReportPath = findRealPathParent(resultPath);
        if (origReportPath == null || origReportPath.length() == 0) {
            return;
        }
        if (maxVersionAmount <= 0)
            maxVersionAmount = 0;
        int maxVerAmount = dynamicNodeTable.getMaxVersionAmount(resource.getAbsolutePath());
        if (maxVerAmount != maxVersionAmount) {
            if (maxVerAmount == -1) {
                dynamicNodeTable.addRecord(resultPath, origReportPath, resource.getRealDir(),
                        (byte) 1, resource.isEnableArchivePolicy(), false,
                        resource.getAclID(), resource.getDescription(), maxVersionAmount,
                        resource.isEnableLinkedCatalog(),
                        resource.getLinkedCatalog(), resource.isUseInherited());
            } else {
                dynamicNodeTable.updateMaxVersionAmount(resultPath, maxVersionAmount);
            }
            resource.setMaxVersionAmount(maxVersionAmount);
        }
        // adjust version immediately
        if (maxVersionAmount > 0) {
            versionService.adjustVersion(getDynamicResourceID(resource.getAbsolutePath(), (byte) 1),
                    3, maxVersionAmount);
        }
    }

    /**
     * get the resource no from ResourceMapTable, if not exist, add one.
     *
     * @param resourceName: the resource name
     * @param resourceType: the resource type(catalog/report)
     * @return int: the resource no.
     */
    public int getDynamicResourceID(String resourceName, byte resourceType) {
        // A path seen for the first time gets a new map row of the given type, so later calls with
        // the same path return the same number.
        int resourceNo = resourceMapTable.getResNumber(resourceName);
        if (resourceNo == -1) {
            resourceNo = resourceMapTable.addRecord(resourceName, resourceType);
        }
        return resourceNo;
    }

    /**
     * find the real orig report path of a resultPath.
     * recursively find it's parent.
     *
     * @param resultPath : the dynamic result path.
     * @return String: the orig report path. or return null.
     */
    private String findRealPathParent(String resultPath) {
        // Walks up to the nearest stored node: a folder with a real path returns its path,
        // anything else null. For example "/Pub/a/r.cls" with only "/Pub" stored and mapped to a
        // directory returns "/Pub"; "/r.cls" returns "/" without checking the root.
        if (resultPath == null || resultPath.length() == 0)
            return null;
        String parentPath = null;
        int index = resultPath.lastIndexOf("/");
        if (index > 0) {
            parentPath = resultPath.substring(0, index);
            NodeImpl dynamicNode = (NodeImpl) pathNodes.get(clearPermissions(parentPath));
            if (dynamicNode == null)//find it's parent.
            {
                return findRealPathParent(parentPath);
            } else {
                if (dynamicNode.getNodeType() == 1) {
                    String realFolder = ((Folder) dynamicNode).getRealPath();
                    if (realFolder == null || realFolder.length() == 0)
                        return null;
                    return parentPath;
                } else {
                    return null;
                }
            }
        } else if (index == 0) {
            return "/";
        } else {
            return null;
        }
    }

    /**
     * Writes the missing dynamic-node row for a node whose settings changed: type 0 for folders, 2
     * for catalogs and 1 for other resources, the codes loadDynamicNode reads back, with the
     * nearest stored folder as root and a version limit of 0. A node without such an ancestor is
     * not saved.
     */
    private void saveDynamicNode(Node dirtyNode) {
        String path = dirtyNode.getAbsolutePath();
        String origReportPath = findRealPathParent(path);
        if (origReportPath == null || origReportPath.length() == 0) {
            return;
        }
        if (dirtyNode.getNodeType() == 1) {
            dynamicNodeTable.addRecord(path, origReportPath, ((Folder) dirtyNode).getRealPath(),
                    (byte) 0, ((Folder) dirtyNode).isEnableArchivePolicy(), false,
                    dirtyNode.getAclID(), dirtyNode.getDescription(), 0,
                    dirtyNode.isEnableLinkedCatalog(), dirtyNode.getLinkedCatalog(), dirtyNode.isUseInherited());
        } else {
            byte type = 0;
            if (((Resource) dirtyNode).getResourceType() == 1) {
                type = 2;
            } else {
                type = 1;
            }
            dynamicNodeTable.addRecord(path, origReportPath, ((Resource) dirtyNode).getRealDir(),
                    type, ((Resource) dirtyNode).isEnableArchivePolicy(), false,
                    dirtyNode.getAclID(), dirtyNode.getDescription(), 0,
                    dirtyNode.isEnableLinkedCatalog(), dirtyNode.getLinkedCatalog(), dirtyNode.isUseInherited());

        }
    }

    /**
     * Gets all the invalid report paths, both in the resource map
     * and in dynamic_node.
     *
     * @param userName
     * @return Vector: the invalid paths
     * @throws NoPrivilegeException
     */
    public Vector getAllInvalidDynamicNodes(String userName) throws NoPrivilegeException {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }

        Vector v = new Vector();
        // A resource-map path is listed when it now belongs to a stored node or no longer resolves
        // for userName.
        Vector pathList = resourceMapTable.getAllResources();
        for (int i = 0; i < pathList.size(); i++) {
            String path = (String) pathList.elementAt(i);
            if (pathNodes.get(clearPermissions(path)) != null) {
                v.addElement(path);
            } else {
                try {
                    if (getNodeByPath(path, userName) == null)
                    //neq real file.
                        v.addElement(path);
                } catch (UnknownResource e) {
                    v.addElement(path); //real catalog or report file has been deleted.
                }
            }
        }
        // A dynamic-node row is listed when its root is gone or not a folder, when the root's real
        // directory or the node's file is missing, or when the file path does not start with the
        // root's real path; paths already listed are skipped.
        Vector tmpList = dynamicNodeTable.getAllRecords();
        for (int i = 0; i < tmpList.size(); i++) {
            DynamicNodeRecord n = (DynamicNodeRecord) tmpList.elementAt(i);
            String nodePath = n.getName();
            if (v.contains(nodePath))
                continue;//already in the list.
            String rootPath = n.getRoot();
            if (pathNodes.get(clearPermissions(rootPath)) == null) {
                v.addElement(nodePath); //rootPath does not exist.
            } else {
                Node node = (Node) pathNodes.get(clearPermissions(rootPath));
                if (node.getNodeType() != 1) {
                    v.addElement(nodePath); //rootPath is not a folder node.
                    continue;
                }
                String rootRealPath = ((Folder) node).getRealPath();
                File rootPathFile = new File(rootRealPath);
                String nodeRealPath = n.getrealPath();
                File nodeRealFile = new File(nodeRealPath);
                if (!rootPathFile.exists()
                        || !nodeRealFile.exists()
                        || !(nodeRealPath.startsWith(rootRealPath))) {
                    v.addElement(nodePath); //rootPath or nodePath is not a real file.
                }
            }
        }
        return v;
    }

    /**
     * Delete the selected invalid paths.
     *
     * @param userName
     * @param v        : the path list, all the path store in the vector
     *                 must be selected by an admin user.
     * @throws NoPrivilegeException
     */
    public void deleteInvalidDynamicNodes(String userName, Vector v) throws NoPrivilegeException {
        User user = null;
        try {
            user = securityService.getUser(userName);
        } catch (NoSuchUserException e) {
            if (!ServerEnv.needSecurity()) // not throw exception if security is off
            {
            } else {
                throw new NoPrivilegeException(e);
            }
        }

        //check whether input vector include invalid paths
        Vector validList = getAllInvalidDynamicNodes(userName);
        // The invalid list is computed again and only paths on it are removed, so a valid path
        // passed in is ignored.
        if (validList == null || validList.size() == 0 || v == null || v.size() == 0) {
            return;
        }
        for (int i = 0; i < v.size(); i++) {
            String path = (String) v.elementAt(i);
            if (!validList.contains(path))
                continue;
            removeInvalidDynamicNode(path, userName);
        }
    }

    /**
     * Removes everything tied to one file-backed path: the results of the catalog (map type 2) or
     * report, their version rows through removeVersion with its DELETE checks, the map row, and
     * finally the dynamic-node row with its ACL. Results are fetched before the version service
     * drops them so their version rows can still be found.
     */
    private void removeInvalidDynamicNode(String path, String userName) throws NoPrivilegeException {
        Vector currentList = null;
        ResourceMapRecord rec = (ResourceMapRecord) resourceMapTable.getRecord(path);
        if (rec != null) {
            //firstly get all the results corresponding to the catalog/report needed to be deleted.
            if (rec.getResourceType() == 2) {
                currentList = versionService.getResultByCatalog(rec.getResNumber());
                versionService.removeResultsByCatalog(rec.getResNumber());
            } else {
                currentList = versionService.getResultByReport(rec.getResNumber());
                versionService.removeVersions(rec.getResNumber(), 3);
            }
            //secondly delete records in version_node table. 
            for (int i = 0; i < currentList.size(); i++) {
                ResultInfo result = (ResultInfo) currentList.elementAt(i);
                int resNo = result.getResID();
                int versionNo = result.getVersionNumber();
                try {
                    VersionNodeRecord versionRecord = versionNodeTable.getRecord(resNo, versionNo);
                    if (versionRecord != null) {
                        int id = versionRecord.getID();
                        removeVersion(id, userName);
                    }
                } catch (SQLException e) {
                    ServiceLogger.logError(e.getMessage());
                } catch (NoPrivilegeException e) {
                    throw new NoPrivilegeException(e);
                }
            }
            //finally delete records in resource_map_table.
            resourceMapTable.deleteRecord(rec.getResNumber());
        }
        //delete records in dynamic_node_table.
        Node n = loadDynamicNode(path);
        if (n != null) {
            securityService.clearPermissions(n);
            dynamicNodeTable.deleteRecord(path);
        }
    }

    /**
     * Rebuilds a node from its dynamic-node row alone, without touching the file system: type 0
     * gives a folder, 2 a catalog, anything else a report with a dynamic result at the same path;
     * no row gives null.
     */
    private Node loadDynamicNode(String path) {
        ResourceNodeRecord r = null;
        ResourceInfo entity = null;
        ResourceImpl result = null;
        NodeImpl n = null;
        DynamicNodeRecord dr = (DynamicNodeRecord) dynamicNodeTable.getRecord(path);
        if (dr != null) {
            if (dr.getNodeType() == 0) {
                FolderRecord fd = new FolderRecord(-1, dr.getName(), "", null, -1, dr.getAclID(),
                        dr.getDescription(), dr.getrealPath(),
                        "", dr.getMaxVersionAmount(), true,
                        dr.isEnableArchivePolicy(), false,
                        true,
                        dr.getEnableDefaultLinkedCatalog(), dr.getDefaultLinkedCatalog(), dr.getUsingInherited());
                fd.setIsDynamic(true);
                n = new FolderImpl(fd);
            } else {
                ResourceNodeRecord result_record = null;
                if (dr.getNodeType() == 2) {
                    r = new ResourceNodeRecord(-1, dr.getName(), "", null, -1, dr.getAclID(), dr.getDescription(), (byte) 1, dr.getrealPath(), dr.getMaxVersionAmount(), true, dr.isEnableArchivePolicy(), false, null, false);
                    entity = new CatalogInfoImpl();
                    ((CatalogInfo) entity).setCatalog(dr.getrealPath());
                } else {
                    r = new ResourceNodeRecord(-1, dr.getName(), "", null, -1, dr.getAclID(), dr.getDescription(), (byte) 2, dr.getrealPath(), dr.getMaxVersionAmount(), true, dr.isEnableArchivePolicy(), dr.getEnableDefaultLinkedCatalog(), dr.getDefaultLinkedCatalog(), dr.getUsingInherited());
                    entity = new ReportInfoImpl();
                    ((ReportInfo) entity).setReportFile(dr.getrealPath());
                    result_record = new ResourceNodeRecord(-1, dr.getName(), null, null, -1, -1, "result of report from real path", (byte) 3, "", 0, false, true, false, null, false);
                    result_record.setIsDynamic(true);
                    result = new ResourceImpl(result_record);
                    ((NodeImpl) result).setAbsolutePath(path);
                }
                r.setIsDynamic(true);
                Resource realResource = new ResourceImpl(r);
                entity.setCreatedTime(System.currentTimeMillis());
                entity.setName(dr.getName());
                entity.setVersionNumber(1);

                ((NodeImpl) realResource).setAbsolutePath(path);
                ((ResourceImpl) realResource).setEntity(entity);
                if (dr.getNodeType() == 1)
                    realResource.setResult(result);
                n = (NodeImpl) realResource;
            }
        }
        return n;
    }

    public ResourceAliasManagerImpl getResourceAliasManager() {
        return aliasManager;
    }

    // check node and its' aliases if has.
    public Node checkNode(Node node, String aliasPath, String userName) {
        // Returns a copy: an alias node gets its alias's resource path, a node below an alias gets
        // the parent alias path joined with the part of its own path past the resource path's
        // length, and other nodes keep their path; the original stays unchanged.
        NodeImpl n = (NodeImpl) ((NodeImpl) node).clone();
        if (aliasManager.isAliasNode(node.getAbsolutePath(), userName)) {
            ResourceAlias alias = aliasManager.getAlias(node.getAbsolutePath(), userName);
            n.setAbsolutePath(alias.resourcePath());
        } else if (aliasManager.isAliasSubNode(node.getAbsolutePath(), userName)) {
            ResourceAlias parent = aliasManager.getParentAlias(node.getAbsolutePath(), userName);
            String realPath = parent.aliasPath();
            if (realPath.endsWith("/")) {
                realPath = realPath.substring(0, realPath.lastIndexOf("/")) + node.getAbsolutePath().substring(parent.resourcePath().length());
            } else {
                realPath = realPath + node.getAbsolutePath().substring(parent.resourcePath().length());
            }
            n.setAbsolutePath(realPath);
        }
        return n;
    }


    /**
     * Admin-only full content tree under a node at "/Public Reports"; every node type is included
     * without permission checks and the user-folder container is left out, while non-admins get
     * null.
     */
    public UITree getCompleteTree(String userName) {
        if (!securityService.isAdminUser(userName))
            return null;

        // the root node path is "/Public Reports".

        UITree ui = new UITree(null, null, "/" + "Public Reports", "Public Reports", String.valueOf(rootFolder.getNodeType()), null);
        UINode uiRoot = ui.getRoot();
        addContentNodes(rootFolder, uiRoot);
        return ui;
    }

    /**
     * Adds all children of a folder, recursing into folders; a non-folder ends the recursion.
     */
    private void addContentNodes(Node n, UINode ui) {
        NodeImpl curImpl = null;
        if (n.getNodeType() != 1)
            return;
        else {
            Vector v = ((FolderImpl) n).getChildren();
            int s = v.size();
            for (int i = 0; i < s; i++) {
                curImpl = (NodeImpl) v.elementAt(i);
                if (curImpl.getAbsolutePath().equals("/USERFOLDERPATH"))
                    continue;
                addContentNodes(curImpl, ui.addChild(curImpl.getAbsolutePath(), curImpl.getName(), String.valueOf(curImpl.getNodeType()), null));
            }
        }
    }

    /**
     * Remove user folders for deleted users. Only effective if auto cleanup of user folders is enabled.
     */
    public void cleanupUserFolder() {
        if (ServerEnv.isAutoCleanupUserFolder()) {
            // Each user folder whose name the security service no longer knows is removed as the
            // built-in system user.
            Enumeration enm = this.getUserFolder().getChildren().elements();
            while (enm.hasMoreElements()) {
                String uName = ((Node) enm.nextElement()).getName();
                try {
                    this.securityService.getUser(uName);
                } catch (NoSuchUserException ex) {
                    removeUserFolder(uName, "JReport_System_User");
                }
            }
        }

    }

    /**
     * Upgrades report files to the current schema. For each indexed report the first catalog in
     * its folder is taken, and reports without one or already on the current schema are skipped;
     * the rest are overwritten in place or converted into a work directory and republished as a
     * new version described "converted report". Reports under "/USERFOLDERPATH" take the
     * user-folder branch only when scopeUserFolder is set. Catalogs get their FML saved when it
     * needs compiling; failures are logged, and null is returned.
     */
    public String convertReports(String userName, boolean scopePublic, boolean scopeUserFolder, boolean overwriteReportFiles) {
        Converter converter = ConverterFactory.getConverter();

        String jrsHome = ServerEnv.getReportHome();
        // The work directory is the report home plus "temp/convertFilesInWebUI", so "/opt/home"
        // gives "/opt/home/temp/convertFilesInWebUI"; it is created when missing.
        String convertedFilesDir = jrsHome;
        if (!jrsHome.endsWith(File.separator)) {
            convertedFilesDir = convertedFilesDir + File.separator + "temp" + File.separator + "convertFilesInWebUI";
        } else {
            convertedFilesDir = convertedFilesDir + "temp" + File.separator + "convertFilesInWebUI";
        }
        File convertedDir = new File(convertedFilesDir);
        if (!convertedDir.exists()) {
            convertedDir.mkdirs();
        }
        Enumeration enm = this.pathNodes.elements();
        while (enm.hasMoreElements()) {
            Node n = null;
            Object obj = enm.nextElement();
            n = (Node) obj;
            if (n != null && n.getNodeType() == 2) {
                Resource resource = (Resource) n;
                String nodePath = n.getAbsolutePath();
                ResourceInfo rInfo = resource.getEntity();
                int type = rInfo.getResourceType();
                if (type == 2) { //Report.
                    String reportFile = rInfo.getRealPath();
                    String catalogFile = convertRptSchema(resource);
                    if (catalogFile == null) {
                        continue;
                    }
                    boolean needConvert = false;
                    try {
                        needConvert = converter.isPreviousReportSchema(reportFile);
                    } catch (ReadFailureException ex) {
                        ServiceLogger.logError(ex);
                        continue;
                    } catch (JetRptReportIOException ex) {
                        ServiceLogger.logError(ex);
                        continue;
                    }
                    if (!needConvert) {
                        continue; //already meeting new schema, not need to convert.
                    }
                    if (scopeUserFolder && nodePath.startsWith("/USERFOLDERPATH")) { //For converting the report in a user folder.
                        if (overwriteReportFiles) { //overwrite the old repository.
                            try {
                                converter.convertRptSchema(catalogFile, reportFile, reportFile);
                            } catch (ReadFailureException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (UniverseFileException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (JUpgradeNotSupportedException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (WriteFailureException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            }
                        } else { //Save the converted results to a temp folder.
                            // The converted copy is named after the last segment of the node path.
                            String clsName = (new File(nodePath)).getName();
                            String newClsName = convertedFilesDir + File.separator + clsName;
                            try {
                                converter.convertRptSchema(catalogFile, reportFile, newClsName);
                            } catch (ReadFailureException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (UniverseFileException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (JUpgradeNotSupportedException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (WriteFailureException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            }
                            // The converted file is published like an upload: node type "0"
                            // (report) and "jrs.deploy_from_file" pointing at the work file,
                            // turned into an entity by ResourceToolkit.
                            Hashtable propertyNameValues = new Hashtable();
                            propertyNameValues.put("jrs.node_name", resource.getName());
                            propertyNameValues.put("jrs.deploy_from_file", newClsName);
                            propertyNameValues.put("jrs.node_type", String.valueOf(0));

                            ResourceInfo rsInfo = null;
                            try {
                                rsInfo = ResourceToolkit.createResourceInfo(propertyNameValues, userName, this);
                            } catch (UnknownResource ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            }
                            addVersion(resource, rsInfo, userName, null, "converted report");
                        }
                    } else if (scopePublic) {
                        if (overwriteReportFiles) { //overwrite the old repository.
                            try {
                                converter.convertRptSchema(catalogFile, reportFile, reportFile);
                            } catch (ReadFailureException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (UniverseFileException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (JUpgradeNotSupportedException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (WriteFailureException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            }
                        } else { //Save the converted results to a temp folder.
                            String clsName = (new File(nodePath)).getName();
                            String newClsName = convertedFilesDir + File.separator + clsName;
                            try {
                                converter.convertRptSchema(catalogFile, reportFile, newClsName);
                            } catch (ReadFailureException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (UniverseFileException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (JUpgradeNotSupportedException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            } catch (WriteFailureException ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            }
                            Hashtable propertyNameValues = new Hashtable();
                            propertyNameValues.put("jrs.node_name", resource.getName());

                            propertyNameValues.put("jrs.deploy_from_file", newClsName);
                            propertyNameValues.put("jrs.node_type", String.valueOf(0));

                            ResourceInfo rsInfo = null;
                            try {
                                rsInfo = ResourceToolkit.createResourceInfo(propertyNameValues, userName, this);
                            } catch (UnknownResource ex) {
                                ServiceLogger.logError(ex);
                                continue;
                            }
                            addVersion(resource, rsInfo, userName, null, "converted report");
                        }
                    }
                } else if (type == 1) { //For catalog.
                    String catalogRealPath = rInfo.getRealPath();

                    // The catalog path is split at the last separator into directory with trailing
                    // separator and file name, so "/cat/a.cat" gives "/cat/" and "a.cat".
                    int idx = catalogRealPath.lastIndexOf(File.separator);
                    String fDir = catalogRealPath.substring(0, idx + 1);
                    String thisCatName = catalogRealPath.substring(idx + 1);
                    try {
                        boolean needSaveFml = ServerUtil.needCompileFml(fDir, thisCatName);
                        if (needSaveFml) {
                            ServerUtil.saveCatFml(fDir, thisCatName);
                        }
                    } catch (ReadFailureException ex) {
                        ServiceLogger.logError(ex);
                        continue;
                    } catch (UniverseFileException ex) {
                        ServiceLogger.logError(ex);
                        continue;
                    } catch (FMLFileException ex) {
                        ServiceLogger.logError(ex);
                        continue;
                    } catch (WriteFailureException ex) {
                        ServiceLogger.logError(ex);
                        continue;
                    }
                }

            }

        }

        return null;
    }

    // Returns the real path of the first catalog in the report's folder.
    private String convertRptSchema(Resource rs) {
        // The resource's parent must be a folder; siblings are scanned in child order and the
        // result stays null when none is a catalog.
        String catalogFilePath = null;

        Node p = rs.getParent();
        Folder parent = null;
        if (p.getNodeType() == 1) {
            parent = (Folder) p;
        }
        Vector children = parent.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Node n = (Node) children.elementAt(i);
            if (n.getNodeType() == 2) {
                Resource r = (Resource) n;
                ResourceInfo rInfo = r.getEntity();
                int type = rInfo.getResourceType();
                if (type == 1) {
                    return rInfo.getRealPath();
                }
            }
        }
        return catalogFilePath;
    }

    /**
     * At the root, at the caller's own user folder or without a parent, the server-wide linked
     * catalog applies when enabled. Otherwise a parent with linked catalog enabled gives its own
     * catalog, or defers further up when it inherits, and a parent with it disabled ends the walk
     * with null.
     */
    public String getInheritedLinkedCatalog(Node node, String userName) {
        String result = null;

        String userFolderPath = clearPermissions("/USERFOLDERPATH/" + userName);
        Node parent = node.getParent();
        if (node.isRoot() || node.getAbsolutePath().equalsIgnoreCase(userFolderPath) || parent == null) {
            if (ServerEnv.isEnableLinkedCatalog()) {
                result = ServerEnv.getLinkedCatalog();
            }
            // this is the root node (root and userFolder)
        } else {
            if (parent.isEnableLinkedCatalog()) {
                if (!parent.isUseInherited())  // isUseInherited
                    result = parent.getLinkedCatalog();
                else    // get catalog from its parent if isInherited
                    result = getInheritedLinkedCatalog(parent, userName);
            }
        }
        return result;
    }

    /**
     * whether the catalog is linked.
     *
     * @param nodePath
     * @param catalogName
     * @return
     */
    public boolean isCatalogLinked(String nodePath, String catalogName) {
        // A catalog counts as linked when it is the server-wide linked catalog (ignoring case) or
        // any node row links to it; an SQL error gives false.
        if (ServerEnv.isEnableLinkedCatalog()) {
            if (ServerEnv.getLinkedCatalog().equalsIgnoreCase(catalogName))
                return true;
        }
        Vector c = null;
        try {
            c = nodeTable.getAllNodeIDsByLinkCatalog(catalogName);
            if (c != null && c.size() > 0)
                return true;

        } catch (SQLException e) {
            ServiceLogger.logError(e.getMessage(), 3);
            return false;
        }

        return false;
    }

    /**
     * Marks the viewed format of one result version. A report leads to its result's version, with
     * dynamic reports using the result resource and ID -1; a result resource leads to its own
     * version. Other node types leave resultID 0 and record nothing. The result files for
     * viewFormat, or all files when it is null, get launchType's format marked viewed, and the
     * status goes to the version service.
     */
    public void setResultVersionViewed(String userName, String nodePath, int verNumber, String viewFormat, int launchType) throws NoPrivilegeException, UnknownResource {
        Node node = getNodeByPath(nodePath, userName);
        if (node != null && node.getNodeType() == 2) {
            Resource resource = (Resource) node;
            int resultID = 0;
            Version vr = null;
            if (resource.getResourceType() == 2 && resource.getResult() != null) {
                Resource resultRS = (Resource) resource.getResult();
                String resultPath = resultRS.getAbsolutePath();
                if (getResourceAliasManager().isAliasNode(nodePath, userName) ||
                        getResourceAliasManager().isAliasSubNode(nodePath, userName)) {
                    String resultAliasPath = null;
                    // The part of the result's path beyond the report's path is appended to the
                    // alias path, so the version is looked up under the alias the caller used.
                    resultAliasPath = nodePath + resultPath.substring(resource.getAbsolutePath().length());
                    resultPath = resultAliasPath;
                }
                if (!resource.isDynamic()) {
                    vr = getVersion(resultPath, verNumber, userName);
                    resultID = resultRS.getID();
                } else {
                    vr = getVersion((Resource) resource.getResult(), verNumber, userName);
                    resultID = -1;
                }
            } else if (resource.getResourceType() == 3) {
                vr = getVersion(nodePath, verNumber, userName);
                resultID = resource.getID();
            }
            if (resultID != 0) {
                ResultVersionRecord versionRecord = (ResultVersionRecord) vr.toVersionRecord(this, userName);
                Hashtable formatRecords = versionRecord.getAllReportResultFiles();
                JRResultFiles jrResultSaved = null;
                if (viewFormat != null) {
                    jrResultSaved = (JRResultFiles) formatRecords.get(viewFormat);
                } else {
                    jrResultSaved = (JRResultFiles) versionRecord.getAllResultFiles();
                }
                jrResultSaved.setFormatViewed(JRResultFiles.getFormat(launchType));
                versionService.updateViewedFormats(resultID, resource.getAbsolutePath(), verNumber, viewFormat, jrResultSaved.getFormatViewedStatus());
            }
        }
    }
}
