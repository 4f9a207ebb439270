/*
 * Holds one ACL entry as a plain serializable bean. It can be built field by field through the
 * no-argument constructor and the setters, or in one call through the full constructor, and is
 * read back through the getters. AclEntryTable returns and builds these records. An entry belongs
 * to one ACL through aclID, and entryID addresses it on its own.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * A row of the ACL entries table: the permissions one principal is granted (or denied) in an ACL.
 */
public class AclEntryRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Identifies this entry by itself: AclEntryTable.updatePermissions takes only this id, with no
     * aclID.
     */
    private int entryID;
    private int aclID;
    /**
     * Together with aclID, principalName and positive, this is the key that
     * AclEntryTable.getAclEntryRecord and the longest deleteRecord overload take.
     */
    private byte principalType;
    private String principalName;
    private boolean positive;
    private int permissions;

    /**
     * Leaves the ints at 0, the type at 0, the name null and positive false until the setters fill
     * them.
     */
    public AclEntryRecord() {
    }

    public AclEntryRecord(int entryID, int aclID, byte principalType, String principalName, boolean positive, int permissions) {
        this.entryID = entryID;
        this.aclID = aclID;
        this.principalType = principalType;
        this.principalName = principalName;
        this.positive = positive;
        this.permissions = permissions;
    }

    public int getEntryID() {
        return entryID;
    }

    public void setEntryID(int entryID) {
        this.entryID = entryID;
    }

    public int getAclID() {
        return aclID;
    }

    public void setAclID(int aclID) {
        this.aclID = aclID;
    }

    public byte getPrincipalType() {
        return principalType;
    }

    public void setPrincipalType(byte principalType) {
        this.principalType = principalType;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }
}
