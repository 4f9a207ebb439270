/*
 * Carries one ACL entry row as a mutable bean, filled either all at once by the full constructor
 * or field by field through setters after the no-argument constructor. The granted and denied
 * permission values are held as two separate ints and never combined here.
 */
package jet.server.db.security;

/**
 * A row of the ACL entry table: the entry id, the id of its ACL, the principal (type and name)
 * and the permissions it grants and denies.
 */
public class AclEntryRecord {

    /**
     * Identifies the entry itself, while aclID links it to its ACL.
     */
    private int entryID;
    private int aclID;
    /**
     * A byte code for the kind of principal, read together with principalName.
     */
    private byte principalType;
    private String principalName;
    private int posPermissions;
    private int negPermissions;

    /**
     * Leaves the ids and permissions at 0 and the name null until the setters run.
     */
    public AclEntryRecord() {
    }

    /**
     * Arguments follow the field order declared above.
     */
    public AclEntryRecord(int entryID, int aclID, byte principalType, String principalName,
                          int posPermissions, int negPermissions) {
        this.entryID = entryID;
        this.aclID = aclID;
        this.principalType = principalType;
        this.principalName = principalName;
        this.posPermissions = posPermissions;
        this.negPermissions = negPermissions;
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

    public void setPosPermissions(int posPermissions) {
        this.posPermissions = posPermissions;
    }

    public void setNegPermissions(int negPermissions) {
        this.negPermissions = negPermissions;
    }
}
