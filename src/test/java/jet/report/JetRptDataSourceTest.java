/*
 * Tests that setting a short formula after a 6000-byte one, which spans two slots of 4899 bytes,
 * gives back only the short formula.
 */
package jet.report;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The formulae of a data source are kept in slots of at most 4899 bytes. */
class JetRptDataSourceTest {
    @Test
    void shorterFormulaeReplaceLongerOnes() {
        JetRptDataSource ds = new JetRptDataSource();
        // 6000 bytes take a full first slot and 1101 bytes of a second, so the later three-byte
        // formula must drop that second slot.
        ds.setFormulae(new byte[6000]);
        ds.setFormulae("a=1".getBytes());
        assertEquals("a=1", new String(ds.getFormulae()));
    }
}
