/*
 * Adds no fields or behavior to GroupRecord, but gives roles their own type, which RoleTable
 * returns.
 */
package jet.server.db.security2;

/**
 * A row of the ROLES table; its columns are those of a row of the GROUPS table.
 */
public class RoleRecord extends GroupRecord {

    private static final long serialVersionUID = 1L;

    public RoleRecord() {
    }

    public RoleRecord(String name, boolean builtin, String description, int type) {
        super(name, builtin, description, type);
    }
}
