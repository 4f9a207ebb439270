package jet.upgrade.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import jet.ReportEnv;
import jet.jetc.ReportLoader;
import jet.reportLogic.action.ReportAction;
import jet.reportLogic.action.ReportSetAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.ConnectionDesc;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The upgrade tool on one report file beside its catalog, the target named by its directory only. */
class UpgradeToolTest {
    @Test
    void upgradesAReportIntoTheTargetDirectoryUnderItsOwnName(@TempDir Path dir) throws Exception {
        String url = "jdbc:hsqldb:mem:upgradetool";
        try (Connection c = DriverManager.getConnection(url, "SA", ""); Statement s = c.createStatement()) {
            s.execute("CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))");
        }
        ReportEnv.temporaryPath = dir.toString() + File.separator;
        ConnectionDesc desc = new ConnectionDesc();
        desc.strName = "shop";
        desc.strURL = url;
        desc.strUser = "SA";
        desc.strPassword = "";
        desc.strDriver = "org.hsqldb.jdbcDriver";
        JetUUniverse.createCatalog(dir.toString(), "sales", desc);
        JetUUniverse universe = JetUUniverse.LoadNoCache(dir.toString(), "sales.cat");
        ReportSetAction setAction = new ReportSetAction();
        setAction.prepareToCreate("Sales", "", universe, null);
        setAction.create();
        JetRptReportSet set = (JetRptReportSet) setAction.getCreation();
        ReportSetLogic logic = ObjectLogicFactory.getReportSetLogic();
        logic.addDataSet(set, logic.createQueryDataSet(universe.getFullFileName(), "shop", "Orders", null));
        ReportAction rptAction = new ReportAction();
        rptAction.prepareToCreate("Orders", "");
        rptAction.create();
        logic.addReport(set, (JetRptReport) rptAction.getCreation());
        set.beforeSave();
        ReportLoader.save(set, set.getInstName(), new File(dir.toFile(), "sales.cls").getPath());
        File target = Files.createDirectory(dir.resolve("upgraded")).toFile();

        // as main leaves the tool for "UpgradeTool -d upgraded sales.cls": no target file, no target extension
        UpgradeTool tool = new UpgradeTool();
        tool.setSourcePath(dir.toString());
        tool.setSourceFile("sales");
        tool.setSourceFileExt(".cls");
        tool.setTargetPath(target.getPath());
        for (String step : new String[] {"resolveTargetFileExt", "processTargets"}) {
            Method m = UpgradeTool.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(tool);
        }
        String file = new File(target, "sales.cls").getPath();
        JetRptReportSet upgraded = (JetRptReportSet) new ReportLoader(file, true).loadObject(true);
        assertEquals("Orders", upgraded.getReport(upgraded.getAllReportsName()[0]).getDisplayName());
    }
}
