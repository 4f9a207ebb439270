/*
 * Holds the attributes shared by every stored node: id, name, creator, creation time, parent id,
 * node type, ACL id, description and linked-catalog settings. The full constructor fills a new
 * node. The no-arg constructor is for records whose fields are assigned directly from a query, as
 * FolderTableImpl.readRecord does. toString wraps the text from the protected represent, which can
 * be overridden.
 */
package jet.server.db.resource;

import java.util.Date;

import jet.server.log.ServiceLogger;

/**
* Базовый тип записи, содержит основные характеристики реcурсов и версий
*/
public class NodeRecord implements Cloneable {
	
	/**
	 * Codes kept in nodeType; FolderTableImpl reads it as a byte from the node table's sixth
	 * selected column.
	 */
	public final static byte NODE_TYPE_FOLDER = 1;
	
	public final static byte NODE_TYPE_RESOURCE = 2;	
	
	public final static byte NODE_TYPE_VERSION = 3;
	
	protected int recordID;

	protected String name;

	protected String creatorName;

	protected Date createTime;

	protected int parentID;

	protected byte nodeType;

	/**
	 * Stays 0 unless a constructor or setAclID assigns it.
	 */
	protected int aclID = 0;

	protected String description;
	
	/**
	 * Set by neither constructor and left out of represent; it changes only through setIsDynamic
	 * and defaults to false.
	 */
	protected boolean isDynamic;
	
	protected boolean isEnableLinkedCatalog = false;
	
	protected String linkedCatalog = null;
	
	protected boolean isUseInherited = false;

	/**
	 * Assigns every field except isDynamic.
	 */
	public NodeRecord(int recordID, String name, String creatorName, Date createTime,
			int parentID, byte nodeType, int aclID, String description, 
			boolean isEnableLinkedCatalog, String linkedCatalog, boolean isUseInherited) {
		this.recordID = recordID;
		this.name = name;
		this.creatorName = creatorName;
		this.createTime = createTime;
		this.parentID = parentID;
		this.nodeType = nodeType;
		this.aclID = aclID;
		this.description = description;
		
		this.isEnableLinkedCatalog = isEnableLinkedCatalog;
		this.linkedCatalog = linkedCatalog;
		this.isUseInherited = isUseInherited;
	}

	/**
	 * Конструктор для разыменования при извлечении записи из бд.
	 * Параметры заполняются при чтении бд.
	 */
	public NodeRecord() {
	}

	/**
	 * Only the type is set; all other fields keep their defaults.
	 */
	public NodeRecord(byte nodeType) {
		this.nodeType = nodeType;
	}

	public int getID() {
		return recordID;
	}

	public String getName() {
		return name;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public int getParentID() {
		return parentID;
	}

	public void setParentID(int parentID) {
		this.parentID = parentID;
	}

	public byte getNodeType() {
		return nodeType;
	}

	public void setNodeType(byte nodeType) {
		this.nodeType = nodeType;
	}

	public int getAclID() {
		return aclID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @see Object#toString()
	 */
	public String toString() {
		return "NodeRecord[" + represent() + "]";
	}

	/**
	 * Lists the fields as "name=value" pairs joined by commas; isDynamic is not included.
	 */
	protected String represent() {
		StringBuffer bf = new StringBuffer();
		bf.append("id=").append(recordID)
			.append(", name=").append(name)		
			.append(", description=").append(description)
			.append(", creatorName=").append(creatorName)
			.append(", createTime=").append(createTime)
			.append(", parentID=").append(parentID)
			.append(", nodeType=").append(nodeType)
			.append(", aclID=").append(aclID)
			.append(", isEnableLinkedCatalog=").append(isEnableLinkedCatalog)
			.append(", linkedCatalog=").append(linkedCatalog)
			.append(", isUseInherited=").append(isUseInherited);
		return bf.toString();
	}

	public void setAclID(int aclID) {
		this.aclID = aclID;
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	public void setIsDynamic(boolean isDynamic) {
		this.isDynamic = isDynamic;
	}
	
	/**
	 * Object.clone copies fields shallowly, so the clone shares the same createTime Date. Because
	 * the class implements Cloneable, the catch branch is not reached and the result is not null.
	 */
	public Object clone() {
		NodeRecord rec = null;
		try {
			rec = (NodeRecord) super.clone();
		}
		catch(CloneNotSupportedException ce) {
			ServiceLogger.logDebug(ce.getMessage());
		}
		return rec;
	}

	/**
	 * @return Returns the isEnableLinkedCatalog.
	 */
	public boolean isEnableLinkedCatalog() {
		return isEnableLinkedCatalog;
	}

	/**
	 * @param isEnableLinkedCatalog The isEnableLinkedCatalog to set.
	 */
	public void setEnableLinkedCatalog(boolean isEnableLinkedCatalog) {
		this.isEnableLinkedCatalog = isEnableLinkedCatalog;
	}

	/**
	 * @return Returns the linkedCatalog.
	 */
	public String getLinkedCatalog() {
		return linkedCatalog;
	}

	/**
	 * @param linkedCatalog The linkedCatalog to set.
	 */
	public void setLinkedCatalog(String linkedCatalog) {
		this.linkedCatalog = linkedCatalog;
	}

	/**
	 * @return Returns the isUseInherited.
	 */
	public boolean isUseInherited() {
		return isUseInherited;
	}

	/**
	 * @param isUseInherited The isUseInherited to set.
	 */
	public void setUseInherited(boolean isUseInherited) {
		this.isUseInherited = isUseInherited;
	}
}
