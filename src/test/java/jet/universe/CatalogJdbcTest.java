/*
 * Each test works on its own HSQLDB in-memory database, named by a suffix on the shared URL, so
 * one test's tables never meet another's. The tests cover making and reloading a catalog, taking
 * tables and columns from the database, adding queries from SQL files and a stored procedure, and
 * running queries of two data sources. The rows helper turns any query's result into sorted
 * strings, so results compare without depending on row order.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.ReportFixture;
import jet.connect.DbColDesc;
import jet.connect.DbProcedure;
import jet.formula.ParamDesc;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.universe.resultfile.ResultSetMaker;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.ProcInfo;
import toolkit.db.gui.JdbcDatabase;

/** A catalog made on a JDBC database, saved, read back, and its tables and columns taken from the database. */
class CatalogJdbcTest {
    /**
     * Used as it is by the first test; the others append a suffix to get a separate in-memory
     * database.
     */
    private static final String URL = "jdbc:hsqldb:mem:catalogjdbc";

    @Test
    void createsACatalogOnAJdbcDatabaseAndImportsItsTables(@TempDir Path dir) throws Exception {
        ReportFixture.sql(URL, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))");
        // saving writes the catalog's formula class to the engine's temporary path
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        ConnectionDesc desc = ReportFixture.connection(URL);

        // createCatalog writes sales.cat into the directory and returns true.
        assertTrue(JetUUniverse.createCatalog(dir.toString(), "sales", desc));
        assertTrue(new File(dir.toFile(), "sales.cat").isFile());
        // a directory that already holds a catalog takes no second one
        assertFalse(JetUUniverse.createCatalog(dir.toString(), "other", desc));

        // Reads the catalog back from the directory by its file name.
        JetUUniverse universe = JetUUniverse.LoadNoCache(dir.toString(), "sales.cat");
        JetUJDBCConnection conn = (JetUJDBCConnection) universe.getDatabase().getConnection();
        assertEquals(URL, conn.getURL());
        assertEquals("org.hsqldb.jdbcDriver", conn.getJdbcDriver());

        // Adds the PUBLIC schema's tables and views that match "%", which is all of them, and
        // returns their names.
        Vector added = conn.addTableViews(null, "PUBLIC", "%", 1);
        assertTrue(added.contains("ORDERS"), added.toString());

