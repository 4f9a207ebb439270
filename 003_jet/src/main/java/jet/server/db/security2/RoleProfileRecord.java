/*
 * Links a parent role to one direct sub role. A role hierarchy is therefore stored as one record
 * per parent and child pair.
 */
package jet.server.db.security2;

import java.io.Serializable;

/**
 * A row of the ROLEPROFILES table: a role and one of its sub roles.
 */
public class RoleProfileRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String roleName;
    private String subRoleName;

    /**
     * Both names start null until set.
     */
    public RoleProfileRecord() {
    }

    /**
     * Takes the parent first and the child second, matching RoleProfileTable.addRecord.
     */
    public RoleProfileRecord(String roleName, String subRoleName) {
        this.roleName = roleName;
        this.subRoleName = subRoleName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getSubRoleName() {
        return subRoleName;
    }

    public void setSubRoleName(String subRoleName) {
        this.subRoleName = subRoleName;
    }
}
