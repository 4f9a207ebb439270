/*
 * Finds the first parameter reference in SQL text and checks its position and name.
 */
package jet.dataengine.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StringToolsTest {
    @Test
    void markersInsideQuotedLiteralAreNoReferences() {
        String sql = "SELECT * FROM ORDERS WHERE NOTE = 'at 10:30 @home' AND CITY = :City";
        StringBuffer reference = new StringBuffer();
        // The index points just past the colon, 4 characters from the end; the colon and @ inside
        // the quoted text are skipped.
        assertEquals(sql.length() - 4, StringTools.getReferenceIndex(sql, 0, reference));
        assertEquals("City", reference.toString());
    }
}
