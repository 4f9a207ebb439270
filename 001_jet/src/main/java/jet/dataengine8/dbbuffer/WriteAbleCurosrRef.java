/*
 * Adds appending to a DbBufferCursorRefImpl. Each addRecord hands the record to the
 * DbBufferDataRefImpl held in implBufferData and answers with its index; getType reports that
 * buffer's type.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferWriteAbleCursor;
import jet.dataengine.api.dbbuffer.JRecord;

/**
 * The one cursor of a DbBufferDataRefImpl that records can also be appended through: a record is
 * appended with its index in the referenced (fake) data, and is at the position addRecord
 * returns.
 */
class WriteAbleCurosrRef extends DbBufferCursorRefImpl implements JDbBufferWriteAbleCursor {

	WriteAbleCurosrRef(DbBufferDataRefImpl bufferData) throws DSException {
		super(bufferData);
	}

	public int addRecord(JRecord record) throws DSException {
		implBufferData.addRecord(record);
		// Count after the append minus one: 7 records before gives a count of 8 and a returned
		// index of 7.
		return implBufferData.getRecords() - 1;
	}

	/**
	 * indexInFake is passed through to the buffer unchanged; the returned value is the buffer
	 * position, not indexInFake.
	 */
	public int addRecord(JRecord record, int indexInFake) throws DSException {
		implBufferData.addRecord(record, indexInFake);
		return implBufferData.getRecords() - 1;
	}

	public int getType() {
		return implBufferData.getType();
	}
}
