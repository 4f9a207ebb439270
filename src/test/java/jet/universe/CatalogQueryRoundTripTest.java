/*
 * Builds catalog queries the way the catalog API does, with RptPsqlQuery, PsqlTable and
 * PsqlSelColumn objects. It saves the catalog, reopens it from disk and checks that the SQL, the
 * rows and the field types are the same as before. The rows helper runs BigOrders through
 * ResultSetMaker with MinAmount set to 50 and sorts the rows.
 */
package jet.universe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.ReportFixture;
import jet.formula.ParamDesc;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.universe.resultfile.CachedQueryResultTool;
import jet.universe.resultfile.ResultSetMaker;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/** A two-table query with a join, a condition and a parameter keeps its SQL and rows when its catalog is saved and read back. */
class CatalogQueryRoundTripTest {
    /**
     * Each test uses its own in-memory database; the second test adds a suffix to this URL.
     */
    private static final String URL = "jdbc:hsqldb:mem:catalogroundtrip";

    @Test
    void savesAndReopensAJoinedQueryWithItsConditionAndParameter(@TempDir Path dir) throws Exception {
        // Orders over 50 are 10 (Alice, 120.00) and 12 (Bob, 75.50). Alice's 40.00 and Cara's
        // 15.00 fall below.
        ReportFixture.sql(URL, "CREATE TABLE CUSTOMERS (CID INTEGER PRIMARY KEY, NAME VARCHAR(20), CITY VARCHAR(20))",
                "CREATE TABLE ORDERS (OID INTEGER PRIMARY KEY, CUST_ID INTEGER, AMOUNT DECIMAL(10,2))",
                "INSERT INTO CUSTOMERS VALUES (1, 'Alice', 'Oslo'), (2, 'Bob', 'Bergen'), (3, 'Cara', 'Oslo')",
                "INSERT INTO ORDERS VALUES (10, 1, 120.00), (11, 1, 40.00), (12, 2, 75.50), (13, 3, 15.00)");
        // "%" imports every table, so both CUSTOMERS and ORDERS are in the catalog.
        JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", URL, "%");
        JetUDatabase database = universe.getDatabase();
        JetUJDBCConnection conn = (JetUJDBCConnection) database.getConnection();
        database.addParameter(new JetUParameter("MinAmount", "", "Number", "Least amount", new Vector(),
                new Vector(List.of("0")), null, -1, 0));

        // as the catalog API builds it: both tables, their fields by resource name, a join of two
        // selected columns and a condition line naming the parameter
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setUniverse(universe, "");
        PsqlTable customers = RptPsqlTools.UTableToPsqlTable(conn.GetTableOrViewByResourceName("CUSTOMERS"), true);
        PsqlTable orders = RptPsqlTools.UTableToPsqlTable(conn.GetTableOrViewByResourceName("ORDERS"), true);
        psql.addPsqlTable(customers);
        psql.addPsqlTable(orders);
        // addUFieldByName returns the selected column, which is kept here for the join.
        PsqlSelColumn cid = psql.addUFieldByName("CID");
        psql.addUFieldByName("NAME");
        psql.addUFieldByName("AMOUNT");
        PsqlSelColumn custId = psql.addUFieldByName("CUST_ID");
        // Joins CUSTOMERS.CID to ORDERS.CUST_ID with "=", which is written as the first part of
        // the WHERE clause.
        psql.getPsqlJoinsVector().addElement(new PsqlJoin(psql.getPsqlTablesVector(), customers, orders, cid, custId, "="));
        Vector lines = new Vector();
        // One condition line: column, operator, value and a last empty entry. The value names the
        // parameter with @.
        lines.add(new String[] { "ORDERS.AMOUNT", ">", "@MinAmount", "" });
        psql.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(lines));
        database.addQuery("BigOrders", psql);

        // The parameter stays as @MinAmount in the SQL text; its value is given only when the rows
        // are made.
        String sql = database.GetQueryByResourceName("BigOrders").getSQLString();
        assertEquals("SELECT CUSTOMERS.CID, CUSTOMERS.NAME, ORDERS.AMOUNT, ORDERS.CUST_ID FROM CUSTOMERS, ORDERS"
                + " WHERE CUSTOMERS.CID = ORDERS.CUST_ID AND (ORDERS.AMOUNT > @MinAmount)", sql);
        assertEquals(List.of("1 Alice 120.00", "2 Bob 75.50"), rows(universe));
        String types = types(universe);
        // In java.sql.Types, INTEGER is 4 and DECIMAL is 3. The 10 and 2 are the precision and
        // scale of DECIMAL(10,2).
        assertEquals("4 3 10 2", types);
        // The saved file is what LoadNoCache reads below.
        universe.Save();

