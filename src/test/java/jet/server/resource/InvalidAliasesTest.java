package jet.server.resource;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The alias tree records aliases it cannot place through add(); toString gives their error text. */
class InvalidAliasesTest {

    @Test
    void reportsTheAliasesRecordedThroughAdd() {
        InvalidAliases invalid = new InvalidAliases();
        invalid.add("badAlias", (short)1);
        invalid.add("strayAlias", (short)2);
        String text = invalid.toString();
        assertNotNull(text);
        assertTrue(text.contains("badAlias"), text);
        assertTrue(text.contains("strayAlias"), text);
    }
}
