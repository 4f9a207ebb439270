/*
 * Runs the core call of each command-line tool on report files built by
 * ReportFileTest.designReportSet(): the text exporter, UpgradeName, Replacement and JReportUtil's
 * resource lookup. Each test saves a file with ReportLoader, applies the tool, writes or saves the
 * result, and loads it back to check names, keys and column bindings. createNamingSystem() is
 * called after a rename and before a save.
 */
package jet.jetc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JReportUtil;
import jet.report.JetRptDBField;
import jet.report.JetRptPagePanel;
import jet.report.JetRptPicture;
import jet.report.JetRptReportPanel;
import jet.report.UpgradeName;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.Replacement;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The command-line tools on report files: each through the method its main calls. */
class ReportToolsTest {

    @Test
    void exporterWritesABinaryReportAsText(@TempDir Path dir) throws Exception {
        // Only the returned set is used from the fresh ReportFileTest instance.
        JetRptReportSet set = new ReportFileTest().designReportSet(dir, "toolsexporter");
        String cls = new File(dir.toFile(), "sales.cls").getPath();
        ReportLoader.save(set, set.getInstName(), cls);

        // as the exporter's main reads and writes behind its licence check
        JetObject jetc = new JetCReader(cls, true).read(cls);
        // The naming system is built on the tree that was read, before the tree is written out.
        jetc.createNamingSystem();
        File rpt = new File(dir.toFile(), "export.rpt");
        try (OutputStream os = new FileOutputStream(rpt)) {
            // The third argument becomes the exported set's instance name, which is checked after
            // the reload.
            JetReportExporter.save(jetc, os, "export");
        }
        JetRptReportSet loaded = (JetRptReportSet) new ReportLoader(rpt.getPath(), true).loadObject(true);
        assertEquals("export", loaded.getInstName());
        // The key and the report's display name survive both steps, from binary to tree and from
        // tree to text.
        assertEquals(set.key.get(), loaded.key.get());
        assertEquals("Orders", loaded.getReport(loaded.getAllReportsName()[0]).getDisplayName());
    }

    @Test
    void exporterSavingANameWithoutExtensionKeepsTheFileOfThatName(@TempDir Path dir) throws Exception {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        // Any JetObject works for this check. Here a default catalog is built under dir.
        JetObject jetc = jet.universe.JetUUniverse.BuildDefaultUniverse(new File(dir.toFile(), "c.cat").getPath());
        File other = new File(dir.toFile(), "export");
        java.nio.file.Files.write(other.toPath(), "keep".getBytes());
        // Given a directory and a bare name, save appends .rpt and returns the file name it used.
        // The next line shows that the existing file without an extension is left untouched.
        assertEquals("export.rpt", JetReportExporter.save(jetc, dir.toString() + File.separator, "export"));
        assertEquals("keep", new String(java.nio.file.Files.readAllBytes(other.toPath())));
    }

    @Test
    void upgradeNameRenamesOldFieldNamesAndSavesTheReport(@TempDir Path dir) throws Exception {
        // a report saved alone, its DB field under the old name "DBField1"
        JetRptReportSet set = new ReportFileTest().designReportSet(dir, "toolsupgradename");
        JetRptReport report = set.getReport(set.getAllReportsName()[0]);
        // The DB field, named CUSTOMER by the design, gets the old name. Rebuilding the report's
        // naming system makes the saved file index it under that name.
        set.nameToObject("CUSTOMER").setInstName("DBField1");
        report.createNamingSystem();
        String file = new File(dir.toFile(), "orders.cls").getPath();
        // Only the report is saved, so the root of the file is a report panel rather than a set.
        ReportLoader.save(report, report.getInstName(), file);

        // as UpgradeName's main does behind its licence check
        JetRptReportPanel panel = (JetRptReportPanel) new ReportLoader(file, true).loadNoInit();
        // Read with loadNoInit, the old name is still present before updateName runs.
        assertNotNull(panel.nameToObject("DBField1"));
        UpgradeName.updateName(panel);
        // Names are rebuilt after the rename, so the saved file indexes the new name.
        panel.createNamingSystem();
        ReportLoader.save(panel, panel.getInstName(), file);

        JetRptReportPanel back = (JetRptReportPanel) new ReportLoader(file, true).loadObject(true);
        assertNull(back.nameToObject("DBField1"));
        // After the reload, the field answers to CUSTOMER and is still bound to the CUSTOMER
        // column.
        assertEquals("CUSTOMER", ((JetRptDBField) back.nameToObject("CUSTOMER")).columnName.get());
    }

