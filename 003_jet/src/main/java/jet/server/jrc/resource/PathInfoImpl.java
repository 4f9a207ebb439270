/*
 * Serializable snapshot of a node handed to clients, filled through setters by
 * NodeImpl.getPathInfo and ResourceImpl.toPathInfo. Type queries combine nodeType (1 answers
 * isDir, 2 answers isFile) with resourceType (1 catalog, 2 report, 3 result for file nodes), and
 * getNodeType re-maps them into a different code set. setRealPath also captures the file's
 * modification time when that file exists. The user-folder checks match path against a fixed
 * prefix.
 */
package jet.server.jrc.resource;

import java.io.File;
import java.io.Serializable;

import jet.server.api.PathInfo;
import jet.server.api.RptServerException;

public class PathInfoImpl implements PathInfo, Serializable {

    private int nodeID;
    private String userID, path, name, parentPath, description;
    /**
     * Kept non-null: the initializer and setRealPath both use "" instead of null.
     */
    private String realPath = "";
    private byte nodeType;
    private byte resourceType;
    private String[] fileInfo;
    private int maxVersionAmount = 0;
    /**
     * -1 until setLatestVersionNumber is called.
     */
    private int versionNumber = -1;
    private boolean archiveNewVersion = true;
    private boolean enableArchivePolicy = false;
    private boolean shared = false;
    private boolean adhocReport = false;
    
    /**
     * Package-private, unlike the other fields.
     */
    boolean isDynamic = false;
    boolean enableDynamicResource = false;
    
    private boolean isEnableLinkedCatalog = false;
    private String linkedCatalog = null;
    
    private boolean isUseInherited = false;
    private String profileName;

    private long lastModified = 0;
        
    public String getUserID(){
        return this.userID;
    }

    public String getPath(){
        return this.path;
    }

    public String getName(){
        return this.name;
    }

    public String getParentPath(){
        return this.parentPath;
    }

    /**
     * Blank paths come back as "", e.g. "   " gives "".
     */
    public String getRealPath() throws RptServerException {
       return (realPath == null || realPath.trim().length() == 0) ? "" : realPath;
    }

    /**
     * A null description is returned as "".
     */
    public String getDescription(){
        return description == null ? "" : description;
    }

    public boolean isResourceNode(){
        return true;
    }

    public boolean isDir(){
        return nodeType == 1;
    }

    public boolean isFile(){
        return nodeType == 2;
    }

    public boolean isCatalog(){
	return nodeType == 2 && resourceType == 1;
    }

    public boolean isReport(){
	return nodeType == 2 && resourceType == 2;
    }

    /**
     * The suffix test is case-sensitive, so a path ending in ".CLX" does not count.
     */
    public boolean isSelfContainReport(){
       return isReport() && realPath.endsWith(".clx");
    }
    
    public boolean isShared() {
        return shared;
    }

    public String[] getFileInfo() throws RptServerException {
	return fileInfo;
    }

    public boolean isResult(){
	return nodeType == 2 && resourceType == 3;
    }

    public void setDescription(String desc) {
        // The literal text "null" in any case is stored as null, so getDescription then returns
        // "".
        if (desc != null && desc.equalsIgnoreCase("null"))
	    description = null;	    
	else
	    description = desc;
    }

    public void setFileInfo(String[] vcInfo) {
	fileInfo = vcInfo;
    }
    
    public void setName(String name) {
        this.name = name;
    }

    public void setNodeType(byte type) {
        nodeType = type;
    }

