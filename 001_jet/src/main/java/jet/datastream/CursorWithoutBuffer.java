/*
 * A JDbBufferCursor with no buffered data. Apart from getRecordModel, which reads the record given
 * through setRecord, its methods return fixed answers or do nothing. next and last always fail.
 * setRecord must be called before getRecordModel, or a NullPointerException follows.
 */
package jet.datastream;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

public class CursorWithoutBuffer implements JDbBufferCursor {

	/**
	 * Stays null until setRecord is called; only getRecordModel reads it.
	 */
	RecordWithFakeCursor record = null;


	public void setRecord(RecordWithFakeCursor record) {
		this.record = record;
	}


	public void afterLast() throws DSException {

	}

    public void beforeFirst() throws DSException {
    }

    public void close() throws DSException {
    }

    public JRecord createRecord() throws DSException {
        return null;
    }

    public boolean finished() {
        return false;
    }

    public boolean first() throws DSException {
        return false;
    }

    public int getCurrentEnd() {
        return 0;
    }

    public DataCacheInfo getDataCacheInfo(){
        return null;
    }

    public int getPosition() throws DSException {
        return 0;
    }

    public int getPosition(int threadNo) throws DSException {
        return 0;
    }

    public JRecordModel getRecordModel() {
		return record.getRecordModel();
    }

    public boolean isAfterLast() throws DSException {
        return false;
    }

    public boolean isBeforeFirst() throws DSException {
        return false;
    }

    public boolean isFastPass(){
        return false;
    }

    public boolean isFirst() throws DSException {
        return true;
    }

    public boolean isLast() throws DSException {
        return true;
    }

    public int isNoRecord() throws SQLException, DSException {
        return 0;
    }

    public boolean last() throws DSException {
		// Moving forward or to the end always throws DSException(0), while first and previous just
		// return false.
		throw new DSException(0);
    }

    public boolean next() throws DSException {
		throw new DSException(0);
    }

    public void nextRecord(JRecord meta) throws DSException {
    }

    public boolean previous() throws DSException {
        return false;
    }

    public void setID(int id) {
    }

    public void setPosition(int offset) throws DSException {
    }

    public int size() throws DSException {
        // Reports a single record, consistent with isFirst and isLast both returning true.
        return 1;
    }

}
