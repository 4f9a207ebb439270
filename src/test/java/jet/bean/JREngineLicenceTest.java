/*
 * Saves a new report set holding one empty report into the test's temporary directory, then drives
 * a JREngine that has no licence. Loading fails with the licence-expiration status, error code -1
 * and a recorded throwable, and the later run and PDF export leave no file behind.
 */
package jet.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.File;
import java.nio.file.Path;

import jet.jetc.ReportLoader;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ReportSetLogic;
import jet.reportset.JetRptReportSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The report engine runs a saved report only under a licence: without one it loads, runs and exports nothing. */
class JREngineLicenceTest {
    @Test
    void refusesToLoadRunAndExportAReportWithoutALicence(@TempDir Path dir) throws Exception {
        // Sends the engine's scratch files into the per-test directory; the value ends in a
        // separator, so it reads as a directory path.
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        ReportSetLogic logic = ObjectLogicFactory.getReportSetLogic();
        JetRptReportSet set = logic.createReportSet(null);
        logic.addReport(set, logic.createReport());
        String file = new File(dir.toFile(), "plain.cls").getPath();
        set.beforeSave();
        // beforeSave runs before ReportLoader.save, the same order ReportRunTest.run uses.
        ReportLoader.save(set, set.getInstName(), file);

        JREngine engine = new JREngine();
        engine.setReportName(file);
        assertFalse(engine.loadReport());
        assertEquals("STATUS_LICENSE_EXPIRATION", engine.getStatus());
        assertEquals(-1, engine.getEngineErrorCode());
        assertNotNull(engine.getThrowable());

        File rst = new File(dir.toFile(), "plain.rst");
        // runReport returns nothing, so the refusal shows only as the missing result file.
        engine.runReport(rst.getPath());
        assertFalse(rst.exists());
        File pdf = new File(dir.toFile(), "plain.pdf");
        // The export signals the refusal by returning false and writes no PDF.
        assertFalse(engine.exportToPdf(null, pdf.getPath(), false, false, 0, false, false, false, null));
        assertFalse(pdf.exists());
    }
}
