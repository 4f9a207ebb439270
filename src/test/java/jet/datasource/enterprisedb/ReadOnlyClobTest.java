/*
 * Checks that ReadOnlyClob.getSubString counts positions from 1, as JDBC does.
 */
package jet.datasource.enterprisedb;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The text of a CLOB parameter is read as JDBC reads it, from one-based positions. */
class ReadOnlyClobTest {
    @Test
    void getSubStringTakesAOneBasedPositionAndALength() throws Exception {
        ReadOnlyClob clob = new ReadOnlyClob("hello world");
        assertEquals("hello world", clob.getSubString(1, (int) clob.length()));
        // Counting h as 1, position 7 is the w, and five characters from there give world.
        assertEquals("world", clob.getSubString(7, 5));
    }
}
