/*
 * Provides a buffer with no rows, built from an existing fake record. The record model comes from
 * that record, and each createCursor call returns a new EmptyDbBufferCursor over it. Close and
 * finish do nothing, the write methods only assert false, getType reports 6, and getDataCacheInfo
 * returns a new DataCacheInfo on each call.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class DbBufferDataEmpty implements JDbBufferData {
    private RecordFake fakeRecord;

    public DbBufferDataEmpty(RecordFake fakeRecord) {
        // Only enforced when assertions are enabled; otherwise a null record is stored and fails
        // later in getRecordModel.
        assert fakeRecord != null : "fakeRecord can not Null";
        this.fakeRecord = fakeRecord;
    }

    @Override
    public JRecordModel getRecordModel() {
        return fakeRecord.getRecordModel();
    }

    @Override
    public JDbBufferCursor createCursor() throws DSException {
        return new EmptyDbBufferCursor(fakeRecord);
    }

    @Override
    public void close() throws DSException {
    }

    @Override
    public void addRecord(JRecord record) throws DSException {
        assert false;
    }

    @Override
    public void addRecord(JRecord rec, int i) throws DSException {
        assert false;
    }

    @Override
    public void finish() {
    }

    @Override
    public JDbBufferWriteAbleCursor createWriteAbleCursor() throws DSException {
        assert false;
        return null;
    }

    @Override
    public int getType() {
        return 6;
    }

    @Override
    public DataCacheInfo getDataCacheInfo() {
        return new DataCacheInfo();
    }
}
