/*
 * Carries one ACL bound to a resource path at a given version. Next to the binding it repeats the
 * name, creator and creation time that an AclRecord holds. It is built through the setters or the
 * full constructor and read through the getters, and AclsWithResourceTable returns it from its
 * lookups.
 */
package jet.server.db.security2;

import java.io.Serializable;
import java.util.Date;

/**
 * A row of the ACLS_WITH_RESOURCE table: the ACL bound to a resource path and version.
 */
public class AclsWithResourceRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The ACL this binding points at, as an int id.
     */
    private int aclID;
    /**
     * With versionNumber, this forms the key that AclsWithResourceTable.getRecord and
     * deleteRecord(String, int) take. The same path at two versions gives two separate rows.
     */
    private String resourcePath;
    private int versionNumber;
    private String name;
    private String creatorName;
    private Date createTime;

    /**
     * Leaves aclID and versionNumber at 0 and the strings and the date at null.
     */
    public AclsWithResourceRecord() {
    }

    public AclsWithResourceRecord(int aclID, String resourcePath, int versionNumber, String name, String creatorName, Date createTime) {
        this.aclID = aclID;
        this.resourcePath = resourcePath;
        this.versionNumber = versionNumber;
        this.name = name;
        this.creatorName = creatorName;
        this.createTime = createTime;
    }

    public int getAclID() {
        return aclID;
    }

    public void setAclID(int aclID) {
        this.aclID = aclID;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    /**
     * Converts a millisecond count into a new Date. The Date overload keeps the caller's own
     * object, so mutating that Date afterwards changes this record.
     */
    public void setCreateTime(long createTime) {
        this.createTime = new Date(createTime);
    }
}
