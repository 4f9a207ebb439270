/*
 * Provides the cursor for DbBufferDataFakeImpl. Navigation comes from the base class over the
 * index the data creates, and records are DbBufferRecordFake wrappers around new tuples from the
 * data's RelationPool. The reference cursor, reference arrays, index map and pool are returned
 * straight from the data object.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;

public class DbBufferCursorFakeImpl extends DbBufferCursor {

	private DbBufferDataFakeImpl data;
	/**
	 * Counts createRecord calls since the last close; close uses it as the number of removeTuple
	 * calls.
	 */
	private int recordCount = 0;

	DbBufferCursorFakeImpl(DbBufferDataFakeImpl bufferData) throws DSException {
		super(bufferData);
		data = bufferData;
		recordIndex = data.createRecordIndex();
	}

	@Override
	public int getCurrentEnd() {
		return data.getcurrentEnd();
	}

	@Override
	public JRecord createRecord() throws DSException {
		ITuple tuple = data.getRd().createTuple();
		DbBufferRecordFake record = new DbBufferRecordFake(tuple, this);
		recordCount++;
		return record;
	}

	@Override
	public void close() throws DSException {
		// Makes one removeTuple call per created record, passing null rather than a specific
		// tuple, then resets the count to 0.
		for (int i = 0; i < recordCount; i++) {
			data.getRd().removeTuple(null);
		}
		recordCount = 0;
		isClose = true;
	}

	public JDbBufferCursor getRefCursor() {
		return data.getRefCursor();
	}

	public boolean[] getIsRef() {
		return data.getIsRef();
	}

	public int[] getRefIndex() {
		return data.getRefIndex();
	}

	public int[] getRelation2All() {
		return data.getRelation2All();
	}

	public int[] getIndexMap() {
		return data.getIndexMap();
	}

	public RelationPool getRd() {
		return data.getRd();
	}

	@Override
	public DataCacheInfo getDataCacheInfo() {
		return data.getDataCacheInfo();
	}

}