    @Test
    void upgradeNameRenamesInsideTheReportsOfASetReadEditable(@TempDir Path dir) throws Exception {
        JetRptReportSet set = new ReportFileTest().designReportSet(dir, "toolsupgradenameset");
        set.nameToObject("CUSTOMER").setInstName("DBField1");
        set.createNamingSystem();
        String file = new File(dir.toFile(), "sales.cls").getPath();
        ReportLoader.save(set, set.getInstName(), file);

        // read editable as UpgradeName's main reads: the writer compares with fresh editable instances
        JetRptReportSet loaded = (JetRptReportSet) new ReportLoader(file, true).loadNoInit();
        // Here updateName runs on the whole set and the set is saved without calling
        // createNamingSystem again. The lookup by the new name must still work after the reload.
        UpgradeName.updateName(loaded);
        ReportLoader.save(loaded, loaded.getInstName(), file);

        JetRptReportSet back = (JetRptReportSet) new ReportLoader(file, true).loadObject(true);
        assertNull(back.nameToObject("DBField1"));
        assertEquals("CUSTOMER", ((JetRptDBField) back.nameToObject("CUSTOMER")).columnName.get());
    }

    @Test
    void replacementRebindsTheFieldsOfAColumnInsideTheReports(@TempDir Path dir) throws Exception {
        JetRptReportSet set = new ReportFileTest().designReportSet(dir, "toolsreplace");
        String file = new File(dir.toFile(), "sales.cls").getPath();
        ReportLoader.save(set, set.getInstName(), file);
        String to = new File(dir.toFile(), "renamed.cls").getPath();

        // Rewrites the ColumnName value from customer to NAME and writes the result to the other
        // file. The field's column is CUSTOMER, so the match ignores case.
        new Replacement().replace(file, to, null, "ColumnName", "customer", "NAME");
        JetRptReportSet back = (JetRptReportSet) new ReportLoader(to, true).loadObject(true);
        // The field keeps its instance name, and only its column binding changes.
        assertEquals("NAME", ((JetRptDBField) back.nameToObject("CUSTOMER")).columnName.get());
    }

    @Test
    void reportUtilFindsTheFilesOfAReportSet(@TempDir Path dir) throws Exception {
        JetRptReportSet set = new ReportFileTest().designReportSet(dir, "toolsreportutil");
        JetRptReport report = set.getReport(set.getAllReportsName()[0]);
        OtherObjectAction pictureAction = new OtherObjectAction();
        // The same object type number goes to prepareToCreate here and to prepareToInsert below.
        pictureAction.prepareToCreate(45);
        pictureAction.create();
        JetRptPicture picture = (JetRptPicture) pictureAction.getCreation();
        picture.pictureName.set("logo.png");
        // The picture is placed on the page that holds the CUSTOMER field, found through that
        // field's parent.
        JetRptPagePanel page = (JetRptPagePanel) set.nameToObject("CUSTOMER").getParent();
        pictureAction.prepareToInsert(45, report, page, picture, 0);
        pictureAction.insert();
        // beforeSave runs again because the picture was added after designReportSet's own call.
        set.beforeSave();
        String file = new File(dir.toFile(), "sales.cls").getPath();
        ReportLoader.save(set, set.getInstName(), file);

        // what JReportUtil's main copies for one report file: its resources, then the files that go with it
        Vector[] resources = JReportUtil.getReportResource(file, false);
        // getReportResource returns one Vector for each kind of resource. The IRT_IMAGE slot lists
        // the picture name exactly as it was set.
        assertEquals(List.of("logo.png"), resources[JReportUtil.IRT_IMAGE]);
        // findRelatedFiles is private, so it is reached by reflection and invoked with a null
        // target, as static methods are.
        Method related = JReportUtil.class.getDeclaredMethod("findRelatedFiles", String.class, String.class);
        related.setAccessible(true);
        // dir also holds the catalog and the HSQLDB files, yet only the report file's own name
        // comes back.
        assertEquals(List.of("sales.cls"), related.invoke(null, dir.toString(), "sales.cls"));
    }
}
