package jet.swingviewer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Vector;

import jet.bean.JREngine;
import jet.bean.JRSetEngine;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.jetc.ReportLoader;
import jet.report.JetRptPageEnd;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPageStart;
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
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import jet.util.TreeIterater;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The viewer's start opens a result file that the engine's RST exporter wrote for a run report: a table and a banded
 * object grouped by CUSTOMER on ORDERS, with detail rows and group sums.
 */
class ResultFileViewerTest {
    /** A group by CUSTOMER: a detail row of ID and AMOUNT, a footer with the group's sum of AMOUNT. */
    private static Vector groups() {
        Vector details = new Vector();
        details.add(new DisplayFieldInfo(null, "ID", "Id", null, 6000, 1037, 0, 0));
        details.add(new DisplayFieldInfo(null, "AMOUNT", "Amount", null, 6000, 1037, 6000, 0));
        GroupInfo group = new GroupInfo(null, "CUSTOMER", GroupInfo.NORMAL);
        group.addHeaderInfo(new HeaderInfo(new Vector(), 12000, 1037));
        Vector sums = new Vector();
        sums.add(new DisplayFieldInfo(null, "SumAmount", "Total", null, 6000, 1037, 6000, 0));
        group.addFooterInfo(new FooterInfo(sums, 12000, 1037));
        group.addChild(new DetailInfo(details, 12000, 1037, false, false, false));
        Vector children = new Vector();
        children.add(group);
        return children;
    }

    @Test
    void opensTheResultFileOfARunReportWithGroupedDataContainers(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:resultfileviewer";
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30), AMOUNT DECIMAL(10,2))");
            s.execute("INSERT INTO ORDERS VALUES (1, 'Alice', 10.00), (2, 'Bob', 20.00), (3, 'Alice', 15.50), (4, 'Bob', 4.25)");
        }
        String temporaryPath = jet.ReportEnv.temporaryPath;
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        JREngine bean = new JREngine();
        try {
            JetUUniverse universe = JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "sales.cat").getPath());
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
            db.addSummary("SumAmount", "", "AMOUNT", "Sum", "CUSTOMER");
            assertTrue(universe.Save());

            // a report whose body holds, between a page start and end, the containers
            ReportSetAction setAction = new ReportSetAction();
            setAction.prepareToCreate("Sales", "", universe, null);
            setAction.create();
            JetRptReportSet set = (JetRptReportSet) setAction.getCreation();
            ReportSetLogic logic = ObjectLogicFactory.getReportSetLogic();
            JetRptDataSet ds = logic.addDataSet(set,
                    logic.createQueryDataSet(universe.getFullFileName(), db.getResourceName(), "Orders", null));
            ReportAction rptAction = new ReportAction();
            rptAction.prepareToCreate("Orders", "");
            rptAction.create();
            JetRptReport report = logic.addReport(set, (JetRptReport) rptAction.getCreation());
            PagePanelAction pageAction = new PagePanelAction();
            pageAction.prepareToCreate(true, true);
            pageAction.create();
            JetRptPagePanel page = (JetRptPagePanel) pageAction.getCreation();
            pageAction.prepareToAdd(report, page);
            pageAction.insert();
            // a banded object of the groups, then a table of them before it
            SectionObjectInfo banded = new SectionObjectInfo(ds, null, groups(), false);
            banded.setInheritDataSet(false);
            TableInfo info = new TableInfo(ds, null, new HeaderInfo(new Vector(), 12000, 1037),
                    new FooterInfo(new Vector(), 12000, 1037), groups(), 12000, 3000, false);
            info.setInheritDataSet(false);
            for (Object container : new Object[] { new CreateSectionObjActionBuilder(banded).build().doAction().get(0),
                    new CreateTableActionBuilder(info).build().doAction().get(0) })
                new InsertOtherObjectActionBuilder(report, report.getRptBody(), container, 0, 0, 0, false).build().doAction();
            new InsertPageControllerActionBuilder(report, page, report.getRptBody(), new JetRptPageStart(),
                    new JetRptPageEnd(), 0, 2).build().doAction();
            set.beforeSave();
            String file = new File(dir.toFile(), "sales.cls").getPath();
            ReportLoader.save(set, set.getInstName(), file);

            // run as JREngine does behind its licence check, then its RST export
            bean.setCatName(universe.getFullFileName());
            bean.setReportName(file);
            assertTrue(bean.loadCatalog());
            JetRptReportSet loaded = ReportTools.loadReportSet(file, null, true, bean.getCatalog());
            loaded.setUniverse(bean.getCatalog());
            bean.setReportSet(loaded);
            JRSetEngine engine = (JRSetEngine) bean.getReportSetEngineAPI();
            engine.runReport();
            assertEquals(0, engine.getEngineErrorCode());
            String name = loaded.getAllReportsName()[0];
            String rst = new File(dir.toFile(), "sales.rst").getPath();
            assertTrue(bean.exportToRst(null, rst));

            // the viewer reads the page back: the rows and group sums come from the file, the fields' templates
            // with their properties under their own names
            Communicator result = JReportSwingRunner.openRst(rst, name);
            assertEquals(1, result.getPageNum());
            StringBuilder text = new StringBuilder();
            TreeIterater it = new TreeIterater(result.getPage(1), false);
            for (Object o; (o = it.next()) != null;)
                if (o instanceof DSField && ((DSField) o).getText().length() > 0) {
                    text.append(text.length() == 0 ? "" : " ").append(((DSField) o).getText());
                    assertNotNull(((DSField) o).getTemplate().getPropertyByName("X"));
                }
            String groups = "Alice 1 10.00 3 15.50 25.50 Bob 2 20.00 4 4.25 24.25";
            assertEquals(groups + " " + groups, text.toString());
        } finally {
            bean.exit();
            jet.ReportEnv.temporaryPath = temporaryPath;
            try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
                s.execute("SHUTDOWN");
            }
        }
    }
}
