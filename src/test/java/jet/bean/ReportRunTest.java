package jet.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import chart.ChartDefinition;

import jet.ReportFixture;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionFactoryCreator;
import jet.dataengine.api.expression.IExpressionFactory;
import jet.dataengine.api.expression.IOperatorFactory;
import jet.dataengine.groupengine.GroupConstant;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.formula.ParamDesc;
import jet.ie.RSTExporter;
import jet.ie.RSTExporterFactory;
import jet.ie.RSTLoadControler;
import jet.jetc.ReportLoader;
import jet.report.JetRptDataContainer;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.JetRptSubReport;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.builder.CreateChartActionBuilder;
import jet.reportLogic.builder.CreateCrossTabActionBuilder;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.CreateSubReportActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.builder.InsertSubReportActionBuilder;
import jet.reportLogic.objectInfo.CTHdFldInfo;
import jet.reportLogic.objectInfo.CTSumFldInfo;
import jet.reportLogic.objectInfo.CrosstableInfo;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.SortInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.swingviewer.JReportSwingRunner;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUParameter;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.TreeIterater;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A report designed with the program's design classes (a table grouped by CUSTOMER, detail fields, a catalog
 * formula and a group sum), saved, loaded and run as JREngine does after its licence check: by its JRSetEngine.
 */
class ReportRunTest {
    private static int dbCount;
    private static final int MORE_THAN = 0x21300040;
    private String url;
    private JetUUniverse universe;
    private JREngine bean;
    /**
     * What the next run() designs and is given: its query, a fourth detail column, the group sum of Double, a
     * record filter and sort given by parameters, a chart and a crosstab, the second report as a sub report of the first,
     * parameter values, a field in the table's header and in the group's header.
     */
    private String query = "Orders";
    private String column;
    private String header;
    private boolean sumOfFormula;
    private boolean byParameters;
    private boolean chart;
    private boolean crosstab;
    private boolean subReport;
    private Properties params;

