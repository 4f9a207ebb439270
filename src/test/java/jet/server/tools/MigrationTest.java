/*
 * Copies the shipped server-home into a temp "new" home and builds a small V5.2-style "old" home
 * with font, realm and template folders. It then runs MigrationV52toV6.migrateResource on the
 * pair. The test checks that the .css and .xsd files in the old template folder reach the new
 * home's style folder with their text unchanged, while a .txt file does not.
 */
package jet.server.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;

import jet.ReportFixture;
import jet.server.ServerEnv;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The migration of a V5.2 report home into the server home the project ships, as MigrationV52toV6's start runs it. */
class MigrationTest {
    @Test
    void copiesTheTemplateStylesOfTheOldHomeToTheStyleFolder(@TempDir Path dir) throws Exception {
        Path home = dir.resolve("new");
        ReportFixture.copy(Path.of("server-home"), home);
        Path old = dir.resolve("old");
        // font and realm are created empty beside template; only what happens to the template
        // contents is asserted.
        Files.createDirectories(old.resolve("font"));
        Files.createDirectories(old.resolve("realm"));
        Files.writeString(Files.createDirectories(old.resolve("template")).resolve("blue.css"), "DBField { Foreground: #0000ff; }\n");
        Files.writeString(old.resolve("template").resolve("corp_stl.xsd"), "<schema/>\n");
        Files.writeString(old.resolve("template").resolve("notes.txt"), "not a style\n");
        // ServerEnv.histPath and realmsPath are static; saving them and restoring them in finally
        // keeps whatever migrateResource leaves in them out of later tests, even when it throws.
        String histPath = ServerEnv.histPath, realmsPath = ServerEnv.realmsPath;
        try {
            new MigrationV52toV6(old.toString(), home.toString()).migrateResource();
        } finally {
            ServerEnv.histPath = histPath;
            ServerEnv.realmsPath = realmsPath;
        }
        // getStyleFolder is resolved against the new home, so it is taken as a path relative to
        // that home.
        Path style = home.resolve(ServerEnv.getStyleFolder());
        assertEquals("DBField { Foreground: #0000ff; }\n", Files.readString(style.resolve("blue.css")));
        assertEquals("<schema/>\n", Files.readString(style.resolve("corp_stl.xsd")));
        // Files with other extensions stay behind, so the copy selects by type rather than taking
        // the whole folder.
        assertFalse(Files.exists(style.resolve("notes.txt")));
    }
}
