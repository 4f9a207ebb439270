package jet.server.db.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The server's database configuration, read from and written back to dbconfig.xml. */
class WorkspaceManagerTest {

    @Test
    void keepsTheDatabasesOfTheFileThatNoDatasourceNames(@TempDir Path dir) throws Throwable {
        Path config = dir.resolve("dbconfig.xml");
        Files.write(config, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<dbconfig>\n"
                + "  <workspace name=\"defaultRealm\">\n"
                + "    <database name=\"systables\"><driver>org.hsqldb.jdbcDriver</driver>"
                + "<url>jdbc:hsqldb:file:db/systables</url></database>\n"
                + "    <database name=\"profiling\"><driver>org.hsqldb.jdbcDriver</driver>"
                + "<url>jdbc:hsqldb:file:db/profiling</url></database>\n"
                + "  </workspace>\n"
                + "</dbconfig>\n").getBytes(StandardCharsets.UTF_8));
        Properties props = new Properties();
        props.setProperty(WorkspaceManager.ACTIVE_WORKSPACE, "defaultRealm");
        // profiling is off, so only the systables data source is named
        props.setProperty(WorkspaceManager.DATASOURCE + "systables", "file://" + config.toAbsolutePath());
        WorkspaceManager.destroy();
        try {
            WorkspaceManager.createInstance(props);
        } finally {
            WorkspaceManager.destroy();
        }
        String written = new String(Files.readAllBytes(config), StandardCharsets.UTF_8);
        assertTrue(written.contains("systables"), written);
        assertTrue(written.contains("profiling") && written.contains("jdbc:hsqldb:file:db/profiling"), written);
    }
}
