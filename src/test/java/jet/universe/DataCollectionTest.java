/*
 * Checks that DataCollection lists the values of a catalog column: the distinct customers, every
 * shipping date formatted as year-month-day, and a TIME value kept on the 24-hour clock. Each test
 * creates an in-memory HSQLDB table, builds a catalog on it, and then asks getResultSet for a
 * single column by name.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A parameter's value list is fetched from a catalog table column with the engine's own SQL query. */
class DataCollectionTest {
    @Test
    void fetchesTheDistinctValuesOfAColumnAndFormatsDates(@TempDir Path dir) throws Exception {
        // Each test uses its own in-memory database name, so the two tests' tables never meet.
        String url = "jdbc:hsqldb:mem:datacollection";
        // The try-with-resources closes the statement and the connection once the rows are
        // inserted, before the catalog reads them.
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), SHIPPED DATE)");
            s.execute("INSERT INTO ORDERS VALUES (1, 'Bo', DATE '2024-05-17'), (2, 'Al', DATE '2024-05-17'),"
                    + " (3, 'Bo', DATE '2024-06-01')");
        }
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "shop.cat").getPath());
        JetUDatabase db = universe.getDatabase();
        // The catalog's connection uses the same URL and user, so it sees the table just created.
        db.addConnection("shop", "", url, "SA", "", 0, "org.hsqldb.jdbcDriver");
        ((JetUJDBCConnection) db.getConnection()).addTableViews(null, "PUBLIC", "ORDERS", 1);

        DataCollection collection = new DataCollection();
        // true asks for distinct values: three rows hold only two customers. The single vector in
        // the array is compared as a set, since the order of its values is not fixed.
        Vector[] customers = collection.getResultSet(universe, "", "CUSTOMER", (String[]) null, true);
        assertEquals(1, customers.length);
        assertEquals(2, customers[0].size());
        assertEquals(new TreeSet<>(Arrays.asList("Al", "Bo")), new TreeSet<>(customers[0]));

        // false returns every row's value, so the date shared by orders 1 and 2 appears twice. A
        // copy is sorted because the result's order is not fixed.
        Vector[] dates = collection.getResultSet(universe, "", "SHIPPED", (String[]) null, false);
        Vector shipped = new Vector(dates[0]);
        java.util.Collections.sort(shipped);
        assertEquals(Arrays.asList("2024-05-17", "2024-05-17", "2024-06-01"), shipped);
    }

    @Test
    void keepsAnAfternoonTimeOnTheTwentyFourHourClock(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:datacollectiontime";
        jet.ReportFixture.sql(url, "CREATE TABLE SHIFTS (ID INTEGER PRIMARY KEY, STARTS TIME)",
                "INSERT INTO SHIFTS VALUES (1, TIME '13:05:00')");
        JetUUniverse universe = jet.ReportFixture.catalog(dir, "shifts.cat", "shop", url, "SHIFTS");
        // The longer overload, given an empty string and false. The 13:05 start must come back as
        // 13:05:00, not as a 12-hour time such as 01:05:00.
        Vector[] times = new DataCollection().getResultSet(universe, "", "STARTS", (String[]) null, false, "", false);
        assertEquals(Arrays.asList("13:05:00"), times[0]);
    }
}
