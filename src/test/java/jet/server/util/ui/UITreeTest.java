package jet.server.util.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The resource tree a user sees is written as XML through UITree.toXML. */
class UITreeTest {
    @Test
    void theWrittenTreeCarriesEachNodesPermissions(@TempDir Path dir) throws Exception {
        UITree tree = new UITree("admin", "admin", "/", "Root", "1", "rwx");
        tree.addChild("/Public Reports", "Public Reports", "1", "r");
        Path xml = dir.resolve("resources.xml");
        assertTrue(tree.toXML(xml.toString()));
        String text = Files.readString(xml);
        assertTrue(text.contains("permissions=\"rwx\""), text);
        assertTrue(text.contains("permissions=\"r\""), text);
    }
}
