package jet.api;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The designer API hands out its catalog API only to a registered user: without an installation key it refuses. */
class DesignerLicenceTest {
    @Test
    void refusesTheCatalogApiWithoutAValidKey(@TempDir Path dir) throws Exception {
        jet.ReportEnv.temporaryPath = dir.toString() + File.separator;
        Designer designer = new Designer(dir.toString(), "demo");
        assertNull(designer.getCatalogAPI());
        assertNotNull(designer.getError());
        assertTrue(designer.getError().contains("installation key"), designer.getError());
    }
}
