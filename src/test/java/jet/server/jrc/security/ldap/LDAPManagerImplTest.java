package jet.server.jrc.security.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.Hashtable;

import jet.cs.ExProperties;
import jet.server.ServerEnv;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The LDAP settings page edits, tests and saves the server's LDAP settings through LDAPManagerImpl. */
class LDAPManagerImplTest {

    @TempDir
    Path dir;

    private String oldPropertiesPath;

    @BeforeEach
    void useSettingsFolder() {
        oldPropertiesPath = ServerEnv.propertiesPath;
        ServerEnv.propertiesPath = dir.toString() + File.separator;
        LDAPData.setPath(ServerEnv.propertiesPath);
    }

    @AfterEach
    void restore() {
        ServerEnv.propertiesPath = oldPropertiesPath;
        LDAPData.setPath("");
    }

    private ExProperties saved() throws Exception {
        ExProperties p = new ExProperties();
        p.load(new File(ServerEnv.propertiesPath + "ldap.properties"));
        return p;
    }

    @Test
    void savesSettingsThatWereTestedFirst() throws Exception {
        LDAPManagerImpl manager = new LDAPManagerImpl();
        Hashtable candidate = LDAPConnectionImplTest.unreachable();
        assertFalse(manager.isConnect(new LDAPEnvironments(candidate)));
        assertTrue(manager.savePropertiese(candidate));
        assertEquals(candidate.get("serverPort"), saved().getProperty("serverPort"));
        assertEquals(candidate.get("serverPort"), manager.getLDAPProperties().get("serverPort"));
    }

    @Test
    void editsASettingWhileSupportIsOff() throws Exception {
        LDAPManagerImpl manager = new LDAPManagerImpl();
        assertTrue(manager.editProperty("rootEntry", "dc=example,dc=com"));
        assertEquals("dc=example,dc=com", saved().getProperty("rootEntry"));
    }
}
