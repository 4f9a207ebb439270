/*
 * Wraps a persisted NodeRecord as an in-memory tree node. Name, description, type, ACL id and the
 * linked-catalog and inheritance flags are read from and written to the record, while path,
 * parent, ACL object and owner name live only in this object. Callers link nodes with setParent,
 * which also copies the parent's owner name when this node has none. checkPermission falls back to
 * the parent's checkPermission when this node has no ACL. setNodeProperties and
 * setDefaultLinkedCatalogProps apply property tables and report whether anything changed, and
 * getPathInfo flattens the node into a PathInfoImpl for clients.
 */
package jet.server.jrc.resource;

import java.security.acl.Acl;
import java.security.acl.Permission;
import java.util.Hashtable;

import jet.cs.CSUtil;
import jet.server.api.PathInfo;
import jet.server.db.resource.NodeRecord;
import jet.server.intf.resource.Node;
import jet.server.intf.security.User;

public abstract class NodeImpl implements Node, Cloneable {
    /**
     * Backs nearly every getter and setter, so it must be non-null; remove() sets it to null,
     * after which record-backed accessors cannot be used.
     */
    private NodeRecord record;
    /**
     * Stays "" for nodes built from a record until setAbsolutePath is called.
     */
    private String absolutePath = "";
    /**
     * When null, checkPermission defers to the parent's checkPermission.
     */
    private Acl acl = null;
    private Node parent = null;
    private boolean root = false;

    /**
     * Not stored in the record; setParent fills it from the parent only while it is still null.
     */
    private String ownerName = null;
    private Node aclNode = null;

    public NodeImpl() { }

    /**
     * Starts a fresh record with ACL id -1 and the path as given.
     */
    public NodeImpl(String path) {
        absolutePath = path;
        record = new NodeRecord();
        record.setAclID(-1);
    }

    /**
     * 文件夹或文件的说明。
     * @return 说明
     */
    public String getDescription(){
        return record.getDescription();
    }

    public NodeImpl(NodeRecord rec) {
        record = rec;
        // Dynamic records keep root false whatever their parent ID is; other records are root only
        // when their parent ID is -1. For example, record ID 5 with parent -1 ends as root with
        // parent ID 5 and an empty name.
        if (!record.isDynamic())
            root = (record.getParentID() == -1);

        // a root node is its own parent and has an empty name
        if (root) {
            record.setParentID(record.getID());
            if (record.getName().length() != 0)
                record.setName("");
        }
    }

    /**
     * The user argument is not consulted, and the result is always true.
     */
    public boolean setAcl(Acl acl, User user) {
        this.acl = acl;
        return true;
    }

    public Acl getAcl() {
        return acl;
    }

    public boolean removeAcl(User user) {
        acl = null;
        return true;
    }

    public String getName() {
        return record.getName();
    }

