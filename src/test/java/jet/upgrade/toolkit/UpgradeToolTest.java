/*
 * Writes a catalog and a single report set file, sales.cls, then runs UpgradeTool with only a
 * target directory and checks that the upgraded file keeps the source's name and its report. The
 * tool's setters take the values the command line would give. The private steps
 * resolveTargetFileExt and processTargets are called by reflection, in that order, before the
 * target file is loaded back.
 */
package jet.upgrade.toolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import jet.ReportFixture;
import jet.ReportEnv;
import jet.jetc.ReportLoader;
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
        // The table exists in the in-memory database before the catalog is created on it.
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))");
        ReportEnv.temporaryPath = dir.toString() + File.separator;
        ConnectionDesc desc = ReportFixture.connection(url);
        // createCatalog writes sales.cat with the connection description, and the catalog is then
        // loaded from that file.
        JetUUniverse.createCatalog(dir.toString(), "sales", desc);
        JetUUniverse universe = JetUUniverse.LoadNoCache(dir.toString(), "sales.cat");
        JetRptReportSet set = ReportFixture.reportSet("Sales", "", universe);
        ReportFixture.addDataSet(set, universe, "shop", "Orders");
        ReportFixture.addReport(set, "Orders", "");
        // beforeSave is run on the set before ReportLoader writes it under its instance name.
        set.beforeSave();
        ReportLoader.save(set, set.getInstName(), new File(dir.toFile(), "sales.cls").getPath());
        File target = Files.createDirectory(dir.resolve("upgraded")).toFile();

        // as main leaves the tool for "UpgradeTool -d upgraded sales.cls": no target file, no target extension
        UpgradeTool tool = new UpgradeTool();
        tool.setSourcePath(dir.toString());
        // The source name is given without its extension, which goes to setSourceFileExt instead.
        tool.setSourceFile("sales");
        tool.setSourceFileExt(".cls");
        // Only a target directory is set, so the tool must derive the target file's name and
        // extension from the source.
        tool.setTargetPath(target.getPath());
        for (String step : new String[] {"resolveTargetFileExt", "processTargets"}) {
            // The steps are private, so each is looked up by name and made accessible before it is
            // invoked on the tool.
            Method m = UpgradeTool.class.getDeclaredMethod(step);
            m.setAccessible(true);
            m.invoke(tool);
        }
        String file = new File(target, "sales.cls").getPath();
        // The upgraded file is loaded back, and its first report must still be named Orders.
        JetRptReportSet upgraded = (JetRptReportSet) new ReportLoader(file, true).loadObject(true);
        assertEquals("Orders", upgraded.getReport(upgraded.getAllReportsName()[0]).getDisplayName());
    }
}