        // Columns come in table order, so index 1 is CUSTOMER, and VARCHAR(30) gives precision 30.
        Vector cols = conn.getFieldsOfTable(null, "PUBLIC", "ORDERS");
        assertEquals(3, cols.size());
        DbColDesc customer = (DbColDesc) cols.elementAt(1);
        assertEquals("CUSTOMER", customer.colName);
        assertEquals(Types.VARCHAR, customer.sqlType);
        assertEquals(30, customer.precision);
    }

    /** A catalog on a new in-memory database holding ORDERS with three rows. */
    private static JetUUniverse orders(Path dir, String url) throws Exception {
        // Closing the connection leaves the in-memory database and its rows in place for the
        // catalog to query.
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))");
            s.execute("INSERT INTO ORDERS VALUES (1, 'Bo', 12.50), (2, 'Al', 7.25), (3, 'Cy', 30.00)");
        }
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "shop.cat").getPath());
        // The connection the catalog's queries run on: user SA, an empty password and the HSQLDB
        // driver.
        universe.getDatabase().addConnection("shop", "", url, "SA", "", 0, "org.hsqldb.jdbcDriver");
        return universe;
    }

    /** The rows of a query of the data source as its first columns joined by blanks, sorted; the parameters given by name. */
    private static List<String> rows(JetUUniverse universe, String dataSource, String query, Properties values)
            throws Exception {
        ResultSetMaker maker = new ResultSetMaker();
        Vector params = maker.getParameters(universe, dataSource, query);
        ResultSet rs = maker.makeResultSet(universe, dataSource, query, "", new Date(),
                params == null ? null : (ParamDesc[]) params.toArray(new ParamDesc[0]), values);
        List<String> rows = new ArrayList<>();
        int columns = rs.getMetaData().getColumnCount();
        while (rs.next()) {
            // Each row is its columns' getString values joined by blanks, such as "1 Bo 12.50". A
            // DECIMAL(10,2) keeps both decimals.
            StringBuilder row = new StringBuilder(rs.getString(1));
            for (int i = 2; i <= columns; i++)
                row.append(' ').append(rs.getString(i));
            rows.add(row.toString());
        }
        maker.close();
        // Sorted so the assertions do not depend on the order in which the database returns rows.
        rows.sort(null);
        return rows;
    }

    /** A query given as SQL text in a file runs on the connection; a file naming a column the table lacks is refused. */
    @Test
    void importsAQueryGivenAsSqlText(@TempDir Path dir) throws Exception {
        JetUUniverse universe = orders(dir, URL + "sql");
        File sql = new File(dir.toFile(), "big.sql");
        // AMOUNT > 10 keeps orders 1 (12.50) and 3 (30.00) and drops order 2 (7.25).
        Files.writeString(sql.toPath(), "SELECT ID, CUSTOMER, AMOUNT FROM ORDERS WHERE AMOUNT > 10");
        StringBuffer error = new StringBuffer();
        assertTrue(universe.addFileQuery("Big", sql, error), error.toString());
        assertEquals(List.of("1 Bo 12.50", "3 Cy 30.00"), rows(universe, "", "Big", null));

        Files.writeString(sql.toPath(), "SELECT ID, NOPE FROM ORDERS");
        // Refused because ORDERS has no NOPE column, and the message must name that column.
        assertFalse(universe.addFileQuery("Bad", sql, error));
        assertTrue(error.toString().contains("NOPE"), error.toString());
    }

    /** A comment line holding two "--" markers is dropped whole, so the lines after it stay in the query. */
    @Test
    void importsAQueryFileWithACommentLine(@TempDir Path dir) throws Exception {
        JetUUniverse universe = orders(dir, URL + "comment");
        File sql = new File(dir.toFile(), "all.sql");
        Files.writeString(sql.toPath(), "SELECT ID, CUSTOMER\n-- all orders -- by id\nFROM ORDERS");
        StringBuffer error = new StringBuffer();
        assertTrue(universe.addFileQuery("All", sql, error), error.toString());
    }

    /**
     * A stored procedure added as the catalog API adds it (its parameters and result columns asked from the
     * database) returns its result set for the value of the catalog parameter named as its IN parameter.
     */
    @Test
    void runsAStoredProcedureWithAParameter(@TempDir Path dir) throws Exception {
        String url = URL + "proc";
        JetUUniverse universe = orders(dir, url);
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            // The procedure returns one result set: the orders with AMOUNT above its MINAMT
            // argument.
            s.execute("CREATE PROCEDURE BIGORDERS(IN MINAMT DECIMAL(10,2)) READS SQL DATA DYNAMIC RESULT SETS 1"
                    + " BEGIN ATOMIC DECLARE r CURSOR WITH RETURN FOR SELECT ID, CUSTOMER, AMOUNT FROM ORDERS"
                    + " WHERE AMOUNT > MINAMT; OPEN r; END");
        }
        JetUJDBCConnection conn = (JetUJDBCConnection) universe.getDatabase().getConnection();
        // Connected first, because the lookups below use conn.getConnection().
        conn.connect();
        ProcInfo proc = null;
        // Picks BIGORDERS out of all the procedures the database lists; it stays null if none
        // matches.
        for (Object p : ProcInfo.getProcedures(conn.getConnection()))
            if ("BIGORDERS".equals(((ProcInfo) p).getName()))
                proc = (ProcInfo) p;
        // The parameters are fetched first. The result columns are only known from the result set
        // of an actual call, and that call is closed once they are read.
        proc.fetchProcedureParams(conn.getConnection(), conn);
        DbProcedure call = new DbProcedure(new JdbcDatabase(url, "SA", "", "org.hsqldb.jdbcDriver"), proc,
                conn.getQualifiedNamePattern(), conn);
        call.getSupportInfo(conn.getSupportInfo());
        proc.fetchProcColumns(call.getResultSet());
        call.close();
        // Registered in the catalog with the three result columns ID, CUSTOMER and AMOUNT.
        assertEquals(3, conn.addProcedure("BIGORDERS", proc).getFields().size());
        // A catalog parameter named after the IN parameter, MINAMT, with type Number and default
        // 0, supplies the value the procedure gets.
        universe.getDatabase().addParameter(new JetUParameter("MINAMT", "", "Number", "Least amount", new Vector(),
                new Vector(List.of("0")), null, -1, 0));

        Properties values = new Properties();
        values.put("MINAMT", "10");
        // MINAMT 10 keeps 12.50 and 30.00, as the SQL-file query did.
        assertEquals(List.of("1 Bo 12.50", "3 Cy 30.00"), rows(universe, "", "BIGORDERS", values));
    }

    /** A catalog with a second data source on another database: each query runs on its own connection. */
    @Test
    void runsAQueryOfEachOfTwoDataSources(@TempDir Path dir) throws Exception {
        JetUUniverse universe = orders(dir, URL + "first");
        try (Connection c = DriverManager.getConnection(URL + "second", "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ITEMS (SKU VARCHAR(10) PRIMARY KEY, PRICE DECIMAL(10,2))");
            s.execute("INSERT INTO ITEMS VALUES ('a1', 1.50), ('b2', 2.75)");
        }
        // A second catalog database named Stock, with its own connection to the second in-memory
        // database.
        JetUDatabase stock = universe.addDatabase("Stock");
        stock.addConnection("stock", "", URL + "second", "SA", "", 0, "org.hsqldb.jdbcDriver");
        // Pairs of catalog database name and table name; "" names the default database created
        // with the catalog.
        String[][] sources = { { "", "ORDERS" }, { "Stock", "ITEMS" } };
        for (String[] source : sources) {
            JetUDatabase db = universe.getDatabase(source[0]);
            // For each source: import the table, build a query of all its fields by resource name,
            // and add the query under the table's name.
            db.getConnection().addTableViews(null, "PUBLIC", source[1], 1);
            JetUTableView table = db.getConnection().GetTableOrViewByResourceName(source[1]);
            RptPsqlQuery psql = new RptPsqlQuery();
            psql.setUniverse(universe, source[0]);
            psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
            for (Object f : table.getFields())
                psql.addUFieldByName(((JetUField) f).getResourceName());
            db.addQuery(source[1], psql);
        }
        // Saved and read back, so both data sources and their connections must survive in the
        // catalog file.
        assertTrue(universe.Save());
        JetUUniverse reopened = JetUUniverse.LoadNoCache(dir.toString(), "shop.cat");
        assertEquals(List.of("1 Bo 12.50", "2 Al 7.25", "3 Cy 30.00"), rows(reopened, "", "ORDERS", null));
        assertEquals(List.of("a1 1.50", "b2 2.75"), rows(reopened, "Stock", "ITEMS", null));
    }
}
