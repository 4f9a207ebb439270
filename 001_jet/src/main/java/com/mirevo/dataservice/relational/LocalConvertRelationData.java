/*
 * Wraps a relation whose real data arrives later: callers wait until it is there, and what they
 * read is converted on the way out. The constructor fixes the metadata, time zone, row limit and
 * an index passed to each tuple. setRealData then publishes the real relation under a shared lock
 * and wakes every thread blocked in check(). Most methods call check() first and then delegate.
 * createTuple wraps each tuple in LocalConvertTuple, and createRowID wraps each cursor in
 * MaxrRowID, capped at relationLimit.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

public class LocalConvertRelationData implements IRelationData {

    /**
     * If real RelationData is not ready, most methods of this object (except getMetaData,
     * which's data will set to here directly, and getDataCacheInfo) will be blocked until
     * set real RelationData by call this object's method setRealData.
     */
    private IRelationData realData;
    private TimeZone timeZone;
    private long relationLimit;
    private final int rowIdIndex;
    private JRelationMetaData metaData;

    /**
     * Guards realData and dataReady together. check(), setRealData and getDataCacheInfo all
     * synchronize on it, so the realData written in setRealData is visible to any thread that has
     * passed check().
     */
    private Object lock = new Object();
    private boolean dataReady = false;

    public LocalConvertRelationData(TimeZone timeZone, JRelationMetaData relationMetaData, long relationLimit, int rowIdIndex) {
        this.metaData = relationMetaData;
        this.timeZone = timeZone;
        this.relationLimit = relationLimit;
        this.rowIdIndex = rowIdIndex;
    }

    public String getName() throws DSException {
        check();
        return realData.getName();
    }

    public ARelation createRelation() throws DSException {
        check();
        return realData.createRelation();
    }

    public JRelationMetaData getMetaData() throws DSException {
        /*
         * getMetaData is always runnable.
         */
        return metaData;
    }

    public ITuple createTuple() throws DSException {
        check();
        return new LocalConvertTuple(realData.createTuple(), timeZone, rowIdIndex);
    }

    public void removeTuple(ITuple tuple) throws DSException {
        check();
        // Only tuples made by createTuple may be passed here, because the cast unwraps the
        // LocalConvertTuple to remove the underlying tuple.
        realData.removeTuple(((LocalConvertTuple) tuple).tuple);
    }

    public IRowID createRowID() throws DSException {
        check();
        // The long limit is cast to int; a value of -1 reaches MaxrRowID unchanged and turns its
        // cap off.
        return new MaxrRowID(realData.createRowID(), (int) relationLimit);
    }

    public void close() throws DSException {
        check();
        realData.close();
    }

    public boolean isClosed() throws DSException {
        check();
        return realData.isClosed();
    }

    public int getType() throws DSException {
        check();
        return realData.getType();
    }

    public boolean isEmpty() throws DSException {
        check();
        return realData.isEmpty();
    }

    public long getIOTime() {
        check();
        return realData.getIOTime();
    }

    public void setRealData(IRelationData realData) {
        synchronized (lock) {
            this.realData = realData;
            dataReady = true;
            lock.notifyAll();
        }
    }

    private void check() {
        synchronized (lock) {
            // The flag is re-tested after every wake-up, and an InterruptedException is caught
            // without leaving the loop, so the caller keeps waiting until setRealData runs.
            while (!dataReady) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Does not wait in check(), so before setRealData this returns null.
     */
    public DataCacheInfo getDataCacheInfo() {
        IRelationData data;
        synchronized (lock) {
            data = realData;
        }
        return data == null ? null : data.getDataCacheInfo();
    }
}
