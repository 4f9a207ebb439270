/*
 * Presents another relation's data under a new connection name, optionally restricted to a given
 * list of row IDs. Tuples, metadata and removal go to the wrapped relation. Row cursors and the
 * emptiness test use the row ID list when one was given.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class RIDRelationData extends ARelationData {

    /**
     * When rowIds is not null, the relative IRowID implementation
     * is IntListRowID over rowIds.
     */
    protected IRelationData realData = null;
    private IntList rowIds = null;

    public RIDRelationData(String connectionName, IRelationData realData) throws DSException {
        super(connectionName);
        this.realData = realData;
    }

    public RIDRelationData(String connectionName, IRelationData realData, IntList rowIds) throws DSException {
        super(connectionName);
        this.realData = realData;
        this.rowIds = rowIds;
    }

    protected ITuple createTupleReal() throws DSException {
        return realData.createTuple();
    }

    @Override
    protected void onRemoveTuple(ITuple tuple) throws DSException {
        super.onRemoveTuple(tuple);
        // The base class's own handling runs first, then the tuple is removed from the wrapped
        // relation that created it.
        realData.removeTuple(tuple);
    }

    /**
     * No work is done here, and realData.close is not called from this class.
     */
    protected void onClose() throws DSException {
        // do nothing
    }

    public JRelationMetaData getMetaData() throws DSException {
        return realData.getMetaData();
    }

    public IRowID createRowID() throws DSException {
        return rowIds == null ? realData.createRowID() : new IntListRowID(rowIds);
    }

    public int getType() throws DSException {
        return 67108870;
    }

    public boolean isEmpty() throws DSException {
        // With a row ID list, emptiness depends only on that list, not on the wrapped data.
        return rowIds == null ? realData.isEmpty() : rowIds.isEmpty();
    }

    public long getIOTime() {
        return 0;
    }
}
