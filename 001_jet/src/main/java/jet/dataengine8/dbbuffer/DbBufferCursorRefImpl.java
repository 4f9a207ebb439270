/*
 * Provides the cursor for DbBufferDataRefImpl. It works like the plain implementation, except that
 * its records are DbBufferRecordRef wrappers. It also passes through the data's reference cursor
 * and its reference and relation index arrays.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

public class DbBufferCursorRefImpl extends DbBufferCursor {

	protected DbBufferDataRefImpl implBufferData;
	/**
	 * Counts records created since the last close; close makes that many removeTuple calls.
	 */
	private int recordCount = 0;

	DbBufferCursorRefImpl(DbBufferDataRefImpl bufferData) throws DSException {
		super(bufferData);
		implBufferData = bufferData;
		recordIndex = implBufferData.createRecordIndex();
	}

	@Override
	public int getCurrentEnd() {
		return implBufferData.getcurrentEnd();
	}

	@Override
	public JRecord createRecord() throws DSException {
		ITuple tuple = implBufferData.getRd().createTuple();
		recordCount++;
		return new DbBufferRecordRef(tuple, this);
	}

	@Override
	public void close() throws DSException {
		// Passes null to removeTuple on each call, then resets the count so a second close removes
		// nothing.
		for (int i = 0; i < recordCount; i++) {
			implBufferData.getRd().removeTuple(null);
		}
		recordCount = 0;
		isClose = true;
	}

	public JDbBufferCursor getRefCursor() {
		return implBufferData.getRefCursor();
	}

	public boolean[] getIsRef() {
		return implBufferData.getIsRef();
	}

	public int[] getRefIndex() {
		return implBufferData.getRefIndex();
	}

	public int[] getRelation2All() {
		return implBufferData.getRelation2All();
	}

	@Override
	public DataCacheInfo getDataCacheInfo() {
		return implBufferData.getDataCacheInfo();
	}
}
