package jet.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.jetc.ReportLoader;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.action.PagePanelAction;
import jet.reportLogic.action.ReportAction;
import jet.reportLogic.action.ReportSetAction;
import jet.reportLogic.builder.CreateSectionObjActionBuilder;
import jet.reportLogic.builder.CreateTableActionBuilder;
import jet.reportLogic.builder.InsertOtherObjectActionBuilder;
import jet.reportLogic.builder.InsertPageControllerActionBuilder;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.DisplayFieldInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.SectionObjectInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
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
    private String url;
    private JetUUniverse universe;
    private JREngine bean;

    /** ORDERS on HSQLDB and a catalog with the query Orders, the formula Double and the summary SumAmount. */
    private void catalog(Path dir) throws Exception {
        url = "jdbc:hsqldb:mem:reportrun" + (++dbCount);
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))");
            s.execute("INSERT INTO ORDERS VALUES (1, 'Alice', 10.00), (2, 'Bob', 20.00), (3, 'Alice', 15.50), (4, 'Bob', 4.25)");
        }
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "sales.cat").getPath());
        JetUDatabase db = universe.getDatabase();
        db.addConnection("shop", "", url, "SA", "", 0, "org.hsqldb.jdbcDriver");
        JetUJDBCConnection conn = (JetUJDBCConnection) db.getConnection();
        conn.addTableViews(null, "PUBLIC", "ORDERS", 1);
        JetUTableView table = conn.GetTableOrViewByResourceName("ORDERS");
        RptPsqlQuery psql = new RptPsqlQuery();
        psql.setUniverse(universe, "");
        psql.addPsqlTable(RptPsqlTools.UTableToPsqlTable(table, true));
        for (Object f : table.getFields()) {
            String name = ((JetUField) f).getResourceName();
            psql.addUFieldByName(name).setMappingName(name);
        }
        db.addQuery("Orders", psql);
        db.addFormula("Double", "", "@AMOUNT * 2");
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
            boolean banded, boolean ownDataSet) {
        ReportSetLogic logic = ObjectLogicFactory.getReportSetLogic();
        ReportAction rptAction = new ReportAction();
        rptAction.prepareToCreate(name, name);
        rptAction.create();
        JetRptReport report = logic.addReport(set, (JetRptReport) rptAction.getCreation());
        PagePanelAction pageAction = new PagePanelAction();
        pageAction.prepareToCreate(true, true);
        pageAction.create();
        JetRptPagePanel page = (JetRptPagePanel) pageAction.getCreation();
        pageAction.prepareToAdd(report, page);
        pageAction.insert();

        Vector details = new Vector();
        details.add(new DisplayFieldInfo(null, idColumn, "Id", null, 6000, 1037, 0, 0));
        details.add(new DisplayFieldInfo(null, "AMOUNT", "Amount", null, 6000, 1037, 6000, 0));
        details.add(new DisplayFieldInfo(null, "Double", "Double", null, 6000, 1037, 12000, 0));
        GroupInfo group = new GroupInfo(null, "CUSTOMER", GroupInfo.NORMAL);
        group.addHeaderInfo(new HeaderInfo(new Vector(), 18000, 1037));
        Vector sums = new Vector();
        sums.add(new DisplayFieldInfo(null, "SumAmount", "Total", null, 6000, 1037, 6000, 0));
        group.addFooterInfo(new FooterInfo(sums, 18000, 1037));
        group.addChild(new DetailInfo(details, 18000, 1037, false, false, false));
        Vector children = new Vector();
        children.add(group);
        TableInfo info = new TableInfo(ds, null, new HeaderInfo(new Vector(), 18000, 1037),
                new FooterInfo(new Vector(), 18000, 1037), children, 18000, 3000, false);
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
        new InsertPageControllerActionBuilder(report, page, report.getRptBody(), new JetRptPageStart(),
                new JetRptPageEnd(), 0, report.getRptBody().getChildren().size()).build().doAction();
    }

    /**
     * Designs and saves the set, loads the catalog and the set from their files as JREngine.loadReport does after its
     * check, and runs it by JRSetEngine.
     */
    private JRSetEngine run(Path dir, String[][] reports, boolean ownDataSet) throws Exception {
        catalog(dir);
        ReportSetAction setAction = new ReportSetAction();
        setAction.prepareToCreate("Sales", "orders by customer", universe, null);
        setAction.create();
        JetRptReportSet set = (JetRptReportSet) setAction.getCreation();
        ReportSetLogic logic = ObjectLogicFactory.getReportSetLogic();
        JetRptDataSet ds = logic.addDataSet(set,
                logic.createQueryDataSet(universe.getFullFileName(), universe.getDatabase().getResourceName(), "Orders", null));
        for (String[] r : reports)
            addReport(set, ds, r[0], r[1], r.length > 2 ? r[2] : null, r.length > 3, ownDataSet);
        set.beforeSave();
        String file = new File(dir.toFile(), "sales.cls").getPath();
        ReportLoader.save(set, set.getInstName(), file);

        bean = new JREngine();
        bean.setCatName(universe.getFullFileName());
        bean.setReportName(file);
        assertTrue(bean.loadCatalog());
        JetRptReportSet loaded = ReportTools.loadReportSet(file, null, true, bean.getCatalog());
        loaded.setUniverse(bean.getCatalog());
        bean.setReportSet(loaded);
        JRSetEngine engine = (JRSetEngine) bean.getReportSetEngineAPI();
        // as JREngine.runReport(all) does after its check
        if (reports.length > 1)
            engine.runAllReport();
        else
            engine.runReport();
        return engine;
    }

    /** The texts of the fields on the first page of the report, in page order. */
    private static String firstPage(JRSetEngine engine, String report) throws Exception {
        JetRptReport r = engine.getReportSet().getReport(report);
        Communicator comm = engine.getCommunicator(report, r.getCurViewName(), true);
        DSPage page = comm.getPage(1);
        assertNotNull(page, "no page");
        StringBuilder text = new StringBuilder();
        TreeIterater it = new TreeIterater(page, false);
        for (Object o; (o = it.next()) != null;)
            if (o instanceof DSField && ((DSField) o).getText().length() > 0)
                text.append(text.length() == 0 ? "" : " ").append(((DSField) o).getText());
        assertEquals(null, comm.getPage(2));
        return text.toString();
    }

    @AfterEach
    void stop() throws Exception {
        if (bean != null)
            bean.exit();
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("SHUTDOWN");
        }
    }

    @Test
    void runsAGroupedTableWithAFormulaAndGroupSums(@TempDir Path dir) throws Exception {
        JRSetEngine engine = run(dir, new String[][] { { "Orders", "ID" } }, true);
        assertEquals(0, engine.getEngineErrorCode());
        assertEquals("Alice 1 10.00 20.00 3 15.50 31.00 25.50 Bob 2 20.00 40.00 4 4.25 8.50 24.25",
                firstPage(engine, engine.getReportSet().getAllReportsName()[0]));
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

        engine = run(java.nio.file.Files.createDirectories(dir.resolve("inherit")), new String[][] { { "Orders", "ID" } }, false);
        assertEquals(-1, engine.getEngineErrorCode());
        assertEquals(225018, cause(bean.getThrowable()).getErrorKey());
    }

    private static JRScheduleException cause(Throwable t) {
        while (t != null && !(t instanceof JRScheduleException))
            t = t.getCause();
        assertNotNull(t, "no JRScheduleException");
        return (JRScheduleException) t;
    }
}
