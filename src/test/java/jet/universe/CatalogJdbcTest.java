package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbColDesc;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A catalog made on a JDBC database, saved, read back, and its tables and columns taken from the database. */
class CatalogJdbcTest {
    private static final String URL = "jdbc:hsqldb:mem:catalogjdbc";

    @Test
    void createsACatalogOnAJdbcDatabaseAndImportsItsTables(@TempDir Path dir) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))");
        }
        // saving writes the catalog's formula class to the engine's temporary path
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        ConnectionDesc desc = new ConnectionDesc();
        desc.strName = "shop";
        desc.strURL = URL;
        desc.strUser = "SA";
        desc.strPassword = "";
        desc.strDriver = "org.hsqldb.jdbcDriver";

        assertTrue(JetUUniverse.createCatalog(dir.toString(), "sales", desc));
        assertTrue(new File(dir.toFile(), "sales.cat").isFile());
        // a directory that already holds a catalog takes no second one
        assertFalse(JetUUniverse.createCatalog(dir.toString(), "other", desc));

        JetUUniverse universe = JetUUniverse.LoadNoCache(dir.toString(), "sales.cat");
        JetUJDBCConnection conn = (JetUJDBCConnection) universe.getDatabase().getConnection();
        assertEquals(URL, conn.getURL());
        assertEquals("org.hsqldb.jdbcDriver", conn.getJdbcDriver());

        Vector added = conn.addTableViews(null, "PUBLIC", "%", 1);
        assertTrue(added.contains("ORDERS"), added.toString());

        Vector cols = conn.getFieldsOfTable(null, "PUBLIC", "ORDERS");
        assertEquals(3, cols.size());
        DbColDesc customer = (DbColDesc) cols.elementAt(1);
        assertEquals("CUSTOMER", customer.colName);
        assertEquals(Types.VARCHAR, customer.sqlType);
        assertEquals(30, customer.precision);
    }
}
