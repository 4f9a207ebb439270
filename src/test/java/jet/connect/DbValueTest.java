/*
 * Writes one VARBINARY row into a record buffer and reads it back into a fresh record made by the
 * same model.
 */
package jet.connect;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import java.sql.Types;

import org.junit.jupiter.api.Test;

/** A VARBINARY column gets a value and a buffer column, so its rows are kept and read back. */
class DbValueTest {
    @Test
    void aVarbinaryColumnIsBufferedAndReadBack() throws Exception {
        DbRecordModel model = new DbRecordModel(new DbColDesc[] { new DbColDesc("PHOTO", Types.VARBINARY, 16, 0, 2) },
                (Groupable) null);
        DbBuffer buffer = new DbBuffer(false, model, 4, 10, 0);
        Record row = model.createRecord();
        ((DbBinary) row.getCell(0)).set(new byte[] { 1, 2, 3 });
        buffer.addRecord(row);
        // The buffer is finished before the first read. The row is read into a new record, so the
        // bytes can only come from the buffer.
        buffer.finish();
        Record read = model.createRecord();
        buffer.nextRecord(read);
        assertArrayEquals(new byte[] { 1, 2, 3 }, ((DbBinary) read.getCell(0)).get());
    }
}
