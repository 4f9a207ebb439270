/*
 * Holds one role row as a mutable bean: a role name, the name of its parent role, a builtin flag
 * and a description, set all at once or through setters.
 */
package jet.server.db.security;

/**
 * A row of the ROLES_1 table.
 */
public class RoleRecord {

    private String name;
    /**
     * Held as a name rather than a RoleRecord, so reaching the parent needs another lookup by
     * name.
     */
    private String parentRole;
    private boolean builtin;
    private String description;

    /**
     * Fields stay null and builtin false until set.
     */
    public RoleRecord() {
    }

    public RoleRecord(String name, String parentRole, boolean builtin, String description) {
        this.name = name;
        this.parentRole = parentRole;
        this.builtin = builtin;
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentRole() {
        return parentRole;
    }

    public void setParentRole(String parentRole) {
        this.parentRole = parentRole;
    }

    public void setBuiltin(boolean builtin) {
        this.builtin = builtin;
    }
}
