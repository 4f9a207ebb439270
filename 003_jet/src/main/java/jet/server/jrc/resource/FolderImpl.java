/*
 * Represents a folder node in the resource tree, keeping its settings in a FolderRecord and its
 * children in a Hashtable keyed by child name. Keys are upper-cased so that name lookups ignore
 * case, except in the folder whose absolute path is /USERFOLDERPATH, where names keep their case.
 * setParent derives the absolute path from the parent's, and setAbsolutePath switches the
 * user-folder flag on, so that step must come before children are added for their keys to keep
 * case. The archive getters depend on each other: the version limit only counts when archiving is
 * on, and archiving only follows the record when the policy is enabled.
 */
package jet.server.jrc.resource;

import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.FolderRecord;
import jet.server.intf.resource.Folder;
import jet.server.intf.resource.Node;
import jet.server.intf.security.User;

public class FolderImpl extends NodeImpl implements Folder {

    private FolderRecord folderRecord;
    private Hashtable children;
    private boolean fakeFolder = false;
    private boolean userFolderRoot = false;

    /**
     * Builds a placeholder folder on an empty FolderRecord and marks it fake for isFakeFolder.
     */
    public FolderImpl() {
        this(new FolderRecord());
        fakeFolder = true;
    }
    
    /**
     * Sets only the name and node type 1; folderRecord and children stay null with this
     * constructor.
     */
    public FolderImpl(String name) {
        super(name);
        this.setNodeType((byte) 1);
    }

    public FolderImpl(FolderRecord record) {
        super(record);
        folderRecord = record;
        children = new Hashtable();
    }
    
    @Override
    public void remove() {
        folderRecord = null;
        children.clear();
        super.remove();
    }

    @Override
    public String getRealPath() {
        return folderRecord.getRealPath();
    }

    public void setRealPath(String realPath) {
        folderRecord.setRealPath(realPath);
    }

    @Override
    public void addChild(Node node) {
    	// Hashtable.contains compares values, so the same node object is not added twice. A
    	// different node whose name gives the same key replaces the existing entry.
    	if(!children.contains(node)) {
    		children.put(childKey(node.getName()), node);
    	}
    }

    @Override
    public Vector getChildren(User user) {
        Vector result = new Vector();
        Enumeration elements = children.elements();
        while (elements.hasMoreElements()) {
            result.addElement(elements.nextElement());
        }
        return result;
    }
    
    /**
     * Returns a new Vector snapshot, so callers can change it without touching the child table.
     */
    @Override
    public synchronized Vector getChildren() {
        Vector result = new Vector();
        Enumeration elements = children.elements();
        while (elements.hasMoreElements()) {
            result.addElement(elements.nextElement());
        }
        return result;
    }

    /**
     * Sales is stored and found as SALES, so hasChild("sales") is true. In the user folder root,
     * Sales and sales are distinct keys.
     */
    private String childKey(String name) {
        return userFolderRoot ? name : name.toUpperCase();
    }

    @Override
    public boolean removeChild(Node node) {
    	if(children.containsKey(childKey(node.getName()))) {
    		children.remove(childKey(node.getName()));
            return true;
        }
    	return false;
    }

    @Override
    public String getOwnerName() {
        return folderRecord.getOwnerName();
    }
    
    @Override
    public void setOwnerName(String username) {
        folderRecord.setOwnerName(username);
    }

