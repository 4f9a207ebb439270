package jet.api;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.ReportFixture;
import jet.bean.ExcelParameter;
import jet.bean.HtmlParameter;
import jet.bean.JREngine;
import jet.bean.JRSetEngine;
import jet.bean.PDFParameter;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.export.ExportEngine;
import jet.report.JetRptCTAggField;
import jet.report.JetRptDBField;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableGroup;
import jet.util.TreeIterater;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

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

    /** A designer behind its check whose catalog holds the connection shop to url, CUSTOMERS, ORDERS and the query BigOrders. */
    private static Designer designerWithQuery(Path dir, String url) throws Exception {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        Designer designer = designerBehindCheck(dir);
        CatalogAPI catalog = designer.getCatalogAPI();
        ConnectionInfo info = new ConnectionInfo("SA", "", 0, 0, DbTools.sExtraNameChar, DbTools.sQuoteChar, 0,
                DbTools.DEF_DATE_FORMAT, DbTools.DEF_TIME_FORMAT, DbTools.DEF_TIMESTAMP_FORMAT, false, 0, 1);
        assertNotNull(catalog.insert(false, "shop", "shop", url, "org.hsqldb.jdbcDriver", info));
        assertNotNull(catalog.insert(null, "PUBLIC", "CUSTOMERS", CatalogAPI.TABLE));
        assertNotNull(catalog.insert(null, "PUBLIC", "ORDERS", CatalogAPI.TABLE));
        assertNotNull(catalog.insert("BigOrders", CatalogAPI.QUERY));
        return designer;
    }

    @Test
    void createsACatalogAndAReportWithATableAndReopensThem(@TempDir Path dir) throws Exception {
        ReportFixture.sql(URL, "CREATE TABLE CUSTOMERS (CID INTEGER PRIMARY KEY, NAME VARCHAR(20), CITY VARCHAR(20))",
                "CREATE TABLE ORDERS (OID INTEGER PRIMARY KEY, CUST_ID INTEGER, AMOUNT DECIMAL(10,2))",
                "INSERT INTO CUSTOMERS VALUES (1, 'Alice', 'Oslo'), (2, 'Bob', 'Oslo')",
                "INSERT INTO ORDERS VALUES (10, 1, 120.00), (11, 2, 80.00), (12, 1, 60.00)");
        Designer designer = designerWithQuery(dir, URL);
        CatalogAPI catalog = designer.getCatalogAPI();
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
        assertNotNull(catalog.insert("TotAmount", "", CatalogAPI.SUM, "AMOUNT", null), catalog.getError());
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
        String body = report + ".ReportBody";
        assertArrayEquals(fields, designer.getDBFields(report), designer.getError());
        assertEquals(0, designer.getFormulae(report).length);
        assertEquals(List.of("TotAmount"), List.of(designer.getSummaries(body)));
        String table = designer.insertTable(report + ".ReportBody", table("convert_dataset"));
        assertNotNull(table, designer.getError());
        // a field of the query in the detail of a banded object bound to the data set, a label and a summary in its footer
        String banded = designer.insertBandedObject(report + ".ReportBody", false, true, true);
        assertTrue(designer.bindDataSet(banded, "convert_dataset"), designer.getError());
        String cid = designer.insert(designer.getSections(banded, true, Designer.DETAIL)[0], Designer.DBFIELD, "Id", "CID");
        assertEquals("CID", ((JetRptDBField) designer.getObj(cid)).columnName.get(), designer.getError());
        assertTrue(designer.set(designer.insert(banded + ".BandedFooter", Designer.LABEL, "L"), "Text", "Total"));
        assertNotNull(designer.insert(banded + ".BandedFooter", Designer.SUMMARY, "T", "TotAmount"), designer.getError());
        // its details grouped by NAME, the name in the group's header
        String byName = designer.insert(banded + ".BandedPagePanel", Designer.GROUP, "ByName", "NAME");
        assertNotNull(designer.insert(byName + ".GroupHeader", Designer.DBFIELD, "N", "NAME"), designer.getError());
        // within a name by amount, a bar chart of the amounts in the name's footer
        assertNotNull(designer.insert(byName, Designer.GROUP, "ByAmount", "AMOUNT"), designer.getError());
        assertNotNull(designer.insert(byName + ".GroupFooter", "Bars", null, Designer.BARCHART, false, "AMOUNT", null,
                new String[] { "AMOUNT" }, null, null), designer.getError());
        designer.insertPageStartEnd(designer.insertPage(report), body, 0, ((JetContainable) designer.getObj(body)).getChildren().size());
        assertTrue(designer.closeReportSet());
        // the table's rows, then the banded object's group header, its details, the chart's bar for each amount and
        // its footer
        assertEquals("Name Amount Alice 120.00 Alice 60.00 Alice 1 1 chart [60.00, 120.00][[[60.00, 120.00]]] 180.00 Total",
                run(dir, "none", ""));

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

    /**
     * What a client does next: a parameter, a condition on it, a formula and a summary in the catalog; in the report
     * a table grouped by NAME with the summary in the group footer, a field's format and a title's text set, a title
     * deleted, page start and end around the table; both saved, reopened and run by the engine behind its check
     * (JRSetEngine); then a second group added, kept and run. Unknown names are refused with a message.
     */
    @Test
    void addsGroupsSummaryParameterAndFormulaAndRunsTheReopenedReport(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:designergroups";
        ReportFixture.sql(url, "CREATE TABLE CUSTOMERS (CID INTEGER PRIMARY KEY, NAME VARCHAR(20), CITY VARCHAR(20))",
                "CREATE TABLE ORDERS (OID INTEGER PRIMARY KEY, CUST_ID INTEGER, AMOUNT DECIMAL(10,2))",
                "INSERT INTO CUSTOMERS VALUES (1, 'Alice', 'Oslo'), (2, 'Bob', 'Bergen'), (3, 'Cara', 'Oslo')",
                "INSERT INTO ORDERS VALUES (10, 1, 120.00), (11, 1, 40.00), (12, 2, 75.50), (13, 3, 15.00), (14, 1, 60.00)");
        Designer designer = designerWithQuery(dir, url);
        CatalogAPI catalog = designer.getCatalogAPI();
        for (String[] f : new String[][] { { "CUSTOMERS", "NAME" }, { "CUSTOMERS", "CID" }, { "CUSTOMERS", "CITY" },
                { "ORDERS", "AMOUNT" }, { "ORDERS", "CUST_ID" } })
            assertTrue(catalog.set("BigOrders", f[0], f[1], false));
        assertTrue(catalog.set("BigOrders", "CUSTOMERS", "CID", "=", "ORDERS", "CUST_ID"), catalog.getError());
        String minAmount = catalog.insert("MinAmount", "", CatalogAPI.NUMBER, "50", "Least amount");
        assertNotNull(minAmount, catalog.getError());
        assertNull(catalog.insert("MinAmount", "", CatalogAPI.NUMBER, "10", "Again"));
        assertTrue(catalog.getError().contains("already exists"), catalog.getError());
        assertTrue(catalog.set("BigOrders", "ORDERS.AMOUNT", ">", "@MinAmount", "AND"), catalog.getError());
        assertFalse(catalog.set("NoSuchQuery", "ORDERS.AMOUNT", ">", "1", "AND"));
        assertTrue(catalog.getError().contains("void qryName"), catalog.getError());
        assertNotNull(catalog.insert("Double", "", "@AMOUNT * 2"), catalog.getError());
        // the summary's field and group by come after its function type
        assertNotNull(catalog.insert("SumAmount", "", CatalogAPI.SUM, "AMOUNT", "NAME"), catalog.getError());
        assertTrue(catalog.save());

        assertTrue(designer.close(designer.create("Sales", "", "BigOrders")));
        String set = designer.open("Sales");
        String report = set + ".Reports.Sales_report";
        String table = designer.insertTable(report + ".ReportBody", groupedTable());
        assertNotNull(table, designer.getError());
        String amount = handle(designer, table, ".AMOUNT");
        String title = handle(designer, table, ".Label");
        String doubleTitle = handle(designer, table, ".Label1");
        assertTrue(designer.set(amount, "Format", "#,##0.0"), designer.getError());
        assertTrue(designer.set(title, "Text", "Amount (NOK)"), designer.getError());
        assertTrue(designer.set(title, "FontFace", "Serif"), designer.getError());
        assertFalse(designer.set(title, "NoSuchProperty", "x"));
        assertTrue(designer.getError().contains("NoSuchProperty"), designer.getError());
        assertFalse(designer.set(table + ".NoSuchField", "Text", "x"));
        assertTrue(designer.getError().contains("Illegal handle"), designer.getError());
        assertFalse(designer.delete(table + ".NoSuchField"));
        assertTrue(designer.delete(doubleTitle), designer.getError());
        // a bar chart of AMOUNT by NAME in the footer of a banded object on the query
        String banded = designer.insertBandedObject(report + ".ReportBody", true, true, true);
        assertTrue(designer.bindDataSet(banded, "convert_dataset"), designer.getError());
        assertNotNull(designer.insert(banded + ".BandedFooter", "Bars", null, Designer.BARCHART, false, "NAME", null,
                new String[] { "AMOUNT" }, null, null), designer.getError());
        // the table laid out on pages, as the engine needs it
        String body = report + ".ReportBody";
        assertEquals(2, designer.insertPageStartEnd(designer.insertPage(report), body, 0,
                ((JetContainable) designer.getObj(body)).getChildren().size()).length, designer.getError());
        assertTrue(designer.closeReportSet(), designer.getError());

        Designer reopened = designerBehindCheck(dir);
        reopened.open("Sales");
        assertEquals("#,##0.0", reopened.getString(amount, "Format"));
        assertEquals("Amount (NOK)", reopened.getString(title, "Text"));
        assertEquals("Serif", reopened.getString(title, "FontFace"));
        assertNull(reopened.getObj(doubleTitle));
        assertEquals(List.of("NAME", "AMOUNT", "DOUBLE", "SUMAMOUNT"), columns(reopened.getObj(table)));
        CatalogAPI reopenedCatalog = reopened.getCatalogAPI();
        assertTrue(reopenedCatalog.getSQLString("BigOrders").contains("ORDERS.AMOUNT > @MinAmount"));
        assertArrayEquals(new String[] { "MinAmount" }, reopened.getParameter());
        ParameterInfo minAmountInfo = reopenedCatalog.getParameterInfo(minAmount);
        assertEquals(List.of("Number", "Least amount", "50.0"), List.of(minAmountInfo.getType(), minAmountInfo.getPrompt(), minAmountInfo.possibleValues[0]));
        jet.universe.JetUDatabase db = reopenedCatalog.apiUniverse.getDatabase();
        assertEquals("@AMOUNT * 2", db.getFormulaByResourceName("Double").getExpression());
        assertEquals("Sum(@\"AMOUNT\",\"NAME\")", db.getFormulaByResourceName("SumAmount").getExpression());
        // amounts over 50 by name: formatted amount, its double, the name's sum; the chart's bars by name
        assertEquals("Amount (NOK) Alice Alice 120.0 240.00 60.0 120.00 180.00 Bob Bob 75.5 151.00 75.50"
                + " chart [Alice, Bob][[[120.00, 75.50]]]", run(dir, "MinAmount", "50"));
        // no amount over 5000: an empty chart
        assertEquals("Amount (NOK) chart [NULL][[[null]]]", run(dir, "MinAmount", "5000"));

        // a second group, by CITY, inside the first; an unknown group is refused
        String group = table + ".TableGroup";
        assertEquals(group, reopened.insertTableGroup(table, group, "CITY", null), reopened.getError());
        assertNull(reopened.insertTableGroup(table, table + ".NoSuchGroup", "CITY", null));
        assertTrue(reopened.closeReportSet(), reopened.getError());
        Designer third = designerBehindCheck(dir);
        third.open("Sales");
        List<String> groups = new ArrayList<>();
        for (Object h : third.handles.keySet())
            if (third.getObj((String) h) instanceof JetRptTableGroup)
                groups.add(((JetRptTableGroup) third.getObj((String) h)).groupBy.get());
        groups.sort(null);
        assertEquals(List.of("CITY", "NAME"), groups);
        assertEquals("Amount (NOK) Alice Alice Oslo 120.0 240.00 60.0 120.00 180.00 Bob Bob Bergen 75.5 151.00 75.50"
                + " chart [Alice, Bob][[[120.00, 75.50]]]", run(dir, "MinAmount", "50"));

        // a crosstab of the sums of AMOUNT by NAME and CITY with their totals, titles and labels; none over 1000 leaves
        // its totals, titles and labels only
        Vector cities = new Vector(List.of(new CTRowColFieldInfo("CITY", "CITY", CTRowColFieldInfo.ASCENDING, "City")));
        Vector names = new Vector(List.of(new CTRowColFieldInfo("NAME", "NAME", CTRowColFieldInfo.ASCENDING, "Name")));
        Vector sums = new Vector(List.of(new CTAggFieldInfo("AMOUNT", "AMOUNT", CTAggFieldInfo.SUM, 0, "Sum")));
        assertNotNull(third.insertCrossTab(body, new CrossTabInfo("convert_dataset", cities, names, sums, 0, false)), third.getError());
        assertTrue(third.closeReportSet(), third.getError());
        // its PDF, XLS and HTML exports hold its texts
        assertEquals("Amount (NOK) Alice Alice Oslo 120.0 240.00 60.0 120.00 180.00 Bob Bob Bergen 75.5 151.00 75.50"
                + " chart [Alice, Bob][[[120.00, 75.50]]] Name City Bergen Oslo Total Alice Sum 180.00 180.00 Bob Sum"
                + " 75.50 75.50 Total Sum 75.50 180.00 255.50", run(dir, "MinAmount", "50", "pdf", "xls", "html"));
        assertEquals("Amount (NOK) chart [NULL][[[null]]] Name City Total Sum Total Sum", run(dir, "MinAmount", "1000"));
        ReportFixture.sql(url, "SHUTDOWN");
    }

    /** A table's header and footer rows take a report-level summary, and refuse one grouped by a field. */
    @Test
    void insertsAReportSummaryIntoATableRow(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:designersummary";
        ReportFixture.sql(url, "CREATE TABLE CUSTOMERS (CID INTEGER PRIMARY KEY, NAME VARCHAR(20))",
                "CREATE TABLE ORDERS (OID INTEGER PRIMARY KEY, AMOUNT DECIMAL(10,2))");
        Designer designer = designerWithQuery(dir, url);
        CatalogAPI catalog = designer.getCatalogAPI();
        assertTrue(catalog.set("BigOrders", "CUSTOMERS", "NAME", false));
        assertTrue(catalog.set("BigOrders", "ORDERS", "AMOUNT", false));
        assertNotNull(catalog.insert("TotAmount", "", CatalogAPI.SUM, "AMOUNT", null), catalog.getError());
        assertNotNull(catalog.insert("SumAmount", "", CatalogAPI.SUM, "AMOUNT", "NAME"), catalog.getError());
        assertTrue(catalog.save());
        assertTrue(designer.close(designer.create("Sales", "", "BigOrders")));
        String table = designer.insertTable(designer.open("Sales") + ".Reports.Sales_report.ReportBody", table("convert_dataset"));
        assertNotNull(designer.insert(table + ".TableFooter", Designer.SUMMARY, "Total", "TotAmount"), designer.getError());
        assertNotNull(designer.insert(table + ".TableHeader", Designer.SUMMARY, "Total", "TotAmount"), designer.getError());
        assertNull(designer.insert(table + ".TableFooter", Designer.SUMMARY, "ByName", "SumAmount"));
    }

    /**
     * Reading a query's unions of one kind leaves its unions as they are; a crosstab takes a row, a column and an
     * aggregate more, with one cell for each of their depths and aggregates.
     */
    @Test
    void keepsUnionsWhenReadAndAddsToACrosstab(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:designerunions";
        ReportFixture.sql(url, "CREATE TABLE CUSTOMERS (CID INTEGER PRIMARY KEY, NAME VARCHAR(20), CITY VARCHAR(20))",
                "CREATE TABLE ORDERS (OID INTEGER PRIMARY KEY, CUST_ID INTEGER, AMOUNT DECIMAL(10,2))");
        Designer designer = designerWithQuery(dir, url);
        CatalogAPI catalog = designer.getCatalogAPI();
        for (String[] f : new String[][] { { "CUSTOMERS", "NAME" }, { "CUSTOMERS", "CID" }, { "CUSTOMERS", "CITY" },
                { "ORDERS", "AMOUNT" }, { "ORDERS", "CUST_ID" } })
            assertTrue(catalog.set("BigOrders", f[0], f[1], false));
        assertNotNull(catalog.insert("Names", CatalogAPI.QUERY));
        assertTrue(catalog.set("Names", "CUSTOMERS", "NAME", false));
        assertTrue(catalog.set("BigOrders", new UnionInfo("Names", false)), catalog.getError());
        assertArrayEquals(new String[0], catalog.getUnionQueries("BigOrders", true));
        assertArrayEquals(new String[] { "Names" }, catalog.getUnionQueries("BigOrders"));

        String header = designer.create("Sales", "", "BigOrders") + ".ReportHeaderPanel";
        String crossTab = designer.insert(header, "ByCity", true, true, false, false, false, 0,
                new CTRowColFieldInfo[] { new CTRowColFieldInfo("CITY", "CITY", CTRowColFieldInfo.ASCENDING, "City") },
                new CTRowColFieldInfo[] { new CTRowColFieldInfo("NAME", "NAME", CTRowColFieldInfo.ASCENDING, "Name") },
                new CTAggFieldInfo[] { new CTAggFieldInfo("AMOUNT", "AMOUNT", CTAggFieldInfo.SUM, 0, "Sum") });
        assertNotNull(crossTab, designer.getError());
        assertEquals(crossTab, designer.insert(crossTab, new CTRowColFieldInfo("CID", "CID", CTRowColFieldInfo.ASCENDING, "Id"),
                new CTRowColFieldInfo("CUST_ID", "CUST_ID", CTRowColFieldInfo.ASCENDING, "Customer"),
                new CTAggFieldInfo("AMOUNT", "AMOUNT", CTAggFieldInfo.COUNT, -1, "Count")), designer.getError());
        // the total and two row depths by the total and two column depths, for each of the two aggregates
        List<String> cells = new ArrayList<>();
        for (Object o : ((JetContainable) designer.getObj(crossTab)).getChildren())
            if (o instanceof JetRptCTAggField)
                cells.add(((JetRptCTAggField) o).xdepth.get() + "," + ((JetRptCTAggField) o).ydepth.get() + ","
                        + ((JetRptCTAggField) o).index.get());
        assertEquals(18, cells.size(), cells.toString());
        assertEquals(18, new HashSet<>(cells).size(), cells.toString());
    }

    /**
     * The texts on the only page of the saved report Sales and the categories and values of its charts, run as
     * JREngine does after its check; each export asked for (pdf, xls, html) holds the texts of its crosstab cells.
     */
    private static String run(Path dir, String param, String value, String... exports) throws Exception {
        JREngine bean = new JREngine();
        try {
            Properties values = new Properties();
            values.put(param, value);
            bean.setParamValues(values);
            JRSetEngine engine = ReportFixture.load(bean, new File(dir.toFile(), "sales.cat").getPath(),
                    new File(dir.toFile(), "Sales.cls").getPath());
            engine.runReport();
            String name = engine.getReportSet().getAllReportsName()[0];
            Communicator comm = engine.getCommunicator(name, engine.getReportSet().getReport(name).getCurViewName(), true);
            DSPage page = comm.getPage(1);
            assertNotNull(page, String.valueOf(bean.getThrowable()));
            assertNull(comm.getPage(2));
            StringBuilder text = new StringBuilder();
            TreeIterater it = new TreeIterater(page, false);
            for (Object o; (o = it.next()) != null;)
                if (o instanceof DSField && ((DSField) o).getText().length() > 0)
                    text.append(text.length() == 0 ? "" : " ").append(((DSField) o).getText());
                else if (o instanceof DSChartPlatform) {
                    // drawn as an export draws it
                    ((DSChartPlatform) o).init();
                    ((DSChartPlatform) o).createChartPlatform();
                    text.append(" chart ").append(((DSChartPlatform) o).getCategories()).append(((DSChartPlatform) o).getDataCube());
                }
            for (String format : exports) {
                File file = new File(dir.toFile(), "Sales." + format);
                String exported = "";
                if (format.equals("pdf")) {
                    ExportEngine.exportToPDFFile(comm, file.getPath(), new PDFParameter(), null);
                    exported = new PdfTextExtractor(new PdfReader(file.getPath())).getTextFromPage(1);
                } else if (format.equals("xls")) {
                    ExportEngine.exportToExcelFile(comm, file.getPath(), new ExcelParameter(), null);
                    for (Iterator rows = new HSSFWorkbook(new FileInputStream(file)).getSheetAt(0).rowIterator(); rows.hasNext();)
                        for (Iterator cells = ((HSSFRow) rows.next()).cellIterator(); cells.hasNext();) {
                            HSSFCell cell = (HSSFCell) cells.next();
                            exported += " " + (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC
                                    ? String.format("%.2f", cell.getNumericCellValue()) : cell.toString());
                        }
                } else {
                    for (Object f : ExportEngine.exportToHtmlFile(comm, file.getPath(), new HtmlParameter(), null))
                        exported += Files.readString(Path.of((String) f));
                }
                it = new TreeIterater(page, false);
                for (Object o; (o = it.next()) != null;)
                    if (o instanceof DSCTField)
                        assertTrue(exported.contains(((DSField) o).getText()), format + " lacks " + ((DSField) o).getText());
            }
            return text.toString();
        } finally {
            bean.exit();
        }
    }

    /** The one handle under the table that ends with the given name. */
    private static String handle(Designer designer, String table, String end) {
        List<String> found = new ArrayList<>();
        for (Object h : designer.handles.keySet())
            if (((String) h).startsWith(table) && ((String) h).endsWith(end))
                found.add((String) h);
        assertEquals(1, found.size(), found.toString());
        return found.get(0);
    }

    /**
     * A table of the converted data set: titles Amount and Double, a group by NAME with NAME in its header and
     * SumAmount in its footer, around a detail row of AMOUNT and Double.
     */
    private static TableTemplateInfo groupedTable() {
        Vector titles = new Vector();
        Vector detail = new Vector();
        for (String f : new String[] { "AMOUNT", "Double" }) {
            DisplayFieldInfo label = new DisplayFieldInfo(null, f, f, null);
            label.setFieldType(9);
            titles.add(label);
            detail.add(new DisplayFieldInfo(null, f, f, null));
        }
        TableGroupInfo group = new TableGroupInfo("NAME", null, 0, -1);
        group.addHeaderInfo(new TableHeaderFooterInfo(new Vector(List.of(new DisplayFieldInfo(null, "NAME", "Name", null)))));
        group.addFooterInfo(new TableHeaderFooterInfo(new Vector(List.of(new DisplayFieldInfo(null, "SumAmount", "Total", null)))));
        group.addChild(new TableDetailInfo(detail, false, false, false));
        Vector children = new Vector();
        children.add(group);
        return new TableTemplateInfo("convert_dataset", new TableHeaderFooterInfo(titles),
                new TableHeaderFooterInfo(new Vector()), children, false);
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
