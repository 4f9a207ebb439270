package jet.server.db.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.ResultSet;
import java.util.Properties;

import jet.server.db.Connector;
import jet.server.db.DataTable;

import org.junit.jupiter.api.Test;

/** The ACL entries of the version 1 security store, on an in-memory HSQLDB. */
class AclEntryTableImplTest {

    @Test
    void grantingPermissionsLeavesTheDeniedOnes() throws Exception {
        Properties props = new Properties();
        props.setProperty("driver", "org.hsqldb.jdbcDriver");
        props.setProperty("url", "jdbc:hsqldb:mem:aclentries" + System.nanoTime());
        props.setProperty("user", "sa");
        props.setProperty("password", "");
        DataTable data = new DataTable(new Connector(props));
        AclEntryTableImpl table = AclEntryTableImpl.newInstance(data);
        try {
            assertNotNull(table.addRecord(1, (byte) 0, "alice", 1, 8));
            assertTrue(table.updatePermissions(1, "alice", (byte) 0, 7));
            ResultSet rs = data.getResultSet("ACLENTRYS_1", "posPermissions, negPermissions",
                    "WHERE aclID = 1", false);
            assertTrue(rs.next());
            assertEquals(7, rs.getInt(1));
            assertEquals(8, rs.getInt(2), "the denied bits stay as they were");
            rs.close();
        } finally {
            table.close();
        }
    }
}
