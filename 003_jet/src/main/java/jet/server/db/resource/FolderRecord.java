/*
 * Holds one folder's stored fields in memory on top of the shared node fields, fixing the parent's
 * node type code to 1 in both constructors. The full constructor fills every field at once, while
 * the no-argument constructor leaves the folder fields at Java defaults (null, 0, false) for the
 * setters to fill afterwards.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * Folder field information.
 */
public class FolderRecord extends NodeRecord {
	protected String realPath;
	protected String ownerName;
	protected int maxVersionAmount;
	protected boolean archiveNewVersion;
	protected boolean enableArchivePolicy;
	protected boolean shared;
	protected boolean enableDynamicResource;
	
	public FolderRecord(int id, String name, String root, Date lastModified, int version, int aclID, 
			String description,
			String realPath,
			String ownerName,
			int maxVersionAmount,
			boolean archiveNewVersion,
			boolean enableArchivePolicy,
			boolean shared,
			boolean enableDynamicResource,
			boolean enableLinkedCat, 
			String linkedCat,
			boolean useInherited){
		
		// The type code 1 is fixed here rather than taken as an argument, so every FolderRecord
		// carries the same type whichever constructor built it.
		super(id, name, root, lastModified, version, (byte) 1, aclID,description, enableLinkedCat, linkedCat, useInherited);
		// A null real path becomes an empty string, so getRealPath returns non-null after this
		// constructor; setRealPath and the no-argument constructor skip this rule, so null is
		// still possible there.
		this.realPath = (realPath == null ? "" : realPath);
		this.ownerName = ownerName ;
		this.maxVersionAmount = maxVersionAmount;
		this.archiveNewVersion = archiveNewVersion;
		this.enableArchivePolicy = enableArchivePolicy;
		this.shared = shared;
		this.enableDynamicResource = enableDynamicResource;
	}
	
	public FolderRecord(){
		super((byte) 1);
	}
	
	public String getRealPath() {
		return realPath;
	}
	
	public String getOwnerName(){
		return ownerName;
	}
	
	public void setOwnerName(String name){
		ownerName = name;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}

	/**
	 * Wraps the parent's represent() text in brackets and appends the folder fields after it.
	 */
	public String toString() {
		return "["
			+ super.represent()
			+ ", realPath=" + realPath
			+ ", ownerName=" + ownerName
			+ ", maxVersionAmount="+maxVersionAmount
			+ ", archiveNewVersion="+archiveNewVersion
			+ ", enableArchivePolicy="+enableArchivePolicy
			+ ", enableDynamicResource="+enableDynamicResource
			+ "]";
	}

	public int getMaxVersionAmount() {
		return maxVersionAmount;
	}

	public void setMaxVersionAmount(int maxVersionAmount) {
		this.maxVersionAmount = maxVersionAmount;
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

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isEnableDynamicResource() {
		return enableDynamicResource;
	}

	public void setEnalbeDynamicResource(boolean enableDynamicResource) {
		this.enableDynamicResource = enableDynamicResource;
	}
	
}
