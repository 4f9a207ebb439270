/*
 * Checks the exact SQL text rendered for a query that holds one computed column and no table.
 */
package jet.connect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The SQL of a distinct query of computed columns only. */
class DbQueryTest {
    @Test
    void aDistinctQueryOfComputedColumnsHasNoCommaAfterDistinct() {
        DbQuery query = new DbQuery(null);
        query.setDistinct(true);
        query.appendComputedColumn(new DbCompCol("TOTAL", "1+1"));
        // With no table added, the text ends at FROM and the space after it.
        assertEquals("SELECT DISTINCT 1+1 AS TOTAL FROM ", query.getSqlStatement());
    }
}
