/*
 * Creates an in-memory HSQLDB table of two orders, wraps it in a catalog and a query through
 * ReportFixture, writes the query's result to a file with UResultFile, and reads that file back
 * with LoadCQR2ResultSet. The writer is closed before the loader opens the file.
 */
package jet.ie;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.List;

import jet.ReportFixture;
import jet.universe.JetUUniverse;
import jet.universe.resultfile.UResultFile;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A query result file the designer writes, loaded as a result set the way the old-version reader loads it. */
class LoadCQR2ResultSetTest {
    @Test
    void loadsTheRowsOfADesignerResultFile(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:loadcqr";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))",
                "INSERT INTO ORDERS VALUES (1, 'Bo', 12.50), (2, 'Al', 7.25)");
        JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", url, "ORDERS");
        ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
        File file = new File(dir.toFile(), "orders.rst");
        // The query is looked up by its resource name, the same name addQuery gave it.
        UResultFile result = new UResultFile(universe, universe.getDatabase().GetQueryByResourceName("Orders"), file);
        result.generateQueryResultFile();
        result.close();

        // loadCQR takes an array of paths, and only one file is passed here.
        ResultSet rs = new LoadCQR2ResultSet().loadCQR(new String[] {file.getPath()});
        List<String> rows = ReportFixture.rows(rs);
        // Sorting makes the check independent of the order the loader returns rows in. Each row
        // reads as its values separated by spaces, with the decimal keeping two places.
        rows.sort(null);
        assertEquals(List.of("1 Bo 12.50", "2 Al 7.25"), rows);
    }
}
