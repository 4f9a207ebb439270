/*
 * Checks how the DHTML preference manager stores each user's toolbar settings as a properties file
 * under the given folder. It reads and writes that file only through RemoteFileService, here
 * backed by the local disk. A user without a file gets the shared defaults. A save keeps only keys
 * the defaults know, and a return to the defaults deletes the user's file.
 */
package jet.server.jrserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jet.server.api.RemoteFileService;

/** The DHTML viewer reads and saves each user's toolbar preferences through this manager. */
class JRUserDHTMLPreferenceManagerTest {
    /**
     * JUnit gives each test a fresh folder, so no preference file carries over from another run.
     */
    @TempDir
    Path dir;

    /**
     * A dynamic proxy serves the four file calls the manager makes from the local file system. Any
     * other method throws UnsupportedOperationException, so an unexpected call fails the test
     * instead of passing quietly.
     */
    private static RemoteFileService localFiles() {
        return (RemoteFileService) Proxy.newProxyInstance(RemoteFileService.class.getClassLoader(),
                new Class[] {RemoteFileService.class}, (p, m, a) -> {
                    switch (m.getName()) {
                        case "exists": return new File((String) a[0]).exists();
                        case "readFile": return new FileInputStream((String) a[0]);
                        case "delete": return new File((String) a[0]).delete();
                        case "writeFile":
                            // The stream comes first and the target path second, and
                            // REPLACE_EXISTING lets a second save overwrite the file.
                            Files.copy((InputStream) a[0], new File((String) a[1]).toPath(), StandardCopyOption.REPLACE_EXISTING);
                            return null;
                        default: throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    @Test
    void savesOnlyKnownKeysPerUserAndFallsBackToTheDefaults() throws Exception {
        JRUserDHTMLPreferenceManager manager = new JRUserDHTMLPreferenceManager(dir.toString(), localFiles());
        // The very same Properties object comes back, not a copy, so a user with no saved file
        // shares the default instance.
        assertSame(manager.getDefaultUserPreference(), manager.getUserPreference("ann"));
        assertEquals("true", manager.getUserPreference("ann").getProperty("dhtml.toc"));

        Properties changed = new Properties();
        changed.setProperty("dhtml.toc", "false");
        changed.setProperty("no.such.key", "x");
        manager.saveUserPreference("ann", changed);

        // A second manager over the same folder rereads the file, which shows that the save
        // reached disk and not just the first manager's memory.
        Properties reread = new JRUserDHTMLPreferenceManager(dir.toString(), localFiles()).getUserPreference("ann");
        assertEquals("false", reread.getProperty("dhtml.toc"));
        // dhtml.sort was not in the saved set, yet it still reads true from the defaults.
        assertEquals("true", reread.getProperty("dhtml.sort"));
        // The key the defaults lack was dropped when saved.
        assertNull(reread.getProperty("no.such.key"));
        // Another user's preferences are untouched by the first user's save.
        assertEquals("true", manager.getUserPreference("bob").getProperty("dhtml.toc"));

        // Returns true and deletes the user's file, so the next read falls back to the defaults.
        assertTrue(manager.useDefaultUserPreference("ann"));
        assertFalse(dir.resolve("ann").resolve("dhtmlPreference.properties").toFile().exists());
        assertEquals("true", manager.getUserPreference("ann").getProperty("dhtml.toc"));
    }
}