        JetUUniverse reopened = JetUUniverse.LoadNoCache(dir.toString(), "shop.cat");
        JetUUniverse.setUniverse(reopened);
        assertEquals(sql, reopened.getDatabase().GetQueryByResourceName("BigOrders").getSQLString());
        assertEquals(List.of("1 Alice 120.00", "2 Bob 75.50"), rows(reopened));
        // the query fields keep their columns' types, precision and scale
        assertEquals(types, types(reopened));
    }

    /**
     * A query holding a computed column and a column of a catalog formula runs when read back: the formula column
     * gets its formula once the catalog's formulas are known.
     */
    @Test
    void reopensAQueryWithAComputedColumnAndAFormulaColumn(@TempDir Path dir) throws Exception {
        String url = URL + "comp";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (OID INTEGER PRIMARY KEY, AMOUNT DECIMAL(10,2))",
                "INSERT INTO ORDERS VALUES (10, 120.00), (11, 40.50)");
        JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", url, "ORDERS");
        JetUDatabase database = universe.getDatabase();
        JetUJDBCConnection conn = (JetUJDBCConnection) database.getConnection();
        // A catalog formula that doubles AMOUNT, later selected by its name as a query column.
        database.addFormula("Double", "", "@AMOUNT * 2");
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setUniverse(universe, "");
        psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(conn.GetTableOrViewByResourceName("ORDERS"), true));
        psql.addUFieldByName("OID");
        // A computed column is added to the selected columns directly. Its expression is SQL, and
        // its result is read by the mapping name Plus.
        PsqlSelColumn plus = new PsqlSelColumn();
        plus.setCompCol(true);
        plus.setExpressionOfCompCol("ORDERS.AMOUNT + ORDERS.OID");
        plus.setMappingName("Plus");
        psql.getSelColsVector().add(plus);
        psql.addUFieldByName("Double");
        database.addQuery("Orders", psql);
        universe.Save();

        JetUUniverse reopened = JetUUniverse.LoadNoCache(dir.toString(), "shop.cat");
        ResultSetMaker maker = new ResultSetMaker();
        // No parameter descriptions or values are passed, since the query has none.
        ResultSet rs = maker.makeResultSet(reopened, "", "Orders", "", new Date(), null, null);
        List<String> rows = new ArrayList<>();
        while (rs.next())
            rows.add(rs.getString("OID") + " " + rs.getString("Plus"));
        maker.close();
        rows.sort(null);
        // Plus is AMOUNT + OID: 120.00 + 10 = 130.00 and 40.50 + 11 = 51.50.
        assertEquals(List.of("10 130.00", "11 51.50"), rows);
    }

    /** "type of CID, type precision scale of AMOUNT" as the catalog gives them for the query's fields. */
    private static String types(JetUUniverse universe) {
        // getSQLType looks a field up by query name and field name.
        jet.connect.DbColDesc cid = universe.getSQLType("BigOrders", "CID");
        jet.connect.DbColDesc amount = universe.getSQLType("BigOrders", "AMOUNT");
        return cid.getSqlType() + " " + amount.getSqlType() + " " + amount.getPrecision() + " " + amount.getScale();
    }

    /** The rows for amounts over 50 as "CID NAME AMOUNT", each read with getString. */
    private static List<String> rows(JetUUniverse universe) throws Exception {
        // The parameter descriptions come from the catalog's query, and the value is given by
        // parameter name.
        Vector params = CachedQueryResultTool.getParameters(universe, "", "BigOrders");
        Properties values = new Properties();
        values.put("MinAmount", "50");
        ResultSetMaker maker = new ResultSetMaker();
        ResultSet rs = maker.makeResultSet(universe, "", "BigOrders", "", new Date(),
                (ParamDesc[]) params.toArray(new ParamDesc[0]), values);
        List<String> rows = new ArrayList<>();
        while (rs.next())
            rows.add(rs.getString("CID") + " " + rs.getString("NAME") + " " + rs.getString("AMOUNT"));
        maker.close();
        rows.sort(null);
        return rows;
    }
}
