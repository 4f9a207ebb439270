/*
 * Checks that a mapping table keeps its entries when it is handed back the same map it returned.
 */
package jet.controls;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class JetMappingTableTest {
    /** The map logic edits the table's own map and hands it back, as MapLogicImpl does. */
    @Test
    void settingTheTablesOwnMapKeepsItsMappings() {
        JetMappingTable table = new JetMappingTable(null, "AreaFml");
        table.addMapping("north", new Vector());
        Map mappings = table.getMappingHash();
        mappings.put("south", new Vector());
        // Source and target are one map here, so setting must not drop entries before reading
        // them; one added and one put gives 2.
        table.setMappingHash(mappings);
        assertEquals(2, table.getMappingHash().size());
    }
}