    /**
     * Grants access only to the user whose name equals the folder's owner name, or to a user that
     * isValidAdminUser accepts. A null owner name leaves only the admin path.
     */
    @Override
    public boolean checkPermission(User user, Permission permission) {
        String ownerFolderID = getOwnerName();
       
		if(!((ownerFolderID != null && ownerFolderID.equals(user.getName())) || this.isValidAdminUser(user)))
            return false;
        
        return true;
    }
    
    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer("FolderImpl@");
        buffer.append(this.hashCode()).append("[").append(super.toString());
        buffer.append(", childNum=").append(children.size());
        buffer.append(", isRoot=").append(this.isRoot());
        buffer.append("]");
        return buffer.toString();
    }
    
    @Override
    public boolean hasChild(String childName) {
    	return children.containsKey(childKey(childName));		
    }
    
    @Override
    public Node getChild(String childname) {
    	return (Node)children.get(childKey(childname));
    }
    
    /**
     * The absolute path is the parent's path, plus a / if it lacks one, plus the record name:
     * parent /a and name b give /a/b, and parent / gives /b. The parent must already have an
     * absolute path.
     */
    @Override
    public void setParent(Node node) {
    	super.setParent(node);
    	String absParentPath = node.getAbsolutePath();
    	if(!absParentPath.endsWith("/"))
    		absParentPath = absParentPath+"/";
	    this.setAbsolutePath(absParentPath+folderRecord.getName());		
    }

    @Override
    public PathInfo toPathInfo(String propBasePath) {
        PathInfoImpl pInfo = super.getPathInfo(propBasePath);
        // These values come from the effective getters, not straight from the record, so a
        // disabled archive policy reports archiving as on.
        pInfo.setRealPath(getRealPath());
        pInfo.setArchiveNewVersion(isArchiveNewVersion());
        pInfo.setMaxVersionAmount(getMaxVersionAmount());
        pInfo.setEnableArchivePolicy(isEnableArchivePolicy());
        pInfo.setShared(isShared());
        pInfo.setEnableDynamicResource(isEnableDynamicResource());
        return pInfo;
    }

    public Vector getPublicChildren() {
		Vector result = new Vector();
		// The key compared is USERFOLDERPATH upper-cased, which matches how childKey stores that
		// name in a parent folder, so the user folder root is left out.
		String userfolder = "/USERFOLDERPATH".substring(1);
		Enumeration elements = children.keys();
		while (elements.hasMoreElements()) {
			String key = (String)elements.nextElement();
			if(!key.equals(userfolder.toUpperCase())) {
				result.addElement(children.get(key));
			}
		}
		return result;
	}

    @Override
    public boolean setProperties(Hashtable properties) {
        boolean hasChanged = false;
        // Missing or unparsable values fall back to 0 for the version limit and to false for each
        // flag. A missing real path becomes null.
        int newMaxVersionAmount = CSUtil.parseInt((String) properties.get("jrs.maxversion"), 0);
        boolean newArchiveStatus = CSUtil.getBoolean((String) properties.get("jrs.archive_new_version"), false);
        String newRealPath = (String) properties.get("jrs.node_real_path");
        boolean newEnableArchivePolicy = CSUtil.getBoolean((String) properties.get("jrs.enable_archive_policy"), false);
        boolean newShared = CSUtil.getBoolean((String) properties.get("jrs.node_share"), false);
        boolean newEnableDynamicResource = CSUtil.getBoolean((String) properties.get("jrs.enable_dynamic_resource"), false);
        
        // The real path comparison ignores case, so C:/A against c:/a counts as unchanged on its
        // own. When anything differs, all six values are written together, including the unchanged
        // ones.
        if (newMaxVersionAmount != folderRecord.getMaxVersionAmount()
        || newArchiveStatus != folderRecord.isArchiveNewVersion() 
        || (newRealPath == null && folderRecord.getRealPath() != null) 
        || (newRealPath != null && newRealPath.equalsIgnoreCase(folderRecord.getRealPath()) == false)
        || (newEnableArchivePolicy != folderRecord.isEnableArchivePolicy())
        || (newShared != folderRecord.isShared())
        || (newEnableDynamicResource != folderRecord.isEnableDynamicResource())
        ) {
            hasChanged = true;            
            folderRecord.setMaxVersionAmount(newMaxVersionAmount);
            folderRecord.setArchiveNewVersion(newArchiveStatus);
            folderRecord.setRealPath(newRealPath);
            folderRecord.setEnableArchivePolicy(newEnableArchivePolicy);
            folderRecord.setShared(newShared);
            folderRecord.setEnalbeDynamicResource(newEnableDynamicResource);
        }
        return hasChanged;
    }

    @Override
    public boolean isArchiveNewVersion() {
        // With the policy off, archiving is reported as on whatever the record holds.
        if(isEnableArchivePolicy())
            return folderRecord.isArchiveNewVersion();
        else
            return true;
    }
    
    @Override
    public boolean isEnableArchivePolicy() {
        return folderRecord.isEnableArchivePolicy();
    }
    
    @Override
    public int getMaxVersionAmount() {
        // Returns 0 when archiving is off: policy on, archive off and a record limit of 5 give 0.
        if(isArchiveNewVersion())
            return folderRecord.getMaxVersionAmount();
        else
            return 0;        
    }
    
    public void setMaxVersionAmount(int maxCount) {
        folderRecord.setMaxVersionAmount(maxCount);
    }
    
    public boolean isShared() {
        return folderRecord.isShared();
    }
    
    public void setShared(boolean data) {
        folderRecord.setShared(data);
    }
    
    public void replaceChildName(String oldName, String newName) {
        // Only re-keys the entry; the node's own name is not changed here. An unknown old name
        // does nothing.
        Object node = children.remove(childKey(oldName));
        if(node != null)
            children.put(childKey(newName), node);
    }

    @Override
    public boolean isEnableDynamicResource() {
        return folderRecord.isEnableDynamicResource();
    }
    
    public void setEnableDynamicResource(boolean data) {
        folderRecord.setEnalbeDynamicResource(data);
    }
    
    @Override
    public boolean isFakeFolder() {
        return fakeFolder;
    }
    
    @Override
    public void setAbsolutePath(String absPath) {
        super.setAbsolutePath(absPath);
        // The flag is only ever set to true here and is never reset when the path changes later.
        if(this.getAbsolutePath().equals("/USERFOLDERPATH"))
        	userFolderRoot = true;
    }
    
}
