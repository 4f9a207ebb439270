package jet.rptservice.engine;

import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.File;
import java.nio.file.Path;

import jet.ReportFixture;
import jet.bean.JREngine;
import jet.bean.JRSetEngine;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JReportEngine;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** View engines of a run report set. */
class JRSReportEngineTest {
    @Test
    void aSecondEngineOfARegisteredViewKeepsItsOwnCopyThroughPreinit(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:viewengines";
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))",
                "INSERT INTO ORDERS VALUES (1, 'Alice'), (2, 'Bob')");
        String temporaryPath = jet.ReportEnv.temporaryPath;
        JREngine bean = new JREngine();
        try {
            JetUUniverse universe = ReportFixture.catalog(dir, "shop.cat", "shop", url, "ORDERS");
            ReportFixture.addQuery(universe, "ORDERS", "Orders", null);
            universe.Save();
            JetRptReportSet set = ReportFixture.reportSet("Shop", "", universe);
            ReportFixture.addDataSet(set, universe, universe.getDatabase().getResourceName(), "Orders");
            JetRptReport report = ReportFixture.addReport(set, "Orders", "");
            String file = new File(dir.toFile(), "shop.cls").getPath();
            ReportFixture.save(set, report, ReportFixture.addPage(report), file);
            JRSetEngine engine = ReportFixture.load(bean, universe.getFullFileName(), file);
            engine.runReport();

            // the view's engine is dropped, the view stays registered: its next engine runs a copy of it
            JRSReportEngine reports = bean.getRptSetEngine().getReportEngine(engine.getReportSet().getAllReportsName()[0]);
            String[] views = reports.getViewNames();
            JReportEngine first = reports.getViewEngine(views[0]);
            first.waitFinished();
            JetRptReport shared = first.getReport();
            reports.clearMem(views[0]);
            reports.createViewEngine(null, views);
            JReportEngine second = reports.getViewEngine(views[0]);
            JetRptReport copy = second.getReport();
            assertNotSame(shared, copy);
            reports.preinitEngine(views, true);
            assertSame(copy, second.getReport());
        } finally {
            bean.exit();
            jet.ReportEnv.temporaryPath = temporaryPath;
            ReportFixture.sql(url, "SHUTDOWN");
        }
    }
}
