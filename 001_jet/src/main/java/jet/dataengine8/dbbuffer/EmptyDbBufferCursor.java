/*
 * A cursor that always presents exactly one record, the fake record passed to the constructor,
 * which is bound to this cursor as its depend cursor. The only movement state is advanced: the
 * first next() returns true and later calls return false until beforeFirst resets it. createRecord
 * hands out that same fake each time. The other positioning methods return fixed answers or do
 * nothing.
 */
package jet.dataengine8.dbbuffer;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * 只返回一条记录的BufferCursor
 */
public class EmptyDbBufferCursor implements JDbBufferCursor {
    /**
     * fake record
     * NOTE: the position field of this Fake Record should be ingored
     */
    private RecordFake fake;
    /**
     * False until the single record has been stepped onto; beforeFirst sets it back to false.
     */
    boolean advanced = false;

    /**
     * the flag ID of the cursor
     */
    private int id;

    private final boolean hasRecordModel = true;

    public EmptyDbBufferCursor(RecordFake fake) {
        this.fake = fake;
        this.fake.setDependCursor(this);
    }

    public int size() throws DSException {
        return 1;
    }

    public boolean previous() throws DSException {
        return false;
    }


    public boolean next() throws DSException {
        if(!advanced) {
            advanced = true;
            return true;
        } else {
            return false;
        }
    }

    public void beforeFirst() throws DSException {
        advanced = false;
    }

    public boolean isBeforeFirst() throws DSException {
        return !advanced;
    }

    public void afterLast() throws DSException {

    }

    public boolean isAfterLast() throws DSException {
        return false;
    }

    public boolean first() throws DSException {
        return false;
    }

    public boolean isFirst() throws DSException {
        return false;
    }

    public boolean last() throws DSException {
        return false;
    }

    public boolean isLast() throws DSException {
        return false;
    }

    public void close() throws DSException {

    }

    public void setPosition(int position) throws DSException {

    }

    public int getPosition() throws DSException {
        return 1;
    }

    public JRecordModel getRecordModel() {
        return this.fake.getRecordModel();
    }

    /**
     * Every caller receives the same fake instance, not a new record.
     */
    public JRecord createRecord() throws DSException {
        return this.fake;
    }

    public boolean isFastPass() {
        return false;
    }

    public boolean finished() {
        return true;
    }

    /**
     * The record argument is not filled; the call only advances. Example: the first call after
     * beforeFirst succeeds, and the second throws DSException 6028.
     */
    public void nextRecord(JRecord record) throws DSException {
        if(!next()) {
            throw new DSException(6028);
        }
    }

    public int getCurrentEnd() {
        return 1;
    }

    public void setID(int id) {
        this.id = id;
    }

    public String toString() {
        return super.toString() + '@' + this.id;
    }

    public int isNoRecord() throws SQLException, DSException {
        return 2;
    }

    /**
     * Any row ID maps to 0, while getPosition() reports 1.
     */
    @Override
    public int getPosition(int rowId) throws DSException {
        return 0;
    }

	/**
	 * Returns a new DataCacheInfo on each call.
	 */
	public DataCacheInfo getDataCacheInfo() {
		return new DataCacheInfo();
	}

}
