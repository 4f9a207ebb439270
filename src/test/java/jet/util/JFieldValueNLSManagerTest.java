/*
 * Asks a field value NLS manager for five file prefixes, removes one, asks for two more, and
 * counts the prefixes it manages.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A field value NLS file dropped from a manager that keeps five, then more files asked for. */
class JFieldValueNLSManagerTest {
    @Test
    void evictsAfterAFileWasRemoved(@TempDir Path dir) {
        JFieldValueNLSManager nls = JFieldValueNLSManager.getFieldValueNLSManager(dir.toString(), Locale.US);
        for (int i = 1; i <= 5; i++)
            nls.getFieldValueContentUsePrefix("sales" + i);
        nls.removeFileValueContentUsePrefix("sales1");
        nls.getFieldValueContentUsePrefix("sales6");
        nls.getFieldValueContentUsePrefix("sales7");
        // Five were asked for and one removed, leaving four; two more make six, and all of them
        // must still be managed.
        assertEquals(6, nls.getManagedNLSFilePrefixes().size());
    }
}
