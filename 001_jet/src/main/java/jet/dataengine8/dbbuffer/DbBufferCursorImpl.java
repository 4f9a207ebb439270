/*
 * Provides the cursor for DbBufferDataImpl: it takes its index and end from the data and builds
 * DbBufferRecord wrappers over new tuples of the data's relation.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JRecord;

public class DbBufferCursorImpl extends DbBufferCursor {

	protected DbBufferDataImpl implBufferData;
	/**
	 * Incremented by createRecord and reset by close.
	 */
	private int recordCount = 0;

	DbBufferCursorImpl(DbBufferDataImpl bufferData) throws DSException {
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
		return new DbBufferRecord(tuple, this);
	}

	@Override
	public void close() throws DSException {
		// Calls removeTuple with null once for each record created since the last close.
		for (int i = 0; i < recordCount; i++) {
			implBufferData.getRd().removeTuple(null);
		}
		recordCount = 0;
		isClose = true;
	}


	@Override
	public DataCacheInfo getDataCacheInfo() {
		return implBufferData.getDataCacheInfo();
	}


}
