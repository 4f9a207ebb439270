package jet.server.db.security;

/**
 * A table of the version 1 security store (see RoleTableImpl).
 */
public interface RoleTable {

    /**
     * Closes the DataTable the table works on.
     */
    void close();
}