    /**
     * ORDERS on HSQLDB and a catalog with the query Orders, the formulas Double, Label and Over (of the parameter
     * MinAmount), Title (of the parameter PCust alone), the summaries SumAmount and SumDouble (of a formula), the
     * parameters SortBy (a column name) and PCust, the query BigOrders: Orders with AMOUNT over MinAmount, and the query OrdersAndDouble: Orders with the column Double.
     */
    private void catalog(Path dir) throws Exception {
        url = "jdbc:hsqldb:mem:reportrun" + (++dbCount);
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))",
                "INSERT INTO ORDERS VALUES (1, 'Alice', 10.00), (2, 'Bob', 20.00), (3, 'Alice', 15.50), (4, 'Bob', 4.25)");
        universe = ReportFixture.catalog(dir, "sales.cat", "shop", url, "ORDERS");
        ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
        JetUDatabase db = universe.getDatabase();
        JetUTableView table = ((JetUJDBCConnection) db.getConnection()).GetTableOrViewByResourceName("ORDERS");
        db.addFormula("Double", "", "@AMOUNT * 2");
        db.addFormula("Label", "", "\"#\" + @CUSTOMER + \"-\" + (@AMOUNT - 1) / 2");
        db.addFormula("Over", "", "@AMOUNT - @MinAmount");
        db.addFormula("Title", "", "\"Orders of \" + @PCust");
        db.addParameter(new JetUParameter("PCust", "", "String", "Customer", new Vector(), new Vector(List.of("")),
                null, -1, 0));
        db.addSummary("SumDouble", "", "Double", "Sum", "CUSTOMER");
        db.addParameter(new JetUParameter("SortBy", "", "String", "Sort by", new Vector(), new Vector(List.of("ID")),
                null, -1, 0));
        // a number, its list of values holding the default 0
        db.addParameter(new JetUParameter("MinAmount", "", "Number", "Least amount", new Vector(),
                new Vector(List.of("0")), null, -1, 0));
        RptPsqlQuery big = new RptPsqlQuery();
        big.setUniverse(universe, "");
        big.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
        for (Object f : table.getFields()) {
            String name = ((JetUField) f).getResourceName();
            big.addUFieldByName(name).setMappingName(name);
        }
        Vector lines = new Vector();
        lines.add(new String[] { "ORDERS.AMOUNT", ">", "@MinAmount", "" });
        big.setSearchConditionGroups(RptPsqlQuery.scGroup2scExpression(lines));
        db.addQuery("BigOrders", big);
        // Orders with the formula Double as a column of the query
        RptPsqlQuery withDouble = db.GetQueryByResourceName("Orders").getPsqlQuery().getCopy();
        withDouble.addUFieldByName("Double");
        db.addQuery("OrdersAndDouble", withDouble);
        // Orders of the customers a multiple-value parameter lists
        JetUParameter customers = new JetUParameter("Customers", "", "String", "", new Vector(), new Vector(List.of("Alice")), null, -1, 0);
        customers.isMultipleValue.set(true);
        db.addParameter(customers);
        ReportFixture.addQuery(universe, "ORDERS", "SomeOrders", "ORDERS.CUSTOMER IN (@Customers)");
        // field, function and group by: the summary sums AMOUNT by CUSTOMER
        assertEquals("Sum(@\"AMOUNT\",\"CUSTOMER\")", db.addSummary("SumAmount", "", "AMOUNT", "Sum", "CUSTOMER").getExpression());
        assertTrue(universe.Save());
    }

    /**
     * A report whose body holds, between a page start and end, a table on the data set: a group by CUSTOMER,
     * a detail row of idColumn, AMOUNT and Double, a group footer with SumAmount (or a banded object of the same
     * groups); with a title, a table holding only that label before it.
     */
    private void addReport(JetRptReportSet set, JetRptDataSet ds, String name, String idColumn, String title,
            boolean banded, boolean ownDataSet) throws ConditionException {
        JetRptReport report = ReportFixture.addReport(set, name, name);
        JetRptPagePanel page = ReportFixture.addPage(report);

        Vector details = new Vector();
        details.add(new DisplayFieldInfo(null, idColumn, "Id", null, 6000, 1037, 0, 0));
        details.add(new DisplayFieldInfo(null, "AMOUNT", "Amount", null, 6000, 1037, 6000, 0));
        details.add(new DisplayFieldInfo(null, "Double", "Double", null, 6000, 1037, 12000, 0));
        if (column != null)
            details.add(new DisplayFieldInfo(null, column, column, null, 6000, 1037, 18000, 0));
        GroupInfo group = new GroupInfo(null, "CUSTOMER", GroupInfo.NORMAL);
        group.addHeaderInfo(new HeaderInfo(headerFields(), 18000, 1037));
        Vector sums = new Vector();
        sums.add(new DisplayFieldInfo(null, "SumAmount", "Total", null, 6000, 1037, 6000, 0));
        if (sumOfFormula)
            sums.add(new DisplayFieldInfo(null, "SumDouble", "Total", null, 6000, 1037, 12000, 0));
        group.addFooterInfo(new FooterInfo(sums, 18000, 1037));
        group.addChild(new DetailInfo(details, 18000, 1037, false, false, false));
        Vector children = new Vector();
        children.add(group);
        TableInfo info = new TableInfo(ds, null, new HeaderInfo(headerFields(), 18000, 1037),
                new FooterInfo(new Vector(), 18000, 1037), children, 18000, header == null ? 3000 : 8296, false);
        if (byParameters) {
            IExpressionFactory expressions = ExpressionFactoryCreator.getIExpressionFactory();
            IOperatorFactory operators = ExpressionFactoryCreator.getIOperatorFactory();
            // the records with AMOUNT over MinAmount, each group's sorted by the column SortBy names, descending
            info.setFilter(expressions.createBinaryConditionExp(operators.createBinaryConditionOp(MORE_THAN),
                    expressions.createReference("AMOUNT"), expressions.createParameter("MinAmount", false)));
            info.setSortInfos(new Vector(List.of(new SortInfo("SortBy", GroupConstant.DESCENDING))));
        }
        // a table with a data set of its own, as Designer.insertTable makes it; else it takes the body's
        info.setInheritDataSet(!ownDataSet);
        Object container;
        if (banded) {
            SectionObjectInfo sectionInfo = new SectionObjectInfo(ds, null, children, false);
            sectionInfo.setInheritDataSet(!ownDataSet);
            container = new CreateSectionObjActionBuilder(sectionInfo).build().doAction().get(0);
        } else
            container = new CreateTableActionBuilder(info).build().doAction().get(0);
        new InsertOtherObjectActionBuilder(report, report.getRptBody(), container, 0, 0, 0, false).build().doAction();
        if (chart) {
            // a bar chart of SumAmount by CUSTOMER on the data set
            ChartDefinition definition = new ChartDefinition("CUSTOMER", null);
            definition.addType("Clustered Bar 2-D", new ArrayList(List.of("SumAmount")), false);
            JetRptDataContainer c = (JetRptDataContainer) new CreateChartActionBuilder(definition,
                    new GroupInfo(null, "CUSTOMER", GroupInfo.NORMAL), null, null, false).build().doAction().get(0);
            c.dataSet.setObject(ds);
            c.dataInherit.set(false);
            // 3000 across the page
            new InsertOtherObjectActionBuilder(report, report.getRptBody(), c, 0, 3000, 0, false).build().doAction();
        }
        if (crosstab) {
            // a crosstab of the sums of AMOUNT by CUSTOMER (rows) on the data set
            CrosstableInfo ct = new CrosstableInfo(null, ds, new Vector(), new Vector(List.of(new CTHdFldInfo("CUSTOMER", false,
                    "Customer"))), new Vector(List.of(new CTSumFldInfo("AMOUNT", "Sum", "Sum"))), false);
            ct.setInheritDataSet(false);
            new InsertOtherObjectActionBuilder(report, report.getRptBody(), new CreateCrossTabActionBuilder(ct).build().doAction()
                    .get(0), 0, 0, 0, false).build().doAction();
        }
        if (title != null) {
            // a table with a title and no data field: it has no query of its own
            Vector labels = new Vector();
            DisplayFieldInfo label = new DisplayFieldInfo(null, null, title, null);
            label.setFieldType(DisplayFieldInfo.FIELD_SIMPLE_TEXTFIELD);
            labels.add(label);
            TableInfo titleInfo = new TableInfo(ds, null, new HeaderInfo(labels, 18000, 1037),
                    new FooterInfo(new Vector(), 18000, 1037), new Vector(), 18000, 1037, false);
            titleInfo.setInheritDataSet(false);
            JetRptNewTable titleTable = (JetRptNewTable) new CreateTableActionBuilder(titleInfo).build().doAction().get(0);
            new InsertOtherObjectActionBuilder(report, report.getRptBody(), titleTable, 0, 0, 0, false).build().doAction();
        }
        if (subReport && set.getAllReportsName().length == 1) {
            // after the table: the set's second report (of the same file), without links
            JetRptSubReport sub = (JetRptSubReport) new CreateSubReportActionBuilder("sales.cls", "Report1", null, "Sub",
                    new ArrayList(), new ArrayList(), new ArrayList()).build().doAction().get(0);
            new InsertSubReportActionBuilder(report, report.getRptBody(), sub, report.getRptBody().getChildren().size(), 0, 0)
                    .build().doAction();
        }
        new InsertPageControllerActionBuilder(report, page, report.getRptBody(), new JetRptPageStart(),
                new JetRptPageEnd(), 0, report.getRptBody().getChildren().size()).build().doAction();
    }

    /** The header's field: none, or header. */
    private Vector headerFields() {
        Vector fields = new Vector();
        if (header != null)
            fields.add(new DisplayFieldInfo(null, header, header, null, 18000, 1037, 0, 0));
        return fields;
    }

    /**
     * Designs and saves the set, loads the catalog and the set from their files as JREngine.loadReport does after its
     * check, and runs it by JRSetEngine.
     */
    private JRSetEngine run(Path dir, String[][] reports, boolean ownDataSet) throws Exception {
        catalog(dir);
        JetRptReportSet set = ReportFixture.reportSet("Sales", "orders by customer", universe);
        JetRptDataSet ds = ReportFixture.addDataSet(set, universe, universe.getDatabase().getResourceName(), query);
        for (String[] r : reports)
            addReport(set, ds, r[0], r[1], r.length > 2 ? r[2] : null, r.length > 3, ownDataSet);
        set.beforeSave();
        String file = new File(dir.toFile(), "sales.cls").getPath();
        ReportLoader.save(set, set.getInstName(), file);

        bean = new JREngine();
        bean.setParamValues(params);
        JRSetEngine engine = ReportFixture.load(bean, universe.getFullFileName(), file);
        // as JREngine.runReport(all) does after its check
        if (reports.length > 1)
            engine.runAllReport();
        else
            engine.runReport();
        return engine;
    }

    /** The texts of the fields on the first page of the report, in page order. */
    private static String firstPage(JRSetEngine engine, String report) throws Exception {
        Communicator comm = comm(engine, report);
        DSPage page = comm.getPage(1);
        assertNotNull(page, "no page");
        assertEquals(null, comm.getPage(2));
        // the run ends before the test exits the engine: exit stops the threads still running
        comm.waitFinished();
        return text(page);
    }

    /** The texts of the fields on the page, in page order. */
    private static String text(DSPage page) {
        StringBuilder text = new StringBuilder();
        TreeIterater it = new TreeIterater(page, false);
        for (Object o; (o = it.next()) != null;)
            if (o instanceof DSField && ((DSField) o).getText().length() > 0)
                text.append(text.length() == 0 ? "" : " ").append(((DSField) o).getText());
        return text.toString();
    }

    private static String first(JRSetEngine engine) {
        return engine.getReportSet().getAllReportsName()[0];
    }

    private static Communicator comm(JRSetEngine engine, String report) throws Exception {
        return engine.getCommunicator(report, engine.getReportSet().getReport(report).getCurViewName(), true);
    }

    @AfterEach
    void stop() throws Exception {
        if (bean != null)
            bean.exit();
        ReportFixture.sql(url, "SHUTDOWN");
    }

    @Test
    void runsAGroupedTableWithAFormulaAndGroupSums(@TempDir Path dir) throws Exception {
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" } }, true);
        assertEquals(0, engine.getEngineErrorCode());
        assertEquals("Alice 1 10.00 20.00 3 15.50 31.00 25.50 Bob 2 20.00 40.00 4 4.25 8.50 24.25",
                firstPage(engine, first(engine)));
        assertEquals(1, bean.getTotalPageNumber());
    }

    /**
     * A query holding a formula column: its SQL (of the reopened catalog too) selects the table's columns alone and
     * runs; the report on it has the formula computed.
     */
    @Test
    void runsAQueryWithAFormulaColumn(@TempDir Path dir) throws Exception {
        query = "OrdersAndDouble";
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" } }, true);
        assertEquals("Alice 1 10.00 20.00 3 15.50 31.00 25.50 Bob 2 20.00 40.00 4 4.25 8.50 24.25",
                firstPage(engine, first(engine)));
        String sql = bean.getCatalog().getDatabase().GetQueryByResourceName(query).getSQLString();
        assertEquals("SELECT ORDERS.ID, ORDERS.CUSTOMER, ORDERS.AMOUNT FROM ORDERS", sql);
        try (Connection c = DriverManager.getConnection(url, "SA", ""); ResultSet rs = c.createStatement().executeQuery(sql)) {
            assertEquals("[1 Alice 10.00, 2 Bob 20.00, 3 Alice 15.50, 4 Bob 4.25]", String.valueOf(ReportFixture.rows(rs)));
        }
    }

    /** The second report holds a banded object, after a table without data fields (laid out with its title only). */
    @Test
    void runsBothReportsOfASet(@TempDir Path dir) throws Exception {
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" }, { "Amounts", "AMOUNT", "Orders list", "banded" } }, true);
        String[] names = engine.getReportSet().getAllReportsName();
        assertEquals(2, names.length);
        assertEquals("Alice 1 10.00 20.00 3 15.50 31.00 25.50 Bob 2 20.00 40.00 4 4.25 8.50 24.25", firstPage(engine, names[0]));
        assertEquals("Orders list Alice 10.00 10.00 20.00 15.50 15.50 31.00 25.50 Bob 20.00 20.00 40.00 4.25 4.25 8.50 24.25",
                firstPage(engine, names[1]));
    }

    /** The engine's own errors: a column the catalog lacks (225003), a table on a body without a data set (225018). */
    @Test
    void refusesAColumnTheCatalogLacksAndATableWithoutADataSet(@TempDir Path dir) throws Exception {
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "NOPE" } }, true);
        assertEquals(-1, engine.getEngineErrorCode());
        JRScheduleException e = cause(bean.getThrowable());
        assertEquals(225003, e.getErrorKey());
        assertTrue(String.valueOf(e.getCause().getMessage()).contains("NOPE"), String.valueOf(e.getCause()));
        stop();

        engine = run(Files.createDirectories(dir.resolve("inherit")), new String[][] { { "Orders", "ID" } }, false);
        assertEquals(-1, engine.getEngineErrorCode());
        assertEquals(225018, cause(bean.getThrowable()).getErrorKey());
    }

    /**
     * The query's condition takes the parameter's value: the one given, else its default; the parameter the
     * query uses is listed with its description, as the parameter panel asks for it; a value that is no
     * number is refused (220034) before the query runs; the values of a multiple-value parameter all count.
     */
    @Test
    void runsAQueryWithAParameterAndRefusesAValueOfTheWrongType(@TempDir Path dir) throws Exception {
        query = "BigOrders";
        params = new Properties();
        params.put("MinAmount", "12");
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" } }, true);
        assertEquals("Alice 3 15.50 31.00 15.50 Bob 2 20.00 40.00 20.00", firstPage(engine, first(engine)));
        Vector listed = bean.getReportParams(0, true);
        assertEquals(1, listed.size());
        ParamDesc minAmount = (ParamDesc) listed.get(0);
        assertEquals("MinAmount Number Least amount 0", minAmount.getName() + " " + minAmount.getType() + " "
                + minAmount.getPrompt() + " " + minAmount.getDefaultValue());
        stop();

        params = null;
        engine = run(Files.createDirectories(dir.resolve("default")), new String[][] { { "Orders", "ID" } }, true);
        assertEquals("Alice 1 10.00 20.00 3 15.50 31.00 25.50 Bob 2 20.00 40.00 4 4.25 8.50 24.25", firstPage(engine, first(engine)));
        stop();

        params = new Properties();
        params.put("MinAmount", "twelve");
        engine = run(Files.createDirectories(dir.resolve("wrong")), new String[][] { { "Orders", "ID" } }, true);
        assertEquals(-1, engine.getEngineErrorCode());
        assertEquals(220034, cause(bean.getThrowable()).getErrorKey());
        stop();

        // the values of a multiple-value parameter make the IN list of the query's condition
        query = "SomeOrders";
        params.put("Customers", new String[] { "Bob", "Nobody" });
        engine = run(Files.createDirectories(dir.resolve("in")), new String[][] { { "Orders", "ID" } }, true);
        assertEquals("Bob 2 20.00 40.00 4 4.25 8.50 24.25", firstPage(engine, first(engine)));
    }

    /** A formula of arithmetic and text (Label) on each record, and a group summary of a formula (SumDouble). */
    @Test
    void runsFormulaFieldsAndASummaryOfAFormula(@TempDir Path dir) throws Exception {
        column = "Label";
        sumOfFormula = true;
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" } }, true);
        assertEquals("Alice 1 10.00 20.00 #Alice-4.5 3 15.50 31.00 #Alice-7.25 25.50 51.00"
                + " Bob 2 20.00 40.00 #Bob-9.5 4 4.25 8.50 #Bob-1.625 24.25 48.50", firstPage(engine, first(engine)));
    }

    /**
     * The table's record filter and sort name parameters: the rows over MinAmount, sorted by the column SortBy
     * gives, and a formula of MinAmount (Over), with the values given for the run.
     */
    @Test
    void runsARecordFilterASortAndAFormulaOfParametersGivenForTheRun(@TempDir Path dir) throws Exception {
        byParameters = true;
        column = "Over";
        params = new Properties();
        params.put("MinAmount", "5");
        params.put("SortBy", "AMOUNT");
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" } }, true);
        assertEquals("Alice 3 15.50 31.00 10.50 1 10.00 20.00 5.00 25.50 Bob 2 20.00 40.00 15.00 20.00",
                firstPage(engine, first(engine)));
    }

    /**
     * A formula of a constant and a parameter alone (Title), in the table's header, the group's header and a
     * detail cell: each run's text export holds the title of the value given for it, and all the rows.
     */
    @Test
    void runsAFormulaOfAConstantAndAParameterWhereverItIsPlaced(@TempDir Path dir) throws Exception {
        header = "Title";
        column = "Title";
        for (String customer : new String[] { "Carla", "Dmitri" }) {
            if (bean != null)
                stop();
            params = new Properties();
            params.put("PCust", customer);
            run(Files.createDirectories(dir.resolve(customer)), new String[][] { { "Orders", "ID" } }, true);
            String file = dir.resolve(customer + ".txt").toString();
            assertTrue(bean.exportToText(null, file, true, false, ',', 0, 0, false, 0, false, false, false));
            String text = Files.readString(Path.of(file));
            // the table's header, each group's header and each detail row hold the title
            String title = "Orders of " + customer;
            assertEquals(7, text.split(title, -1).length - 1, text + bean.getThrowable());
            for (String row : new String[] { "Alice", "1 +10.00 +20.00 +" + title, "3 +15.50 +31.00 +" + title, "25.50",
                    "Bob", "2 +20.00 +40.00 +" + title, "4 +4.25 +8.50 +" + title, "24.25" })
                assertTrue(Pattern.compile(row).matcher(text).find(), row + " not in " + text);
        }
    }

    /** The second report of the set, a banded object after a title, is laid out again as a sub report of the first. */
    @Test
    void runsASubReportOfTheSet(@TempDir Path dir) throws Exception {
        subReport = true;
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" }, { "Amounts", "AMOUNT", "Orders list", "banded" } }, true);
        assertEquals("Alice 1 10.00 20.00 3 15.50 31.00 25.50 Bob 2 20.00 40.00 4 4.25 8.50 24.25"
                + " Orders list Alice 10.00 10.00 20.00 15.50 15.50 31.00 25.50 Bob 20.00 20.00 40.00 4.25 4.25 8.50 24.25",
                firstPage(engine, first(engine)));
    }

    /**
     * The chart is laid out on the page with a bar for each customer's sum, its frame around it whatever its place, and
     * the crosstab with each customer's sum; the result file reads back the page with the crosstab's values.
     */
    @Test
    void runsAChartAndACrosstabOfTheGroupSums(@TempDir Path dir) throws Exception {
        chart = true;
        crosstab = true;
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" } }, true);
        assertTrue(firstPage(engine, first(engine)).endsWith("Bob 2 20.00 40.00 4 4.25 8.50 24.25"));
        DSChartPlatform platform = null;
        TreeIterater it = new TreeIterater(comm(engine, first(engine)).getPage(1), false);
        for (Object o; (o = it.next()) != null;)
            if (o instanceof DSChartPlatform)
                platform = (DSChartPlatform) o;
        assertNotNull(platform, "no chart");
        // one value field, one (no) series, a value for each category
        assertEquals("[Alice, Bob]", String.valueOf(platform.getCategories()));
        assertEquals("[[[25.5, 24.25]]]", String.valueOf(platform.getDataCube()));
        // drawn into an image of its own as ExportToPDF.writeChart draws it, its frame starts at the image's left edge
        Rectangle bounds = platform.getBounds();
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, bounds.width, bounds.height);
        platform.paint(g);
        assertNotEquals(Color.WHITE.getRGB(), image.getRGB(0, bounds.height / 2));
        String page = firstPage(engine, first(engine));
        assertTrue(page.startsWith("Customer Total Alice Sum 25.50 Bob Sum 24.25 Total Sum 49.75 Alice"), page);
        String rst = dir.resolve("sales.rst").toString();
        assertTrue(bean.exportToRst(null, rst), String.valueOf(bean.getThrowable()));
        assertEquals(page, text(JReportSwingRunner.openRst(rst, first(engine)).getPage(1)));
    }

    /** The result file, zipped as a mail sends it, reads back from a stream with its first page. */
    @Test
    void readsBackAZippedResultFileFromAStream(@TempDir Path dir) throws Exception {
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" } }, true);
        String page = firstPage(engine, first(engine));
        Path rst = dir.resolve("sales.rst");
        assertTrue(bean.exportToRst(null, rst.toString()), String.valueOf(bean.getThrowable()));
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("sales.rst"));
            Files.copy(rst, out);
        }
        RSTLoadControler loader = new RSTLoadControler(new ByteArrayInputStream(zip.toByteArray()), true);
        loader.openFile();
        String info = ((String[]) ((Vector) loader.getReportInfos().get(first(engine))).get(0))[0];
        assertEquals(page, text(loader.getCommunicator(first(engine), info).getPage(1)));
    }

    /** Each way of saving a result file stores before the report's block the length of the block that follows. */
    @Test
    void storesTheLengthOfTheResultBlock(@TempDir Path dir) throws Exception {
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" } }, true);
        for (int type : new int[] { RSTExporterFactory.WHOLE_MODEL, RSTExporterFactory.SEGMENT_MODEL }) {
            String rst = dir.resolve(type + ".rst").toString();
            RSTExporter exporter = RSTExporterFactory.createRSTExporter(type, rst);
            exporter.zipRST(false);
            exporter.setReportInfos(new Hashtable());
            exporter.setReportAttachInfos(new Hashtable());
            exporter.setCommunicators(first(engine), "v", comm(engine, first(engine)));
            exporter.saveRSTFile();
            // tag and header (20 bytes), two empty maps, the index's place, then the block's length and the block
            try (RandomAccessFile in = new RandomAccessFile(rst, "r")) {
                in.seek(28);
                long blockEnd = in.readLong();
                assertEquals(blockEnd - 44, in.readLong());
            }
        }
    }

    private static JRScheduleException cause(Throwable t) {
        while (t != null && !(t instanceof JRScheduleException))
            t = t.getCause();
        assertNotNull(t, "no JRScheduleException");
        return (JRScheduleException) t;
    }
}
