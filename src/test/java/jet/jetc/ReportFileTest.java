/*
 * Designs a small report set on an HSQLDB catalog through the same field actions the designer
 * uses, saves it with ReportLoader under .cls, .rpt and .xml names, and loads it back.
 * designReportSet() must run first in each test, because it sets the report, label and customer
 * fields that assertSameReport() uses to find the loaded copies by instance name. ReportToolsTest
 * also calls designReportSet() on a new instance, and the db argument gives each caller a separate
 * in-memory database.
 */
package jet.jetc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import jet.ReportFixture;
import jet.ReportEnv;
import jet.report.JReportUtil;
import jet.report.JetRptDBField;
import jet.report.JetRptPagePanel;
import jet.report.JetRptTextField;
import jet.reportLogic.action.FieldAction;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportset.JetRptQueryDataSet;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.universe.ConnectionDesc;
import jet.universe.JetUUniverse;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A report set made the way the designer's actions make one, saved as a report file and read back. */
class ReportFileTest {
    /**
     * Set by designReportSet() and read by assertSameReport(). These are the designed objects
     * whose instance names locate their loaded counterparts.
     */
    private JetRptReport report;
    private JetRptTextField label;
    private JetRptDBField customer;

    /** A catalog on HSQLDB, and a report set on it: one report, a page, a label, a DB field and a query data set. */
    JetRptReportSet designReportSet(Path dir, String db) throws Exception {
        String url = "jdbc:hsqldb:mem:" + db;
        ReportFixture.sql(url, "CREATE TABLE ORDERS (ID INTEGER PRIMARY KEY, CUSTOMER VARCHAR(30))");
        // Points the temporary path at the test dir, with a trailing separator, before the catalog
        // is built.
        ReportEnv.temporaryPath = dir.toString() + File.separator;
        ConnectionDesc desc = ReportFixture.connection(url);
        // createCatalog writes sales.cat into dir, and LoadNoCache then reads that file back.
        assertTrue(JetUUniverse.createCatalog(dir.toString(), "sales", desc));
        JetUUniverse universe = JetUUniverse.LoadNoCache(dir.toString(), "sales.cat");

        JetRptReportSet set = ReportFixture.reportSet("Sales", "orders by customer", universe);
        ReportFixture.addDataSet(set, universe, "shop", "Orders");
        report = ReportFixture.addReport(set, "Orders", "all orders");
        JetRptPagePanel page = ReportFixture.addPage(report);

        FieldAction labelAction = new FieldAction();
        // The label is created from its text and placed on the page at index 0. The DB field is
        // created from its column name and goes in at index 1.
        labelAction.prepareToCreate(FieldAction.OBJECT_TYPE_LABEL, null, "Hello orders", 0);
        labelAction.create();
        label = (JetRptTextField) ObjectLogicFactory.getSimpleComponentLogic()
                .insertField(page, (JetRptTextField) labelAction.getCreation(), 0);
        FieldAction dbAction = new FieldAction();
        dbAction.prepareToCreate(FieldAction.OBJECT_TYPE_DBFIELD, null, "CUSTOMER", 0);
        dbAction.create();
        customer = (JetRptDBField) ObjectLogicFactory.getSimpleComponentLogic()
                .insertField(page, (JetRptDBField) dbAction.getCreation(), 1);
        // Runs after every object is inserted and before any save.
        set.beforeSave();
        return set;
    }

    private void assertSameReport(JetRptReportSet set, JetRptReportSet loaded) {
        assertNotNull(loaded);
        // universeName, key, text, columnName and topPadding are property objects, so they are
        // compared through get().
        assertEquals(set.universeName.get(), loaded.universeName.get());
        assertEquals(1, loaded.getAllReportsName().length);
        // The report is found by the original's instance name, which shows that names survive the
        // round trip.
        JetRptReport back = loaded.getReport(report.getInstName());
        assertEquals("Orders", back.getDisplayName());
        assertEquals(report.key.get(), back.key.get());
        assertEquals("Hello orders", ((JetRptTextField) loaded.nameToObject(label.getInstName())).text.get());
        JetRptDBField dbField = (JetRptDBField) loaded.nameToObject(customer.getInstName());
        assertEquals("CUSTOMER", dbField.columnName.get());
        assertEquals(customer.topPadding.get(), dbField.topPadding.get());
        JetRptQueryDataSet data = (JetRptQueryDataSet) loaded.getAllDataSet()[0];
        assertEquals("shop", data.getDataSourceName());
        assertEquals("Orders", data.getQueryName());
    }

    @Test
    void savesADesignedReportAndLoadsItBack(@TempDir Path dir) throws Exception {
        JetRptReportSet set = designReportSet(dir, "reportfile");
        String file = new File(dir.toFile(), "sales.cls").getPath();
        // For a .cls name, save returns exactly the path it was asked to write.
        assertEquals(file, ReportLoader.save(set, set.getInstName(), file));

        // loadObject(true) returns the root object, here the whole report set.
        JetRptReportSet loaded = (JetRptReportSet) new ReportLoader(file, true).loadObject(true);
        assertSameReport(set, loaded);
        // without a licence the product runs as an evaluation: the set keeps the key stamped at save
        // and is marked as an evaluation report
        assertTrue(ReportEnv.ie());
        // The expected key is rebuilt from the set's instance name and ReportEnv.getuid(), and
        // element 0 of the result is compared.
        assertEquals(JReportUtil.buildKeyRect(set.getInstName(), true, ReportEnv.getuid())[0], loaded.key.get());
        assertTrue(loaded.ie());
    }

    @Test
    void savesTheReportAsTextAndParsesItBack(@TempDir Path dir) throws Exception {
        JetRptReportSet set = designReportSet(dir, "reportfiletext");
        String file = new File(dir.toFile(), "sales.rpt").getPath();
        ReportLoader.save(set, set.getInstName(), file);
        // the text holds hyphened property names and negative numbers, which the parser must read
        assertTrue(new String(java.nio.file.Files.readAllBytes(new File(file).toPath())).contains("padding-top"));

        assertSameReport(set, (JetRptReportSet) new ReportLoader(file, true).loadObject(true));
    }

    @Test
    void refusesToSaveAsXmlWithoutATextFileLicence(@TempDir Path dir) throws Exception {
        JetRptReportSet set = designReportSet(dir, "reportfilexml");
        String file = new File(dir.toFile(), "sales.cls.xml").getPath();
        // The .xml name makes save throw WriteFailureException with error key 200060. The next
        // line checks that no file is left behind.
        WriteFailureException e = assertThrows(WriteFailureException.class,
                () -> ReportLoader.save(set, set.getInstName(), file));
        assertEquals(200060, e.getErrorKey());
        assertFalse(new File(file).exists());
    }
}
