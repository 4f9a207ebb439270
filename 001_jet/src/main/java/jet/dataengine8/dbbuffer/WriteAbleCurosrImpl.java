/*
 * Adds appending to a DbBufferCursorImpl. Each addRecord hands the record to the DbBufferDataImpl
 * held in implBufferData and answers with the new record's index; getType reports that buffer's
 * type.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The one cursor of a DbBufferDataImpl that records can also be appended through; an appended
 * record is at the position addRecord returns.
 */
class WriteAbleCurosrImpl extends DbBufferCursorImpl implements JDbBufferWriteAbleCursor {

	WriteAbleCurosrImpl(DbBufferDataImpl bufferData) throws DSException {
		super(bufferData);
	}

	public int addRecord(JRecord record) throws DSException {
		implBufferData.addRecord(record);
		// The record count after the append, minus one, is the 0-based index of the new record:
		// with 4 records before, the count becomes 5 and 4 is returned.
		return implBufferData.getRecords() - 1;
	}

	/**
	 * recordWidth goes to the buffer unchanged.
	 */
	public int addRecord(JRecord record, int recordWidth) throws DSException {
		implBufferData.addRecord(record, recordWidth);
		return implBufferData.getRecords() - 1;
	}

	public int getType() {
		return implBufferData.getType();
	}
}
