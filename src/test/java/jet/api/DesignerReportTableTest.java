package jet.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.table.JetRptNewTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.DbTools;

/**
 * Through the design API, begun behind Designer.checkUser()'s licence comparison: a catalog with
 * a joined query and a report on it are made, the report takes a table of the query's fields, and
 * both come back the same when reopened.
 */
class DesignerReportTableTest {
    private static final String URL = "jdbc:hsqldb:mem:designertable";

    /** A designer in the state checkUser() leaves once the licence comparison has passed. */
    private static Designer designerBehindCheck(Path dir) throws Exception {
        Designer designer = new Designer(dir.toString(), "sales");
        Field passed = Designer.class.getDeclaredField("SELECTTYPE_STR_NAMES");
        passed.setAccessible(true);
        passed.setBoolean(designer, true);
        return designer;
    }

    @Test
    void createsACatalogAndAReportWithATableAndReopensThem(@TempDir Path dir) throws Exception {
        try (Connection c = DriverManager.getConnection(URL, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE CUSTOMERS (CID INTEGER PRIMARY KEY, NAME VARCHAR(20), CITY VARCHAR(20))");
            s.execute("CREATE TABLE ORDERS (OID INTEGER PRIMARY KEY, CUST_ID INTEGER, AMOUNT DECIMAL(10,2))");
        }
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        Designer designer = designerBehindCheck(dir);
        CatalogAPI catalog = designer.getCatalogAPI();
        ConnectionInfo info = new ConnectionInfo("SA", "", 0, 0, DbTools.sExtraNameChar, DbTools.sQuoteChar, 0,
                DbTools.DEF_DATE_FORMAT, DbTools.DEF_TIME_FORMAT, DbTools.DEF_TIMESTAMP_FORMAT, false, 0, 1);
        assertNotNull(catalog.insert(false, "shop", "shop", URL, "org.hsqldb.jdbcDriver", info));
        assertNotNull(catalog.insert(null, "PUBLIC", "CUSTOMERS", CatalogAPI.TABLE));
        assertNotNull(catalog.insert(null, "PUBLIC", "ORDERS", CatalogAPI.TABLE));
        assertNotNull(catalog.insert("BigOrders", CatalogAPI.QUERY));
        assertTrue(catalog.set("BigOrders", "CUSTOMERS", "NAME", false));
        assertTrue(catalog.set("BigOrders", "CUSTOMERS", "CID", false));
        assertTrue(catalog.set("BigOrders", "ORDERS", "AMOUNT", false));
        assertTrue(catalog.set("BigOrders", "ORDERS", "CUST_ID", false));
        assertTrue(catalog.set("BigOrders", "CUSTOMERS", "CID", "=", "ORDERS", "CUST_ID"), catalog.getError());
        // condition lines as the API takes them: a AND (b OR c) AND d
        String[][] lines = { { "ORDERS.AMOUNT", ">", "50", "AND" }, { "(CUSTOMERS.CITY", "=", "'Oslo'", "OR" },
                { "CUSTOMERS.CID", "=", "3)", "AND" }, { "CUSTOMERS.NAME", "<>", "'Bob'", "AND" } };
        for (String[] l : lines)
            assertTrue(catalog.set("BigOrders", l[0], l[1], l[2], l[3]), catalog.getError());
        String where = "ORDERS.AMOUNT > 50 AND (CUSTOMERS.CITY = 'Oslo' OR CUSTOMERS.CID = 3) AND CUSTOMERS.NAME <> 'Bob'";
        assertEquals(where, where(catalog));
        assertTrue(catalog.save());
        String[] fields = { "NAME", "CID", "AMOUNT", "CUST_ID" };

        String panel = designer.create("Sales", "", "BigOrders");
        assertArrayEquals(fields, designer.getDBFields(panel));
        // a report panel takes no table: the error names the handle
        assertNull(designer.insertTable(panel, table("Orders")));
        assertTrue(designer.getError().contains(panel), designer.getError());
        assertTrue(designer.close(panel));

        // opened again, the panel is a report of a report set with the query as its data set
        String set = designer.open("Sales");
        String report = set + ".Reports.Sales_report";
        assertArrayEquals(fields, designer.getDBFields(report), designer.getError());
        String table = designer.insertTable(report + ".ReportBody", table("convert_dataset"));
        assertNotNull(table, designer.getError());
        assertTrue(designer.closeReportSet());

        Designer reopened = designerBehindCheck(dir);
        set = reopened.open("Sales");
        assertArrayEquals(fields, reopened.getCatalogAPI().getDBFields("BigOrders"));
        assertEquals(List.of("NAME", "AMOUNT"), columns(reopened.getObj(table)));
        assertEquals(1, List.of(reopened.getHandles(set + ".Reports.Sales_report.ReportBody"))
                .stream().filter(h -> h.equals(table)).count());
        // a condition added after reopening joins the saved ones
        CatalogAPI reopenedCatalog = reopened.getCatalogAPI();
        assertTrue(reopenedCatalog.set("BigOrders", "ORDERS.AMOUNT", "<", "1000", "AND"), reopenedCatalog.getError());
        assertEquals(where + " AND ORDERS.AMOUNT < 1000", where(reopenedCatalog));
    }

    /** The query's condition, after its join condition, with spaces and outer parentheses trimmed. */
    private static String where(CatalogAPI catalog) {
        String sql = catalog.getSQLString("BigOrders").replaceAll("\\s+", " ").replace("( ", "(").replace(" )", ")");
        String prefix = " WHERE CUSTOMERS.CID = ORDERS.CUST_ID AND ((";
        assertTrue(sql.contains(prefix) && sql.endsWith("))"), sql);
        return sql.substring(sql.indexOf(prefix) + prefix.length(), sql.length() - 2);
    }

    /** A table of the data set with titles Name and Amount over the fields NAME and AMOUNT. */
    private static TableTemplateInfo table(String dataSet) {
        Vector titles = new Vector();
        Vector detail = new Vector();
        for (String[] f : new String[][] { { "NAME", "Name" }, { "AMOUNT", "Amount" } }) {
            DisplayFieldInfo title = new DisplayFieldInfo(null, f[1], f[1], null);
            title.setFieldType(9);
            titles.add(title);
            detail.add(new DisplayFieldInfo(null, f[0], f[1], null));
        }
        Vector children = new Vector();
        children.add(new TableDetailInfo(detail, false, false, false));
        return new TableTemplateInfo(dataSet, new TableHeaderFooterInfo(titles), new TableHeaderFooterInfo(new Vector()),
                children, false);
    }

    /** The column names of the data base fields in the table, in tree order. */
    private static List<String> columns(JetObject table) {
        assertTrue(table instanceof JetRptNewTable, String.valueOf(table));
        List<String> columns = new ArrayList<>();
        collect(table, columns);
        return columns;
    }

    private static void collect(JetObject o, List<String> columns) {
        if (o instanceof JetRptDBField)
            columns.add(((JetRptDBField) o).columnName.get());
        if (o instanceof JetContainable)
            for (Object child : ((JetContainable) o).getChildren())
                collect((JetObject) child, columns);
    }
}
