package jet.server.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.Vector;

import jet.ReportFixture;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.db.ResultVersionRecordImpl;
import jet.server.jrc.resource.ResourceTreeManagerImpl;
import jet.server.jrc.resource.ResultInfoImpl;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The migration of a V5.2 report home into the server home the project ships, as MigrationV52toV6's start runs it. */
class MigrationTest {
    @Test
    void copiesTheTemplateStylesOfTheOldHomeToTheStyleFolder(@TempDir Path dir) throws Exception {
        Path home = dir.resolve("new");
        ReportFixture.copy(Path.of("server-home"), home);
        Path old = dir.resolve("old");
        Files.createDirectories(old.resolve("font"));
        Files.createDirectories(old.resolve("realm"));
        Files.writeString(Files.createDirectories(old.resolve("template")).resolve("blue.css"), "DBField { Foreground: #0000ff; }\n");
        Files.writeString(old.resolve("template").resolve("corp_stl.xsd"), "<schema/>\n");
        Files.writeString(old.resolve("template").resolve("notes.txt"), "not a style\n");
        String histPath = ServerEnv.histPath, realmsPath = ServerEnv.realmsPath;
        try {
            new MigrationV52toV6(old.toString(), home.toString()).migrateResource();
        } finally {
            ServerEnv.histPath = histPath;
            ServerEnv.realmsPath = realmsPath;
        }
        Path style = home.resolve(ServerEnv.getStyleFolder());
        assertEquals("DBField { Foreground: #0000ff; }\n", Files.readString(style.resolve("blue.css")));
        assertEquals("<schema/>\n", Files.readString(style.resolve("corp_stl.xsd")));
        assertFalse(Files.exists(style.resolve("notes.txt")));
    }

    /** A V5 home with one realm, migrated into a copy of the shipped home. */
    private static MigrationV52toV6 migrated(Path dir) throws Exception {
        Path home = dir.resolve("new");
        ReportFixture.copy(Path.of("server-home"), home);
        Path old = dir.resolve("old");
        Files.createDirectories(old.resolve("font"));
        Files.createDirectories(old.resolve("template"));
        Files.createDirectories(old.resolve("realm").resolve("defaultRealm"));
        MigrationV52toV6 m = new MigrationV52toV6(old.toString(), home.toString());
        m.migrateResource();
        return m;
    }

    private static ResultVersionRecordImpl version(String report, Date expires) {
        Date created = new Date();
        return new ResultVersionRecordImpl("v1", "/Sales/sales.cat", report, "", "invoice.pdf", "", "admin", 0L,
                created, expires, 0, false, 0, 1);
    }

    @Test
    void aVersionExpiringInThreeYearsStaysValid(@TempDir Path dir) throws Exception {
        String histPath = ServerEnv.histPath, realmsPath = ServerEnv.realmsPath;
        try {
            MigrationV52toV6 m = migrated(dir);
            Method build = MigrationToV6.class.getDeclaredMethod("buildResultInfo", ResultVersionRecord.class, ResourceTreeManagerImpl.class);
            build.setAccessible(true);
            Date expires = new Date(System.currentTimeMillis() + 3L * 365 * 24 * 3600 * 1000);
            ResultInfoImpl info = (ResultInfoImpl) build.invoke(m, version("/Sales/invoice.cls", expires), m.dataToolkit.getResourceManager("defaultRealm"));
            assertFalse(info.getExpire());
            assertEquals(expires, info.getExpireationTime());
        } finally {
            ServerEnv.histPath = histPath;
            ServerEnv.realmsPath = realmsPath;
        }
    }

    @Test
    void aVersionWhoseTopFolderIsGoneGetsTheFolderBack(@TempDir Path dir) throws Exception {
        String histPath = ServerEnv.histPath, realmsPath = ServerEnv.realmsPath;
        try {
            MigrationV52toV6 m = migrated(dir);
            // a folder name of its own, as the realm's tables may outlive the run
            String folder = "/Sales" + System.nanoTime();
            Vector records = new Vector();
            records.add(version(folder + "/invoice.cls", null));
            m.migrateResultVersions("defaultRealm", records);
            assertNotNull(m.dataToolkit.getResourceManager("defaultRealm").getNodeByPath(folder));
        } finally {
            ServerEnv.histPath = histPath;
            ServerEnv.realmsPath = realmsPath;
        }
    }
}