    public void setParentPath(String path) {
        parentPath = path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * lastModified (milliseconds since the epoch, from File) changes only when the file exists;
     * otherwise it keeps its previous value, starting at 0.
     */
    public void setRealPath(String realPath) {
        this.realPath = realPath == null ? "" : realPath;
        
        if(this.realPath.length() > 0) {
        	File file = new File(realPath);
        	if(file.exists())
        		this.lastModified = file.lastModified();
        }
    }

    public void setResourceType(byte rt) {
        resourceType = rt;
    }

    public void setUserID(String userName) {
        this.userID = userName;
    }

    public int getID() {
        return nodeID;
    }

    public void setID(int id) {
        nodeID = id;
    }

    public int getMaxVersionAmount(){
        return this.maxVersionAmount;
    }

    public void setMaxVersionAmount(int max) {
        this.maxVersionAmount = max;
    }

    /**
     * Also prints the derived self-contained and ad hoc flags.
     */
    public String toString() {
        return super.toString() + "["
	    + "nodeID=" + nodeID + ", "
	    + "name=" + name + ", "
	    + "path=" + path + ", "
	    + "userID=" + userID + ", "
	    + "realPath=" + realPath + ", "
	    + "description=" + description + ", "
	    + "nodeType=" + nodeType + ", "
	    + "resourceType=" + resourceType + ", "
	    + "selfContainReport=" + isSelfContainReport() + ", "
	    + "adhocReport=" + isAdhocReport() + ", "
	    + "archiveNewVersion=" + archiveNewVersion + ", "
	    + "maxVersionAmount=" + maxVersionAmount + ", "
	    + "enableArchivePolicy=" + enableArchivePolicy + ", "
	    + "shared=" + shared
	    + "]";
    }

    /**
     * Both checks test path and throw if path is null. isOwner matches only the user's own
     * folder and what lies under it, e.g. "ann" does not match "/USERFOLDERPATH/anna".
     */
    public boolean isInUserDir() {
	return path.startsWith("/USERFOLDERPATH");
    }

    public boolean isOwner(String userName){
	String home = "/USERFOLDERPATH/" + userName;
	return path.equals(home) || path.startsWith(home + "/");
    }

    public int getLatestVersionNumber() {
	return versionNumber;
    }

    public void setLatestVersionNumber(int verNum) {
	versionNumber = verNum;
    }

    public boolean isArchiveNewVersion() {
        return archiveNewVersion;
    }

    public void setArchiveNewVersion(boolean archiveNewVersion) {
        this.archiveNewVersion = archiveNewVersion;
    }

    public boolean isEnableArchivePolicy() {
        return enableArchivePolicy;
    }

    public void setEnableArchivePolicy(boolean enableArchivePolicy) {
        this.enableArchivePolicy = enableArchivePolicy;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public boolean isAdhocReport() {
        return adhocReport;
    }

    /**
     * Folders map to 3, reports to 0, catalogs to 2, and anything else to 1. For example, nodeType
     * 2 with resourceType 3 (a result) gives 1.
     */
    public byte getNodeType() {
        if(isDir()) return (byte)3;
        if(isReport()) return (byte)0;
        if(isCatalog()) return (byte)2;
        else return (byte)1;
    }

    public void setAdhocReport(boolean adhocReport) {
        this.adhocReport = adhocReport;
    }

    public boolean isDynamic() {
        return isDynamic;
    }
    
    public void setIsDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }
    public boolean isEnableDynamicResource() {
        return enableDynamicResource;
    }

    public void setEnableDynamicResource(boolean enableDynamicResource) {
        this.enableDynamicResource = enableDynamicResource;
    }

    public boolean isEnableLinkedCatalog() {
        return isEnableLinkedCatalog;
    }

    public void setEnableLinkedCatalog(boolean isEnableLinkedCatalog) {
        this.isEnableLinkedCatalog = isEnableLinkedCatalog;
    }

    public String getLinkedCatalog() {
        return linkedCatalog;
    }

    public void setLinkedCatalog(String linkedCatalog) {
        this.linkedCatalog = linkedCatalog;
    }

    public boolean isUseInherited() {
        return isUseInherited;
    }

    public void setUseInherited(boolean isUseInherited) {
        this.isUseInherited = isUseInherited;
    }

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public String getProfileName() {
		return this.profileName;
	}

	public long getLastModified() {
		return lastModified;
	}
}
