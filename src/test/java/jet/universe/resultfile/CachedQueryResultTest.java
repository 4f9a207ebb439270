/*
 * Runs a catalog query over an in-memory ORDERS table through ResultSetMaker and
 * CachedQueryResultTool, saves its rows to a result file and reads the file back with
 * CachedQueryResult. The catalog helper builds the same three-row table and query for every test,
 * optionally with an extra WHERE condition. fileSource adds a user data source of class
 * UResultFileResultSet that reads the query's result file. Further tests cover parameters, search
 * conditions, a report run on the file source, and the failures of a dropped table and a missing
 * file.
 */
package jet.universe.resultfile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.ReportFixture;
import jet.bean.JREngine;
import jet.bean.JRSetEngine;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.formula.ParamDesc;
import jet.report.JetRptPagePanel;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.JetUParameter;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.util.RAFile;
import jet.util.TreeIterater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import toolkit.db.ColumnInfo;
import toolkit.db.DataSourceInfo;

/** A catalog query runs through the data engine and its rows are saved to a result file and read back. */
class CachedQueryResultTest {
    /** A catalog on an in-memory database with the query Orders over all columns of ORDERS. */
    private static JetUUniverse catalog(Path dir, String db, String extendedWhere) throws Exception {
        // Each caller passes its own database name, so the tests' in-memory databases stay apart.
        String url = "jdbc:hsqldb:mem:" + db;
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))",
                "INSERT INTO ORDERS VALUES (1, 'Bo', 12.50), (2, 'Al', 7.25), (3, 'Cy', 30.00)");
        JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", url, "ORDERS");
        // Adds the query Orders over ORDERS. A non-null extendedWhere adds its condition, which
        // may refer to a parameter such as @MinAmount or @Who.
        ReportFixture.addQuery(universe, "ORDERS", "Orders", extendedWhere);
        return universe;
    }

    @Test
    void runsACatalogQueryAndSavesItsRows(@TempDir Path dir) throws Exception {
        JetUUniverse universe = catalog(dir, "cachedresult", null);
        // All three columns in table order, with no WHERE clause because none was given.
        assertEquals("SELECT ORDERS.ID, ORDERS.CUSTOMER, ORDERS.AMOUNT FROM ORDERS",
                universe.getDatabase().GetQueryByResourceName("Orders").getSQLString());

        String file = new File(dir.toFile(), "orders.rst").getPath();
        // The tool runs the query and writes its rows to the file; true means the file was
        // written.
        assertTrue(CachedQueryResultTool.saveCachedQueryResult(universe, "", "Orders", new Date(), null, null, file));

        // loadResult returns the file's rows as a ResultSet whose metadata keeps the columns'
        // names and order.
        ResultSet rs = CachedQueryResult.loadResult(file);
        assertEquals(3, rs.getMetaData().getColumnCount());
        assertEquals("CUSTOMER", rs.getMetaData().getColumnName(2));
        List<String> rows = ReportFixture.rows(rs);
        // The rows are sorted because the query has no ORDER BY, so their order is not fixed.
        rows.sort(null);
        assertEquals(List.of("1 Bo 12.50", "2 Al 7.25", "3 Cy 30.00"), rows);
    }

    @Test
    void takesTheQueryParameterFromTheConfiguredValues(@TempDir Path dir) throws Exception {
        JetUUniverse universe = catalog(dir, "cachedparam", "ORDERS.AMOUNT > @MinAmount");
        // a number parameter whose value list holds 0, the default
        universe.getDatabase().addParameter(new JetUParameter("MinAmount", "", "Number", "Minimum amount", null,
                new Vector(List.of("0")), null, -1, 0));

        // getParameters collects the parameters the query uses, here only MinAmount from its WHERE
        // condition. The name is compared upper-cased, so its stored case does not matter.
        Vector params = CachedQueryResultTool.getParameters(universe, "", "Orders");
        assertEquals(1, params.size());
        ParamDesc minAmount = (ParamDesc) params.elementAt(0);
        assertEquals("MINAMOUNT", minAmount.getName().toUpperCase());

        // the configured value is matched to the parameter ignoring case
        Properties values = new Properties();
        values.put("minamount", "10");
        ResultSetMaker maker = new ResultSetMaker();
        // The descriptions and the Properties go to makeResultSet together. With MinAmount 10, the
        // amounts 12.50 and 30.00 pass and 7.25 is dropped.
        ResultSet rs = maker.makeResultSet(universe, "", "Orders", "", new Date(),
                new ParamDesc[] { minAmount }, values);
        List<String> rows = ReportFixture.rows(rs);
        // The rows are read before the maker is closed.
        maker.close();
        rows.sort(null);
        assertEquals(List.of("1 Bo 12.50", "3 Cy 30.00"), rows);
    }

    @Test
    void offersTheValuesOfTheColumnAParameterIsBoundTo(@TempDir Path dir) throws Exception {
        JetUUniverse universe = catalog(dir, "cachedcolumn", "ORDERS.CUSTOMER = @Who");
        // A String parameter with an empty value list. Binding it to the column CUSTOMER with
        // distinct set makes getParameters fill the list from that column's values.
        JetUParameter who = new JetUParameter("Who", "", "String", "Customer", null, new Vector(), null, -1, -1);
        who.column.set("CUSTOMER");
        who.distinct.set(Boolean.TRUE);
        universe.getDatabase().addParameter(who);

        Vector params = CachedQueryResultTool.getParameters(universe, "", "Orders");
        ParamDesc desc = (ParamDesc) params.elementAt(0);
        List<Object> values = new ArrayList<>(desc.getValues());
        values.sort(null);
        assertEquals(List.of("Al", "Bo", "Cy"), values);
        // The default index 0 points at the first offered value.
        assertEquals(0, desc.getDefaultIndex());
    }

    @Test
    void appliesTheSearchConditionsOfTheQuery(@TempDir Path dir) throws Exception {
        JetUUniverse universe = catalog(dir, "cachedsearch", null);
        // the designer's condition lines: left, operator, right, the operator to the next line
        Vector lines = new Vector();
        // Together the lines read: AMOUNT between 10 and 20 OR CUSTOMER = 'Al'. The last line's
        // empty operator ends the chain.
        lines.add(new String[] { "AMOUNT", "between", "10 and 20", "OR" });
        lines.add(new String[] { "CUSTOMER", "=", "'Al'", "" });
        // The lines are turned into condition groups and set on the query's own psql query, so the
        // next run applies them.
        universe.getDatabase().GetQueryByResourceName("Orders").getPsqlQuery()
                .setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(lines));

        ResultSetMaker maker = new ResultSetMaker();
        List<String> rows = ReportFixture.rows(maker.makeResultSet(universe, "", "Orders", "", new Date(), null, null));
        maker.close();
        rows.sort(null);
        // Bo passes because 12.50 is in the range, and Al passes by name. Cy's 30.00 matches
        // neither condition.
        assertEquals(List.of("1 Bo 12.50", "2 Al 7.25"), rows);
    }

    @Test
    void readsTheDesignersQueryResultFile(@TempDir Path dir) throws Exception {
        JetUUniverse universe = catalog(dir, "designerresult", null);
        File file = new File(dir.toFile(), "orders.rst");
        // UResultFile writes the query's rows and a description file beside them, named by
        // appending DESCRIPTION_FILE_EXTENSION to the file's path.
        UResultFile result = new UResultFile(universe, universe.getDatabase().GetQueryByResourceName("Orders"), file);
        assertTrue(result.generateQueryResultFile());
        // The writer is closed before the description file is checked and the result is loaded.
        result.close();
        assertTrue(new File(file.getPath() + UResultFile.DESCRIPTION_FILE_EXTENSION).isFile());

        // a file without the cached header is read through its description file
        List<String> rows = ReportFixture.rows(CachedQueryResult.loadResult(file.getPath()));
        rows.sort(null);
        assertEquals(List.of("1 Bo 12.50", "2 Al 7.25", "3 Cy 30.00"), rows);
    }

    /**
     * The catalog of the query Orders with, beside it, the user data source OrdersFile of class UResultFileResultSet
     * over the query's result file, its columns as its author gives them: those of the file. Its fields are named
     * OrdersFile_ID...: the file is still asked for its columns by their own names.
     */
    private static JetUUniverse fileSource(Path dir, String db) throws Exception {
        // The query's result file is written first. Its description file supplies the column
        // descriptions that the data source declares.
        JetUUniverse shop = catalog(dir, db, null);
        File file = new File(dir.toFile(), "orders.rst");
        UResultFile result = new UResultFile(shop, shop.getDatabase().GetQueryByResourceName("Orders"), file);
        assertTrue(result.generateQueryResultFile());
        result.close();
        // The description file is opened read-only and parsed by URecordModel.read. It is closed
        // as soon as the column descriptions are taken.
        RAFile desc = new RAFile(file.getPath() + UResultFile.DESCRIPTION_FILE_EXTENSION, "r");
        DbColDesc[] cols = URecordModel.read(desc).getColDescs();
        desc.close();
        Vector columns = new Vector();
        // Positions are counted from 1, hence i + 1. Name, SQL type, precision, scale and
        // nullability come from the file's descriptions, and the other arguments are fixed.
        for (int i = 0; i < cols.length; i++)
            columns.add(new ColumnInfo(cols[i].getColName(), i + 1, cols[i].getSqlType(), "", cols[i].getPrecision(), 0,
                    cols[i].getScale(), 10, cols[i].getNullable(), ""));
        // The data source OrdersFile names UResultFileResultSet as its class, the result file's
        // path, and the columns built above.
        DataSourceInfo info = new DataSourceInfo("OrdersFile", UResultFileResultSet.class.getName(), file.getPath(), columns);
        // An empty table of parameter name formats is set before the data source is added.
        info.setParamNameFormatPair(new Hashtable());
        shop.getDatabase().addDataSource(info);
        return shop;
    }

    /** The result file read back as a user data source, decimals included. */
    @Test
    void readsAResultFileAsAUserDataSource(@TempDir Path dir) throws Exception {
        JetUUniverse shop = fileSource(dir, "fileuds");
        ResultSetMaker maker = new ResultSetMaker();
        // The user data source is asked for by its name, OrdersFile, where a query name would go.
        List<String> rows = ReportFixture.rows(maker.makeResultSet(shop, "", "OrdersFile", "", new Date(), null, null));
        maker.close();
        rows.sort(null);
        assertEquals(List.of("1 Bo 12.50", "2 Al 7.25", "3 Cy 30.00"), rows);
    }

    /**
     * A report designed on the result file's data source showing AMOUNT and CUSTOMER, not its first column ID, run as
     * JREngine does after its licence check: by its JRSetEngine.
     */
    @Test
    void runsAReportOnSomeColumnsOfAResultFile(@TempDir Path dir) throws Exception {
        JetUUniverse universe = fileSource(dir, "filereport");
        // Saved so the catalog file exists on disk, because the engine later loads it by its full
        // file name.
        assertTrue(universe.Save());
        JetRptReportSet set = ReportFixture.reportSet("Orders", "orders from a file", universe);
        JetRptDataSet ds = ReportFixture.addDataSet(set, universe, universe.getDatabase().getResourceName(),
                "OrdersFile");
        JetRptReport report = ReportFixture.addReport(set, "Amounts", "Amounts");
        JetRptPagePanel page = ReportFixture.addPage(report);
        Vector details = new Vector();
        // Fields are bound by the data source's field names, and ID is left out. This means the
        // data source must serve columns other than its first.
        details.add(new DisplayFieldInfo(null, "OrdersFile_AMOUNT", "Amount", null, 6000, 1037, 0, 0));
        details.add(new DisplayFieldInfo(null, "OrdersFile_CUSTOMER", "Customer", null, 6000, 1037, 6000, 0));
        Vector children = new Vector();
        children.add(new DetailInfo(details, 12000, 1037, false, false, false));
        TableInfo info = new TableInfo(ds, null, new HeaderInfo(new Vector(), 12000, 1037),
                new FooterInfo(new Vector(), 12000, 1037), children, 12000, 3000, false);
        info.setInheritDataSet(false);
        String file = new File(dir.toFile(), "amounts.cls").getPath();
        // The table action built from info is run, and its first result is saved with the report
        // into amounts.cls.
        ReportFixture.save(set, report, page, file, new CreateTableActionBuilder(info).build().doAction().get(0));

        JREngine bean = new JREngine();
        // The engine loads the report set together with the saved catalog's path.
        JRSetEngine engine = ReportFixture.load(bean, universe.getFullFileName(), file);
        engine.runReport();
        String name = engine.getReportSet().getAllReportsName()[0];
        // Page 1 of the current view is fetched from the report's communicator after runReport has
        // run the report.
        DSPage first = engine.getCommunicator(name, engine.getReportSet().getReport(name).getCurViewName(), true).getPage(1);
        StringBuilder text = new StringBuilder();
        TreeIterater it = new TreeIterater(first, false);
        // TreeIterater walks the page's objects until it returns null. Each non-empty DSField's
        // text is appended after a space, so the expected string starts with a space.
        for (Object o; (o = it.next()) != null;)
            if (o instanceof DSField && ((DSField) o).getText().length() > 0)
                text.append(' ').append(((DSField) o).getText());
        // The bean is exited before the assertion, so a failing comparison does not leave it
        // running.
        bean.exit();
        // For each row the amount comes before the customer, and the rows follow the file's order.
        assertEquals(" 12.50 Bo 7.25 Al 30.00 Cy", text.toString());
    }

    @Test
    void reportsAFailingQueryAndWritesNoFile(@TempDir Path dir) throws Exception {
        JetUUniverse universe = catalog(dir, "cachedfail", null);
        try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:cachedfail", "SA", "");
                Statement s = c.createStatement()) {
            // Dropping the table through a separate connection to the same in-memory database
            // makes the catalog's query fail when it runs.
            s.execute("DROP TABLE ORDERS");
        }
        File file = new File(dir.toFile(), "orders.rst");
        assertThrows(DSException.class,
                () -> CachedQueryResultTool.saveCachedQueryResult(universe, "", "Orders", new Date(), null, null, file.getPath()));
        // A failing query leaves no result file behind.
        assertFalse(file.exists());
    }

    @Test
    void refusesAMissingResultFile(@TempDir Path dir) {
        DSException e = assertThrows(DSException.class,
                () -> CachedQueryResult.loadResult(new File(dir.toFile(), "none.rst").getPath()));
        // The failure is identified by its message part key rather than by its text.
        assertEquals(6904, e.getPartMessKey());
    }
}