    public void rename(String nn) {
        record.setName(nn);
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public Node getParent() {
        return parent;
    }

    /**
     * np must be non-null, because its owner name is read whenever this node has none; an owner
     * already set is kept.
     */
    public void setParent(Node np) {
        parent = np;
        if (getOwnerName() == null)
            setOwnerName(np.getOwnerName());
    }

    /**
     * Clears links to the record, ACL and parent; owner name and absolute path remain.
     */
    public void remove() {
        record = null;
        acl = null;
        parent = null;

        aclNode = null;
    }

    public boolean isRoot() {
    	return root;
    }

    public String getCreatorName() {
        return record.getCreatorName();
    }

    public long getCreateTime() {
        return record.getCreateTime().getTime();
    }

    /**
     * Order: admin hook, then creator-name match, then own ACL, then parent. Here isValidAdminUser
     * returns false, so unless a subclass overrides it, only the creator match short-circuits. The
     * record's creator name must be non-null for the comparison.
     */
    public boolean checkPermission(User user, Permission permission) {
        if (isValidAdminUser(user) || record.getCreatorName().equals(user.getName()))
	    return true;

	if (acl != null)
	    return acl.checkPermission(user, permission);
	else
	    return parent.checkPermission(user, permission);
    }

    /**
     * Hook for subclasses; this implementation grants no one admin rights.
     */
    protected boolean isValidAdminUser(User user) {
    	return false;
    }

    /**
     * Identity is the record ID alone, so two nodes with the same ID are equal even if their paths
     * differ.
     */
    public boolean equals(Object obj) {
        NodeImpl ni = (NodeImpl)obj;
        return this.getID() == ni.getID();
    }

    public int getID() {
        return record.getID();
    }

    public boolean isDynamic(){
        return record.isDynamic();
    }

    public boolean isEnableLinkedCatalog(){
        return record.isEnableLinkedCatalog();
    }
    public void setEnableLinkedCatalog(boolean enableLinkedCatalog){
        record.setEnableLinkedCatalog(enableLinkedCatalog);
    }
    public String getLinkedCatalog(){
        return record.getLinkedCatalog();
    }
    public void setLinkedCatalog(String linkedCatalog){
        record.setLinkedCatalog(linkedCatalog);
    }

    public boolean isUseInherited(){
        return record.isUseInherited();
    }
    public void setUseInherited(boolean useInherited){
        record.setUseInherited(useInherited);
    }

    public int getParentID() {
        return record.getParentID();
    }

    public byte getNodeType() {
        return record.getNodeType();
    }

    protected void setNodeType(byte type) {
        record.setNodeType(type);
    }

    /**
     * Copies record fields and flags into a new PathInfoImpl. The parent path is filled only for
     * non-root nodes, so a non-root node needs its parent set first, and a root's parentPath stays
     * null.
     */
    public PathInfoImpl getPathInfo(String userID) {
	PathInfoImpl pi = new PathInfoImpl();
        pi.setID(record.getID());
        pi.setDescription(record.getDescription());
	pi.setName(record.getName());
	pi.setNodeType(record.getNodeType());
	pi.setPath(getAbsolutePath());
	pi.setUserID(userID);

        pi.setIsDynamic(isDynamic());
        pi.setEnableLinkedCatalog(isEnableLinkedCatalog());
        pi.setLinkedCatalog(getLinkedCatalog());
        pi.setUseInherited(isUseInherited());

        if (!isRoot()) {
	    pi.setParentPath(parent.getAbsolutePath());
        }
	return pi;
    }

    public String toString(){
       StringBuffer sb = new StringBuffer();
       sb.append("record=").append(record).append(", ");
       sb.append("absolutePath=").append(absolutePath).append(", ");
       sb.append("acl=").append(acl);
       
       return sb.toString();
    }

    public void setAbsolutePath(String path) {
        this.absolutePath = path;
    }

    public void setDescription(String desc) {
	record.setDescription(desc);
    }

    /**
     * Returns null here; ResourceImpl overrides it with a filled PathInfo.
     */
    public PathInfo toPathInfo(String userID){
        return null;
    }

    public int getAclID() {
	return record.getAclID();
    }

    public void setAclID(int aclID) {
        record.setAclID(aclID);
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

	/**
	 * Handles a null owner or creator name; true if username matches either one exactly.
	 */
	public boolean isOwnerOrCreator(String username) {
        return (getOwnerName() != null && getOwnerName().equals(username)) || (record.getCreatorName() != null && record.getCreatorName().equals(username));

    }
	
	/**
	 * An alias or a blank name leaves the name alone; otherwise the trimmed name is compared
	 * case-insensitively, so "Sales" to " sales " is not a rename. A null description also leaves
	 * the description unchanged. Returns true if either field was written.
	 */
	public boolean setNodeProperties(Hashtable props){
	       String nname = (String)props.get("jrs.node_name");
	       String desc = (String)props.get("jrs.node_desc");
	       boolean isAlias = CSUtil.getBoolean((String)props.get("jrs.is_alias"), false);
	       
	       boolean changed = false;
	       
	       if(!isAlias && nname != null && nname.trim().length() > 0) {
	    	   nname = nname.trim();
	           if(!nname.equalsIgnoreCase(record.getName())) {
	        	   changed = true;	   
	        	   if(parent.getNodeType() == 1){// keep the parent folder's child entry in step with the new name
	        		   FolderImpl pnode = (FolderImpl)parent;
	        		   pnode.replaceChildName(record.getName(), nname);
	        	   }
	        	   // Set after replaceChildName, which still needs the old name to find the
	        	   // folder's entry.
	        	   record.setName(nname);
	           }
	       } 
	       
	       if(desc != null && (record.getDescription() == null || !desc.equalsIgnoreCase(record.getDescription()))) {
		       changed = true;	   		       
		   	   record.setDescription(desc);
		   }
	       
	       return changed;
	}
	
	/**
	 * Missing boolean properties count as false. If any of the three values differ (the catalog
	 * name is compared case-insensitively, and null matches null), all three are written together.
	 */
	public boolean setDefaultLinkedCatalogProps(Hashtable props){
		boolean changed = false;
	   	
		boolean ele = CSUtil.getBoolean((String)props.get("jrs.enable.linked.catalog"), false);
   	    String lc = (String)props.get("jrs.linked.catalog");
	    boolean usi = CSUtil.getBoolean((String)props.get("jrs.is.use.inherited"), false);
	    
		
	    if(ele != record.isEnableLinkedCatalog() 
	    		|| (lc == null && record.getLinkedCatalog() != null) || (lc != null && !lc.equalsIgnoreCase(record.getLinkedCatalog())) 
	    		|| usi != record.isUseInherited()) {
		   changed = true;
		   record.setEnableLinkedCatalog(ele);
		   record.setLinkedCatalog(lc);
	       record.setUseInherited(usi);
	    }
	    
	    return changed;
	}

   /**
    * The copy shares parent, ACL and owner, but gets its own cloned record so record edits do not
    * reach the original. If cloning fails, the trace is printed and null is returned.
    */
   public Object clone(){
       Node newObj = null;
       try {
           newObj = (Node)super.clone();
           ((NodeImpl)newObj).record = (NodeRecord)record.clone();
       } catch (CloneNotSupportedException e) {
             e.printStackTrace();
       }
       return newObj;
   }

}
