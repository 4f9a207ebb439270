/*
 * Copies a file onto itself twice, once with the target directory as given and once with a
 * trailing separator. Both spellings name the same directory, and the file's content must come
 * through unchanged.
 */
package jet.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** JetUUniverse.setFullFileName copies the catalog's data files with copyFile when the catalog moves. */
class FileUtilTest {
    @Test
    void copyingAFileIntoItsOwnDirectoryKeepsIt(@TempDir Path dir) throws Exception {
        Files.write(dir.resolve("orders.odf"), "rows".getBytes());
        FileUtil.copyFile(dir.toString(), dir.toString(), "orders.odf");
        FileUtil.copyFile(dir.toString(), dir + File.separator, "orders.odf");
        // Content that is still "rows" means neither copy emptied or truncated the file.
        assertEquals("rows", new String(Files.readAllBytes(dir.resolve("orders.odf"))));
    }
}
