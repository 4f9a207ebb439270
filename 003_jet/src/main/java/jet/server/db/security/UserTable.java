package jet.server.db.security;

/**
 * A table of the version 1 security store (see UserTableImpl).
 */
public interface UserTable {

    /**
     * Closes the DataTable the table works on.
     */
    void close();
}
