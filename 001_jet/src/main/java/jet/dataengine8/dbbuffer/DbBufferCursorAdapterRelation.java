/*
 * Provides the cursor for a relation-backed buffer. Its record index and the tuples behind its
 * records both come from the owning DbBufferDataAdapterRelation. Created tuples are tracked in a
 * list so that close can remove them from the relation. The no-record state, fast-pass flag and
 * cache info are also taken from the adapter instead of the base class.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.expression.executor.conditiontools.FilterRelationData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.ITuple;

import java.util.LinkedList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JRecord;

public class DbBufferCursorAdapterRelation extends DbBufferCursor {

    private DbBufferDataAdapterRelation relation;
    /**
     * Holds every ITuple handed out by createRecord, in creation order, for removal in close.
     */
    private List createdTuples = new LinkedList();

    DbBufferCursorAdapterRelation(DbBufferDataAdapterRelation bufferData) throws DSException {
        super(bufferData);
        relation = bufferData;
        recordIndex = relation.createRecordIndex();
    }

    @Override
    public int getCurrentEnd() {
        try {
            return size();
        } catch (DSException e) {
            e.printStackTrace();
        }
        return -1;
    }

    @Override
    public JRecord createRecord() throws DSException {
        ITuple tuple = relation.getRd().createTuple();
        createdTuples.add(tuple);
        return new DbBufferRecord(tuple, this);
    }

    @Override
    public void close() throws DSException {
        // Tuples are removed only on the first close; repeated calls just set the flag again.
        if (!super.isClose) {
            int n = createdTuples.size();
            for (int i = 0; i < n; i++) {
                relation.getRd().removeTuple((ITuple) createdTuples.get(i));
            }
        }
        isClose = true;
    }

    /**
     * Asks the adapter for a new index separate from the one the constructor stored in
     * recordIndex.
     */
    protected IDbBufferRecordID getRecordIndex() throws DSException {
        return relation.createRecordIndex();
    }

    @Override
    public boolean isFastPass() {
        return relation.isFastPass();
    }

    @Override
    public int isNoRecord() throws DSException {
        // Replaces the base calculation with the adapter's: 2 for an empty relation, 3 otherwise.
        // It does no closed check.
        return relation.isNoRecord();
    }

    @Override
    public DataCacheInfo getDataCacheInfo() {
        return relation.getDataCacheInfo();
    }

	/**
	 * When the relation data is a FilterRelationData, the row is mapped through a newly created
	 * row-ID mapping. Otherwise the row number is returned unchanged, so 7 gives 7.
	 */
	public int getOriginalRecordIndex(int currentRow) throws DSException {
		IRelationData data = relation.getRd() ;

		if(data instanceof FilterRelationData) {
			return ((FilterRelationData) data).createRowID().getRowID(currentRow) ;
		}

		return currentRow ;
	}

}
