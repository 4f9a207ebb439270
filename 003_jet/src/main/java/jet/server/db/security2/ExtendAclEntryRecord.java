/*
 * Holds one principal's permissions outside any ACL. Unlike AclEntryRecord, it carries no ACL id,
 * entry id or positive flag. A principal name and type alone pick out the row, which is how
 * ExtendAclEntryTable's lookups, updates and deletes are keyed.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * A row of the extended ACL entries table: the privileges of one principal.
 */
public class ExtendAclEntryRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String principalName;
    private byte principalType;
    private int permissions;

    /**
     * Starts with a null name, type 0 and permissions 0 until the setters run.
     */
    public ExtendAclEntryRecord() {
    }

    public ExtendAclEntryRecord(String principalName, byte principalType, int permissions) {
        this.principalName = principalName;
        this.principalType = principalType;
        this.permissions = permissions;
    }

    public String getPrincipalName() {
        return principalName;
    }

    public void setPrincipalName(String principalName) {
        this.principalName = principalName;
    }

    public byte getPrincipalType() {
        return principalType;
    }

    public void setPrincipalType(byte principalType) {
        this.principalType = principalType;
    }

    public int getPermissions() {
        return permissions;
    }

    public void setPermissions(int permissions) {
        this.permissions = permissions;
    }
}
