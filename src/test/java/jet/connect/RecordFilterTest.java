/*
 * Filters a one-column integer row with expressions that name the column after @, resolving the
 * name through a table of column descriptors.
 */
package jet.connect;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/** A filter on a column whose name holds the letters "in" compares by its own operator. */
class RecordFilterTest {
    @Test
    void aColumnNamedWithInIsComparedByItsOperator() {
        DbColDesc line = new DbColDesc("LINE_NO", Types.INTEGER, 0, 0, 2);
        Hashtable descs = new Hashtable();
        descs.put("LINE_NO", line);
        Record row = new DbRecordModel(new DbColDesc[] { line }, (Groupable) null).createRecord();
        ((DbInteger) row.getCell(0)).set(3);
        // The row holds 3, so equality holds and greater-than fails; checking both outcomes means
        // a filter that always answered one way would not pass.
        assertTrue(new RecordFilter("@LINE_NO == 3", descs).compare(row));
        assertFalse(new RecordFilter("@LINE_NO > 3", descs).compare(row));
    }
}
