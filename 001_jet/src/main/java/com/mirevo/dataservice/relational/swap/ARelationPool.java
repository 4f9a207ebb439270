/*
 * Keeps one relation's rows in a RowDataPool backed by a swap data cache, and counts the tuples
 * handed out so that the storage is released only once. The first constructor gets a cache from
 * the shared DataCacheManagerImpl, sized by the option's two memory levels and zip flag; the
 * second uses a cache the caller passes in. createTuple raises the reference count and removeTuple
 * lowers it. close marks the pool closed, drops its listeners and releases the storage. A
 * decrement that reaches zero after close tries the release again, and the released flag turns
 * that second try into a no-op. Subclasses supply the swapping of relations and result sets into
 * the pool.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.ANamedObject;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.GeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationOption;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine8.util.dataswap.DataCacheManagerImpl;
import jet.dataengine8.util.dataswap.IDataCache;

public abstract class ARelationPool extends ANamedObject implements IRelationData {

    protected final List subRelationRowDataPools = new ArrayList();

    protected final List subRelPropList = new ArrayList();

    /**
     * Registered RowDataPoolListeners; every access is synchronized on this list itself.
     */
    protected final ArrayList listeners = new ArrayList();

    /**
     * Guards referenceCount only; the released flag has its own releaseLock.
     */
    private final Object lock = new Object();

    protected final JRelationMetaData metaData;

    protected final IDataCache dataCache;

    protected final RowDataPool rowDataPool;

    protected final RelationOption option;

    protected long fetchCount = 0;

    /**
     * Set once under releaseLock by releaseIfIdle, so the row storage is freed at most once.
     */
    private boolean released = false;

    /**
     * When true, a listener added later is told at once that fetching has completed, so it does
     * not wait for a notification that has already gone out.
     */
    protected boolean hasNotifyListeners = false;

    /**
     * Number of tuples from createTuple not yet passed back to removeTuple.
     */
    private int referenceCount = 0;

    private boolean closed = false;

    private Object releaseLock = new Object();

    public ARelationPool(String relationName, JRelationMetaData metaData, RelationOption option) throws DSException {
        super(relationName);
        this.metaData = metaData;
        this.dataCache = DataCacheManagerImpl.getInstance().getDataCache(
                option.getLevelOneMemorySize(),
                option.getLevelTwoMemeorySize(),
                option.isCacheZip(), false);
        // option is assigned only after this call, so it is still null if RowDataPool reads it
        // through this pool while it is being built.
        this.rowDataPool = new RowDataPool(this, metaData);
        this.option = option;
    }

    public ARelationPool(String relationName, JRelationMetaData metaData, RelationOption option, IDataCache cache) throws DSException {
        super(relationName);
        this.metaData = metaData;
        this.dataCache = cache;
        this.rowDataPool = new RowDataPool(this, metaData);
        this.option = option;
    }

    void incrementReferenceCount() {
        synchronized (lock) {
            referenceCount++;
        }
    }

    public Record createRecord() throws DSException {
        return rowDataPool.createRecord();
    }

    public boolean isEmpty() throws DSException {
        return rowDataPool.isEmpty();
    }

    public long getFetchCount() {
        return fetchCount;
    }

    /**
     * The add and the catch-up callback happen under the same monitor, so a listener is neither
     * missed nor notified twice by a concurrent registration.
     */
    public void addRowDataPoolListener(RowDataPoolListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
            if (hasNotifyListeners == true) {
                listener.fetchDataCompleted();
            }
        }
    }

    public void appendFinished() {
        rowDataPool.appendFinished();
    }

    public boolean appendRecord(ITuple tuple) throws DSException {
        return rowDataPool.appendRecord(tuple);
    }

    /**
     * True only when every tuple handed out has been removed again.
     */
    public boolean canClose() {
        synchronized (lock) {
            return referenceCount == 0;
        }
    }

    /**
     * closed is set before anything else so that a later decrement to zero sees it and tries the
     * release; warning 6022 is logged while tuples are still held, and the release then happens
     * regardless.
     */
    public void close() throws DSException {
        closed = true;
        synchronized (listeners) {
            listeners.clear();
        }
        if (canClose() == false) {
            log.warn(6022);
        }
        releaseIfIdle();
    }

    public ARelation createRelation() throws DSException {
        return new GeneralRelation(getName(), this);
    }

    public IRowID createRowID() throws DSException {
        return new PooledRowID(rowDataPool);
    }

    /**
     * Each tuple counts as one reference, and removeTuple must balance it.
     */
    public ITuple createTuple() throws DSException {
        incrementReferenceCount();
        return createTupleReal();
    }

    protected ITuple createTupleReal() throws DSException {
        return rowDataPool.createRecord();
    }

    public int getCurrentFilledRecordsCount() {
        return rowDataPool.getFilledRecordsCount();
    }

    public IDataCache getDataCache() {
        return dataCache;
    }

    public JRelationMetaData getMetaData() {
        return metaData;
    }

    public List getSubRelationRowDataPools() {
        return subRelationRowDataPools;
    }

    public List getSubRelPropList() {
        return subRelPropList;
    }

    /**
     * Fixed type code for this pool kind.
     */
    public int getType() throws DSException {
        return 16777219;
    }


    /**
     * Frees the row pool and forgets sub-relation pools, guarded by releaseLock so that close and
     * a final decrement can both call it.
     */
    private void releaseIfIdle() {
        synchronized (this.releaseLock) {
            if (this.released) {
                return;
            }
            this.rowDataPool.releaseRowDataPool();
            this.subRelationRowDataPools.clear();
            this.released = true;
        }
    }


    public boolean isClosed() {
        return closed;
    }


    /**
     * Called with lock held, it takes releaseLock inside releaseIfIdle, so the lock order is lock
     * first, then releaseLock. Going below zero means more removes than creates, and the count is
     * left negative when the exception is thrown.
     */
    void decrementReferenceCount() {
        synchronized (lock) {
            referenceCount--;
            if (referenceCount < 0) {
                throw new RuntimeException("pooledRelationReferenceCount < 0");
            }
            if (closed == true && referenceCount == 0) {
                releaseIfIdle();
            }
        }
    }

    public void removeRowDataPoolListener(RowDataPoolListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    protected abstract void swapRelation(JRelation relation, RowDataPool rowDataPool, boolean cache);

    protected abstract void swapResultSet(ResultSet relation) throws DSException;

    /**
     * Only the reference is dropped; the tuple's row data stays in the pool.
     */
    public void removeTuple(ITuple tuple) throws DSException {
        decrementReferenceCount();
    }

    static class SubRelationPorperty {
    }


  @Override
  public DataCacheInfo getDataCacheInfo()
  {
    return rowDataPool.getDataCacheInfo();
  }
  
  /**
   * hibernate and active pass straight to the data cache, which may be shared when it was supplied
   * through the second constructor.
   */
  public void hibernate()
  {
    dataCache.hibernate();
  }
  
  public void active()
  {
    dataCache.active();
  }
    
    
}
