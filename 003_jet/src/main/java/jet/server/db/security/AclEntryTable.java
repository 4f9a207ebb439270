package jet.server.db.security;

/**
 * A table of the version 1 security store (see AclEntryTableImpl).
 */
public interface AclEntryTable {

    /**
     * Closes the DataTable the table works on.
     */
    void close();
}
