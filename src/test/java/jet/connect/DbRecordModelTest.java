/*
 * Clones a two-column record model and checks the copy's column list and its lookup by name.
 */
package jet.connect;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A record model without grouping is cloned with all of its columns. */
class DbRecordModelTest {
    @Test
    void aCloneOfAnUngroupedModelKeepsEveryColumn() {
        // The cast on null selects the constructor overload that takes a Groupable.
        DbRecordModel model = new DbRecordModel(new DbColDesc[] { new DbColDesc("ID", 4, 0, 0, 2),
                new DbColDesc("CUSTOMER", 12, 30, 0, 2) }, (Groupable) null);
        DbRecordModel copy = (DbRecordModel) model.clone();
        assertEquals(2, copy.getColDescs().length);
        // Lookup by name is zero-based: CUSTOMER is the second column, so the index is 1.
        assertEquals(1, copy.indexOfCell("CUSTOMER"));
    }
}
