/*
 * Defers reading until createRelation is first called. At that point fill drains the reader into
 * rowDataPool, marks the pool finished and tells every listener that fetching is complete. fill is
 * synchronized and clears the reader before it reads, so exactly one call does the work. A second
 * caller blocks until that work ends and then returns at once.
 */
package jet.ie;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.swap.RelationPool;
import com.mirevo.dataservice.relational.swap.RowDataPoolListener;

import java.io.IOException;

import jet.dataengine.api.DSException;

/**
 * A row pool that fills itself from a record reader: the reader may be set up after the pool is
 * made, so the records are read in when the first relation is asked for.
 */
public class SelfIncreaseRelationPool extends RelationPool {
    private IRecordReader reader;

    public SelfIncreaseRelationPool(String name, JRelationMetaData metaData, IRecordReader reader) throws DSException {
        super(name, metaData);
        this.reader = reader;
    }

    public ARelation createRelation() throws DSException {
        fill();
        return super.createRelation();
    }

    private synchronized void fill() throws DSException {
        if (reader == null)
            return;
        IRecordReader in = reader;
        // The reader is cleared before reading, so a failed read is never retried and later calls
        // skip straight to super.createRelation.
        reader = null;
        try {
            ITuple tuple;
            while ((tuple = in.readRecord()) != null) {
                rowDataPool.appendRecord(tuple);
                fetchCount++;
            }
        } catch (IOException e) {
            DSException ex = new DSException(0, e);
            // The error is stored on the pool for its consumers and then rethrown; on this path
            // appendFinished is not called and listeners are not notified.
            rowDataPool.setException(ex);
            throw ex;
        }
        rowDataPool.appendFinished();
        // hasNotifyListeners is set under the same lock as the notifications.
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++)
                ((RowDataPoolListener) listeners.get(i)).fetchDataCompleted();
            hasNotifyListeners = true;
        }
    }
}
