/*
 * Holds one library resource: the common node fields inherited from NodeRecord plus the resource
 * columns that ResourceNodeTableImpl stores. That table builds a record in two ways. When adding,
 * it calls one of the full constructors, which fix the node type at 2. When reading, it calls the
 * no-arg constructor and then writes every protected field straight from a joined result row. Only
 * the full constructors turn a null realPath into an empty string; setRealPath and the read path
 * store whatever they get.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * The resource in Library.
 * If you modify the data structure, you should modify the VERSION
 * and the fields of ResourceNodeTableImpl at this same time.
 */
public class ResourceNodeRecord extends NodeRecord {
	/**
	 * Values for resourceType, which is stored in the TINYINT column at index 1 of the resource
	 * table.
	 */
	public final static byte RESOURCE_TYPE_CATALOG = 1;
	public final static byte RESOURCE_TYPE_REPORT  = 2;
	public final static byte RESOURCE_TYPE_RESULT  = 3;

	protected byte resourceType;
	protected String realPath;
	protected int maxVersionAmount; // the max value is Integer.MAX_VALUE.
	protected boolean archiveNewVersion;
	protected boolean enableArchivePolicy;
	/**
	 * Stays null unless the 16-argument constructor or setProfileName supplies a value; readRecord
	 * fills it from the table's last column.
	 */
	protected String profileName = null;

	/**
	 * Used by ResourceNodeTableImpl.readRecord, which overwrites every field, including the node
	 * type, from the selected row.
	 */
	public ResourceNodeRecord() {
		super((byte) 2);
	}

	/**
	 * Leaves profileName null. The record ID comes from the node table's nextRecordID when called
	 * from addRecord.
	 */
	public ResourceNodeRecord(
		int recordID,
		String name,
		String creatorName,
		Date createTime,
		int parentID,
		int aclID,
		String description,

		byte resourceType,
		String realPath,
		int maxVersionAmount,
		boolean archiveNewVersion,
		boolean enableArchivePolicy,
		boolean isEnableLinkedCatalog,
		String linkedCatalog,
		boolean isUseInherited
		) {
		super(recordID, name, creatorName, createTime, parentID, (byte) 2, aclID, description, isEnableLinkedCatalog, linkedCatalog, isUseInherited);

		this.resourceType = resourceType;
		// A null path becomes "", so getRealPath never returns null for a record built here.
		this.realPath = realPath == null ? "" : realPath;
		this.maxVersionAmount = maxVersionAmount;
		this.archiveNewVersion = archiveNewVersion;
		this.enableArchivePolicy = enableArchivePolicy;
		return;
	}

	/**
	 * Same as the constructor above, but also takes profileName.
	 */
	public ResourceNodeRecord(
		int recordID,
		String name,
		String creatorName,
		Date createTime,
		int parentID,
		int aclID,
		String description,

		byte resourceType,
		String realPath,
		int maxVersionAmount,
		boolean archiveNewVersion,
		boolean enableArchivePolicy, 
		boolean isEnableLinkedCatalog,
		String linkedCatalog,
		boolean isUseInherited,
		String profileName) {
		super(recordID, name, creatorName, createTime, parentID, (byte) 2, aclID, description, isEnableLinkedCatalog, linkedCatalog, isUseInherited);

		this.resourceType = resourceType;
		this.realPath = realPath == null ? "" : realPath;
		this.maxVersionAmount = maxVersionAmount;
		this.archiveNewVersion = archiveNewVersion;
		this.enableArchivePolicy = enableArchivePolicy;
		this.profileName = profileName;
		return;
	}

	public byte getResourceType() {
		return resourceType;
	}
	public String getRealPath() {
		return realPath;
	}
	public int getMaxVersionAmount() {
		return maxVersionAmount;
	}

	public void setRealPath(String realPath) {
		this.realPath = realPath;
	}
	public void setMaxVersionAmount(int maxVersionAmount) {
		this.maxVersionAmount = maxVersionAmount;
	}

	/**
	 * Builds the common part from super.represent() and appends the resource flags and path;
	 * profileName is not included.
	 */
	public String toString() {
		return
		  "["
		+ super.represent()
		+ ", resourceType=" + resourceType
		+ ", realPath=" + realPath
		+ ", maxVersionAmount=" + maxVersionAmount
		+ ", archiveNewVersion-" + archiveNewVersion
		+ ", enableArchivePolicy=" + enableArchivePolicy
		+ "]";
	}
	public boolean isArchiveNewVersion() {
		return archiveNewVersion;
	}
	public void setArchiveNewVersion(boolean newVersion) {
		archiveNewVersion = newVersion;
	}
	public boolean isEnableArchivePolicy() {
		return enableArchivePolicy;
	}
	public void setEnableArchivePolicy(boolean enableArchivePolicy) {
		this.enableArchivePolicy = enableArchivePolicy;
	}
	public void setProfileName(String profileName)
	{
		this.profileName = profileName;
	}
	public String getProfileName()
	{
		return profileName;
	}
}
