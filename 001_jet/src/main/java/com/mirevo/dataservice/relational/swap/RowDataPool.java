/*
 * Buffers the rows of a relation in a data cache and lets reader threads walk them while they are
 * still arriving. Rows come either from a JRelation, copied in batches by a background thread that
 * the first constructor starts, or from appendRecord calls followed by appendFinished. Each stored
 * row's store index is kept in recordIndexes in arrival order. Writers and readers share the
 * complete, failed and failure fields under the lock monitor: writers call notifyAll after every
 * batch of 101 rows, on completion and on failure, and blocking readers loop on wait until what
 * they need is present, or rethrow the stored failure. A count of PooledRowDataSet references,
 * together with releaseRowDataPool, decides when the cache is closed.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.util.IntList;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine8.util.FakeIntList;
import jet.dataengine8.util.dataswap.DataCacheManagerImpl;
import jet.dataengine8.util.dataswap.IDataCache;

/**
 * A RowDataPool holds the records of a row data set in a data cache.
 * The records are either fetched from a JRelation on a background thread,
 * or appended through appendRecord() until appendFinished() is called.
 * Readers wait on the pool until the records they need are available.
 */

public class RowDataPool implements Runnable
{
    /**
     * Cache that stores the rows. It comes from the DataCacheManagerImpl instance, or from the
     * owning ARelationPool in the shared constructor, and close() closes it.
     */
    IDataCache dataCache = null;

    /**
     * True only for pools built by the package-private constructor with an owner; createRecord
     * then builds records bound to that owner instead of to this pool.
     */
    private final boolean shared;

    /**
     * Owner pool; set only by the shared constructor and null otherwise.
     */
    private ARelationPool pool = null;

    /**
     * Relation read by fill() on the background thread; null for appending pools, and reset to
     * null once fill has copied every row.
     */
    private JRelation source = null;

    private JRelationMetaData metaData = null;

    /**
     * Reusable writer: each put call adds one column value in column order, and putRecord stores
     * the row and returns the value kept in recordIndexes. It is set to null when appending or
     * filling ends.
     */
    private PooledRecord record = null;

    /**
     * Maps arrival position to the store index returned by putRecord, so position 0 is the first
     * row added, wherever it sits in the cache. It starts empty and only grows until complete is
     * set.
     */
    private IntList recordIndexes = new FakeIntList(0);

    /**
     * Number of live PooledRowDataSet objects; createPooledRowDataSet raises it and
     * releasePooledSet lowers it, both under lock.
     */
    private int pooledSetCount = 0;
    /**
     * Set by releaseRowDataPool; once true, the pool closes as soon as pooledSetCount reaches
     * zero.
     */
    private boolean released = false;

    /**
     * Set under lock when no more rows will be added, either by appendFinished or by fill when the
     * source runs out; every waiting reader treats it as the end of data.
     */
    private boolean complete = false;
    /**
     * True while appendRecord is allowed. The two metadata constructors set it and appendFinished
     * clears it; a pool filled from a relation never has it.
     */
    private boolean appending = false;
    /**
     * Last result of source.next(); fill keeps looping while it is true and marks the pool
     * complete once it turns false.
     */
    private boolean hasMore = true;
    private boolean  failed = false;
    /**
     * Exception from the filling side. setFailure assigns it before setting failed, so any reader
     * that sees failed also sees it.
     */
    private DSException failure = null;
    private int columnCount = 0;
    /**
     * Indexed from 1 like the column numbers, with slot 0 unused; a 3-column relation gets an
     * array of length 4.
     */
    private int [] columnTypes = null;

    /**
     * Rows added since the last wake-up of the readers. Because the test is pendingCount >
     * BATCH_SIZE, readers are woken on every 101st row.
     */
    private final int BATCH_SIZE = 100;
    private int pendingCount = 0;

    /**
     * Monitor for complete, failed and pooledSetCount, and for the wait/notifyAll handshake
     * between writer and readers.
     */
    private final Object lock = new Object();

    /**
     * RowDataPoolListener objects, guarded by synchronizing on the list itself rather than on
     * lock.
     */
    private ArrayList listeners = new ArrayList();

    /**
     * Set by fill, under the listeners monitor, right after the listeners were told the fetch
     * completed; listeners added later are told at once.
     */
    private boolean dataFetched = false;

    private final boolean sealed = false;

    private int bufferCount = 1;

    /**
     * Set once by close; checkOpen and createRecord refuse work after that.
     */
    private boolean closed = false;

    /**
     * Builds a pool that copies src on its own thread. The column types are read first and the
     * fill thread is started last, so the constructor returns before any row is read.
     */
    public RowDataPool (JRelation src) throws DSException
    {
        dataCache = DataCacheManagerImpl.getInstance().getDataCache();
        shared = false;
        source = src;

        // Wraps the source meta data in a RelationMetaData, which getMetaData returns.
        metaData = new RelationMetaData (source.getMetaData());
        columnCount = metaData.getColumnCount();

        columnTypes = new int[columnCount + 1];
        // col and colno advance together, so slot col holds the type code of column colno; fill
        // and appendRecord switch on these codes.
        for (int col = 1, colno = 1; col <= columnCount; col++, colno++) {
            int type = metaData.getColumnType(colno);
            columnTypes[col] = type;
        }
        // record must exist before the thread starts, because fill writes every row through it.
        record = new PooledRecord(this);
        appending = false;
        // The thread runs run(), which forwards any DSException from fill to the readers through
        // setFailure.
        new Thread(this).start();
    }

    /**
     * Builds an empty pool that appendRecord fills until appendFinished is called; no thread is
     * started.
     */
    public RowDataPool (JRelationMetaData meta) throws DSException
    {
        dataCache = DataCacheManagerImpl.getInstance().getDataCache();
        shared = false;


        metaData = new RelationMetaData (meta);
        columnCount = metaData.getColumnCount();

        columnTypes = new int[columnCount + 1];
        for (int col = 1, colno = 1; col <= columnCount; col++, colno++) {
            int type = metaData.getColumnType(colno);
            columnTypes[col] = type;
        }
        record = new PooledRecord(this);
        appending = true;
    }

    /**
     * Builds an appending pool that uses the owner's data cache and takes the given meta data as
     * is, without wrapping it.
     */
    RowDataPool (ARelationPool owner, JRelationMetaData metaData) throws DSException
    {
        pool = owner;
        this.dataCache = pool.getDataCache();
        shared = true;

        this.metaData = metaData;
        columnCount = this.metaData.getColumnCount();

        columnTypes = new int[columnCount + 1];
        for (int col = 1, colno = 1; col <= columnCount; col++, colno++) {
            int type = this.metaData.getColumnType(colno);
            columnTypes[col] = type;
        }
        record = new PooledRecord(this);
        appending = true;
    }

    /**
     * Registers l, and calls fetchDataCompleted at once if the fetch has already finished. This
     * method and the notification loop in fill hold the same listeners monitor, so a listener
     * added during the fetch is told exactly once: either here or by that loop.
     */
    public void addRowDataPoolListener (RowDataPoolListener l) {
        synchronized (listeners) {
            listeners.add(l);
            if (dataFetched) {
                l.fetchDataCompleted();
            }
        }
    }

    /**
     * Removing a listener that is not registered leaves the list unchanged.
     */
    public void removeRowDataPoolListener (RowDataPoolListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Body of the fetching thread started by the first constructor. A DSException ends the fetch
     * and is stored for the readers; the listeners are then not told of completion.
     */
    @Override
    public void run ()
    {
        try {
            fill();
        }
        catch (DSException ex) {
            // forward the failure to the waiting threads
            setFailure(ex);
        }
    }

    /**
     * Stores ex and wakes every waiting reader; each one then rethrows it through throwFailure.
     */
    void setFailure(DSException ex) {
        // Assigned before entering the monitor; the unlock below, followed by a reader's lock,
        // makes it visible to any reader that sees failed.
        failure = ex;
        synchronized(lock) {
            failed = true;
            lock.notifyAll();
        }
    }

    /**
     * Rethrows the stored exception. It is only called after failed was seen true, so failure is
     * already set.
     */
    private void throwFailure() throws DSException {
            throw failure;
    }

    /**
     * Returns false as soon as one row exists, without waiting for the rest. It blocks only while
     * there are no rows and the pool is neither complete nor failed, and returns true only for a
     * pool that completed with no rows. A closed pool makes it throw DSException 11412 through
     * checkOpen.
     */
    public boolean isEmpty () throws DSException
    {
        while (true) {
            // Read outside the lock as a fast path; once any row is seen, the pool can never
            // become empty.
            if (recordIndexes.size() > 0) {
                return false;
            }
            synchronized (lock) {
                if (failed) {
                    throwFailure();
                }
                if (complete) {
                    return true;
                }
                try {
                    checkOpen();
                    lock.wait();
                } catch (InterruptedException ex) {
                    // An interrupt only rechecks that the pool is open, then loops back to wait
                    // again.
                    checkOpen();
                }
            }
        }
    }

    /**
     * Appends the values of the given tuple to the pool as a new record.
     */
    public boolean appendRecord (ITuple tuple) throws DSException
    {
        // Pools filled from a relation, and pools after appendFinished, reject appends with
        // DSException 6024.
        if (!appending) {
            throw new DSException (6024);
        }

        // If this is the first record added, capture the values of all constant columns
        if (recordIndexes.size() == 0) {
            // Only the first tuple is read here, so each constant column holds the value of the
            // first appended row. This runs for both the PooledRecord path and the copy path
            // below.
            captureConstants (tuple);
        }

        // A PooledRecord already holds its values, so it stores itself and its own putRecord
        // result is kept, with no column-by-column copy.
        if (tuple instanceof PooledRecord) {
            recordIndexes.add(((PooledRecord)tuple).putRecord());
            ++pendingCount;
        } else {
            // Copies each column into record in column order, reading by the declared type.
            // wasNull is tested after each read because a primitive getter cannot return null.
            for (int col = 1; col <= columnCount; col++) {
                int type = columnTypes[col];
                switch (type) {
                case Types.TIMESTAMP:
                {
                    Timestamp _obj = tuple.getTimeStamp(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.TIMESTAMP);
                    } else {
                        record.putTimeStamp(_obj);
                    }
                    break;
                }
                case Types.VARCHAR:
                {
                    String _obj = tuple.getString(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.VARCHAR);
                    } else {
                        record.putString(_obj);
                    }
                    break;
                }
                case Types.DECIMAL:
                {
                    BigDecimal _obj = tuple.getBigDecimal(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.DECIMAL);
                    } else {
                        record.putBigDecimal(_obj);
                    }
                    break;
                }
                case Types.INTEGER:
                {
                    int _obj = tuple.getInt(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.INTEGER);
                    } else {
                        record.putInt(_obj);
                    }
                    break;
                }
                case Types.DATE:
                {
                    Date _obj = tuple.getDate(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.DATE);
                    } else {
                        record.putDate(_obj);
                    }
                    break;
                }
                case Types.TIME:
                {
                    Time _obj = tuple.getTime(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.TIME);
                    } else {
                        record.putTime(_obj);
                    }
                    break;
                }
                case Types.FLOAT:
                {
                    float _obj = tuple.getFloat(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.FLOAT);
                    } else {
                        record.putFloat(_obj);
                    }
                    break;
                }
                case Types.TINYINT:
                {
                    byte _obj = tuple.getByte(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.TINYINT);
                    } else {
                        record.putByte(_obj);
                    }
                    break;
                }
                case Types.SMALLINT:
                {
                    short _obj = tuple.getShort(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.SMALLINT);
                    } else {
                        record.putShort(_obj);
                    }
                    break;
                }
                case Types.BIGINT:
                {
                    long _obj = tuple.getLong(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.BIGINT);
                    } else {
                        record.putLong(_obj);
                    }
                    break;
                }
                // BLOB and CLOB nulls are written with putBlob(null) and putClob(null) rather than
                // putNull.
                case Types.BLOB:
                {
                    Blob _obj = tuple.getBlob (col);
                    if (tuple.wasNull()) {
                        record.putBlob (null);
                    } else {
                        record.putBlob (_obj);
                    }
                    break;
                }
                case Types.BINARY:
                {
                    byte[] _obj = tuple.getBytes(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.BINARY);
                    } else {
                        record.putBytes(_obj);
                    }
                    break;
                }
                case Types.DOUBLE:
                {
                    double _obj = tuple.getDouble(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.DOUBLE);
                    } else {
                        record.putDouble(_obj);
                    }
                    break;
                }
                case Types.BIT:
                {
                    boolean _obj = tuple.getBoolean(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.BIT);
                    } else {
                        record.putBoolean(_obj);
                    }
                    break;
                }
                case Types.ARRAY:
                {
                    Array _obj = tuple.getArray(col);
                    if (tuple.wasNull()) {
                        record.putNull(Types.ARRAY);
                    } else {
                        record.putArray(_obj);
                    }
                    break;
                }
                case Types.CLOB:
                {
                    Clob _obj = tuple.getClob(col);
                    if (tuple.wasNull()) {
                        record.putClob(null);
                    } else {
                        record.putClob(_obj);
                    }
                    break;
                }
                // A column type outside the handled set aborts the append with DSException 6038,
                // which carries the column number and type code; putRecord is not reached for that
                // row.
                default:
                    throw new DSException (6038, new Object[] {
                        Integer.toString(col),
                        Integer.toString (columnTypes[col])});
                }
            }
            // putRecord stores the assembled row, and its result becomes the store index for the
            // next arrival position.
            recordIndexes.add(record.putRecord());
            ++pendingCount;
        }
        // Readers are woken once per 101 appended rows, for example on the 101st, 202nd and 303rd.
        // Rows after the last full batch are announced only by appendFinished.
        if (pendingCount > BATCH_SIZE) {
            pendingCount = 0;
            synchronized(lock) {
                lock.notifyAll();
            }
        }
        // Returns true for every stored row; failures are thrown, not returned.
        return true;
    }

    /**
     * For each column flagged constant, stores in the meta data the value that column has in the
     * given tuple. Primitives are boxed, and null is stored when wasNull reports it. Columns that
     * are not constant are not read.
     */
    private void captureConstants (ITuple tuple) throws DSException {
        for (int column = 1; column <= columnCount; column++) {
            if (metaData.getAttribute (column).isConstant()) {
                int columnType = columnTypes [column];
                switch (columnType) {
                case Types.TIMESTAMP:
                {
                    Timestamp _obj = tuple.getTimeStamp (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(_obj);
                    }
                    break;
                }
                case Types.VARCHAR:
                {
                    String _obj = tuple.getString (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(_obj);
                    }
                    break;
                }
                case Types.BLOB:
                {
                    Blob _obj = tuple.getBlob (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(_obj);
                    }
                    break;
                }
                case Types.BINARY:
                {
                    byte[] _obj = tuple.getBytes(column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(_obj);
                    }
                    break;
                }
                case Types.DECIMAL:
                {
                    BigDecimal _obj = tuple.getBigDecimal (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(_obj);
                    }
                    break;
                }
                case Types.INTEGER:
                {
                    int _obj = tuple.getInt (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(new Integer (_obj));
                    }
                    break;
                }
                case Types.DATE:
                {
                    Date _obj = tuple.getDate (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(_obj);
                    }
                    break;
                }
                case Types.TIME:
                {
                    Time _obj = tuple.getTime (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(_obj);
                    }
                    break;
                }
                case Types.FLOAT:
                {
                    float _obj = tuple.getFloat (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(new Float (_obj));
                    }
                    break;
                }
                case Types.DOUBLE:
                {
                    double _obj = tuple.getDouble (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(new Double (_obj));
                    }
                    break;
                }
                case Types.TINYINT:
                {
                    byte _obj = tuple.getByte (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(new Byte (_obj));
                    }
                    break;
                }
                case Types.SMALLINT:
                {
                    short _obj = tuple.getShort (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(new Short (_obj));
                    }
                    break;
                }
                case Types.BIGINT:
                {
                    long _obj = tuple.getLong (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(new Long (_obj));
                    }
                    break;
                }
                case Types.BIT:
                {
                    boolean _obj = tuple.getBoolean (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(new Boolean (_obj));
                    }
                    break;
                }
                case Types.ARRAY:
                {
                    Array _obj = tuple.getArray (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(_obj);
                    }
                    break;
                }
                case Types.CLOB:
                {
                    Clob _obj = tuple.getClob (column);
                    if (tuple.wasNull()) {
                        metaData.getAttribute (column).setConstant(null);
                    } else {
                        metaData.getAttribute (column).setConstant(_obj);
                    }
                    break;
                }
                default:
                    // An unhandled type is reported only when assertions are enabled; otherwise
                    // nothing is stored for that column.
                    assert false : "unknown dataType ["+columnType+"]";
                }
            }
        }
    }

    /**
    * Marks the appended records as complete and wakes up the waiting readers.
    */
    public void appendFinished ()
    {
        // A second call, or a call on a pool filled from a relation, does nothing.
        if (!appending) return;
        appending = false;
        // Dropping record retires the writer; later appendRecord calls are rejected because
        // appending is now false.
        record = null;
        synchronized (lock) {
            // complete is set under lock so that woken readers see it and return with the final
            // size.
            complete = true;
            lock.notifyAll();
        }
    }

    /**
     * Refused with DSException 6029 once the pool is closed.
     */
    public Record createRecord() throws DSException
    {
        if (closed) {
            throw new DSException (6029);
        }

        // Shared pools hand out records bound to the owner pool and this meta data; other pools
        // bind them to this pool.
        if (shared) {
            return new PooledRecord(pool,metaData);
        }
        return new PooledRecord(this);
    }

    public JRelationMetaData getMetaData ()
    {
        return metaData;
    }

    /**
     * Each data set counts as a reference. The count is raised before the set is built, so a
     * concurrent releaseRowDataPool cannot close the pool in between.
     */
    public PooledRowDataSet createPooledRowDataSet() throws DSException
    {
        synchronized(lock) {
            ++pooledSetCount;
        }
        return new PooledRowDataSet(this);
    }

    /**
     * Drops one data set reference, and closes the pool when this was the last one and
     * releaseRowDataPool has already been called. Going below zero means more releases than
     * creations and throws a RuntimeException.
     */
    void releasePooledSet() {
        synchronized(lock) {
            --pooledSetCount;
            if (pooledSetCount < 0) {
                throw new RuntimeException("pooledRowDataSetReferenceCount < 0");
            }
            if (released && (pooledSetCount == 0)) {
                close();
            }
        }
    }

    /**
     * Marks the pool for release. It closes now if no data set is open; otherwise the
     * releasePooledSet call that brings the count to zero closes it, so either order of the two
     * calls ends in one close.
     */
    public void releaseRowDataPool() {
        released = true;
        if (pooledSetCount == 0) {
            close();
        }
    }

    /**
     * Waits until the pool is complete, then returns a copy of the full list from arrival position
     * to store index. A stored failure is rethrown; an interrupt is printed and the wait resumes.
     */
    public IntList cloneRecordIndexArray () throws DSException
    {
        IntList rval = null;
        while (true) {
            synchronized (lock) {
                if (failed) {
                    throwFailure();
                }
                if (complete) {
                    rval = (IntList)recordIndexes.clone();
                    return rval;
                }
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Total row count. It blocks until complete, rethrows a stored failure, and throws DSException
     * 11412 if the pool is closed while incomplete. For example, while 150 of 300 rows are in it
     * waits, and after completion it returns 300.
     */
    public int size () throws DSException
    {
        int rval = 0;
        while (true) {
            synchronized (lock) {
                if (failed) {
                    throwFailure();
                }
                if (complete) {
                    rval = recordIndexes.size();
                    return rval;
                }
                checkOpen();
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs at most once, guarded by closed. An IOException from closing the cache is printed, not
     * rethrown, and the references to the cache, the meta data and the index list are then
     * dropped.
     */
    private void close () {
        if (closed) return;
        closed = true;
        try {
            dataCache.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        dataCache = null;
        metaData = null;
        recordIndexes = null;
    }

    /**
     * Returns the store index of the row at arrival position index, waiting for that row to
     * arrive. For example, once 5 rows are complete, recordAt(4) returns the fifth row's store
     * index and recordAt(5) throws a RuntimeException naming size 5.
     */
    int recordAt (int index) throws DSException
    {
        if (index < 0) {
            throw new RuntimeException ("Illegal recordIndex = " + index);
        }

        while (true) {
            // Rows already present are returned without the lock; only a missing row makes it
            // wait.
            if (index < recordIndexes.size()) {
                return recordIndexes.get (index);
            }
            synchronized(lock) {
                if (failed) {
                    throwFailure();
                }
                // The size is checked again here because rows may have arrived between the
                // fast-path check and taking the lock.
                if (complete) {
                    if (index < recordIndexes.size()) {
                        break;
                    }
                    throw new RuntimeException ("recordIndex >= Size, size = "
                    + recordIndexes.size() + "  Illegal recordIndex = " + index);
                }
                checkOpen();
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return recordIndexes.get(index);
    }

    /**
     * Returns the arrival position after index, not a store index, waiting if that row has not
     * arrived yet, and -1 when the pool completed without it. For example, with 3 rows complete,
     * nextRecordIndex(1) is 2 and nextRecordIndex(2) is -1.
     */
    int nextRecordIndex (int index) throws DSException
    {
        ++index;
        int rval = -1;
        while (true) {
            synchronized(lock) {
                // Present rows are checked before failed, so rows that arrived before a failure
                // are still handed out.
                if (index < recordIndexes.size()) {
                    rval = index;
                    break;
                }
                if (failed) {
                    throwFailure();
                }
                if (complete) {
                    break;
                }
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return rval;
    }

    /**
     * Like size(), but it checks that the pool is open only once it is complete, so a closed pool
     * throws 11412 even though its count is known.
     */
    int awaitSize () throws DSException
    {
        int rval = 0;
        while (true) {
            synchronized(lock) {
                if (failed) {
                    throwFailure();
                }
                if (complete) {
                    checkOpen();
                    rval = recordIndexes.size();
                    break;
                }
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return rval;
    }

    /**
     * Reads complete without the lock and without waiting.
     */
    boolean isComplete () {
        return complete;
    }

    /**
     * Waits through at most one notification. It returns at once if complete and rethrows a stored
     * failure; otherwise it returns after the next batch, completion or failure wakes it, so
     * complete may still be false on return.
     */
    void awaitComplete () throws DSException
    {
        synchronized(lock) {
            if (failed) {
                throwFailure();
            }
            if (complete) {
                return;
            }
            try {
                lock.wait();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rows present so far, read without the lock or any wait.
     */
    int currentSize () {
        return recordIndexes.size();
    }

    /**
     * Body of the fill thread: copies rows from source into the cache, waking readers after each
     * batch and setting complete when the source runs out. With 250 rows, wake-ups come after rows
     * 101 and 202; the last 48 rows are then stored, next() returns false, and the final wake-up
     * carries complete.
     */
    private void fill() throws DSException
    {
        // Reads the source in batches and wakes up the waiting readers after each batch.
        int colno = 0;
        int col = 0;

        // The outer loop repeats after each batch and ends only when hasMore is false.
        while (hasMore) {
            // hasMore takes each result of next(), so the batch break below leaves it true and the
            // outer loop resumes reading.
            while ((hasMore = source.next())) {
                col = 0;
                colno = 1;
                // col counts the columns read so far, from 0, while colno is the 1-based column
                // number used for the getters and for columnTypes.
                while (col < columnCount) {
                    int type = columnTypes[colno];
                    switch (type) {
                    case Types.TIMESTAMP:
                    {
                        Timestamp _obj = source.getTimestamp(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.TIMESTAMP);
                        } else {
                            record.putTimeStamp(_obj);
                        }
                        break;
                    }
                    case Types.VARCHAR:
                    {
                        String _obj = source.getString(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.VARCHAR);
                        } else {
                            record.putString(_obj);
                        }
                        break;
                    }
                    case Types.DECIMAL:
                    {
                        BigDecimal _obj = source.getBigDecimal(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.DECIMAL);
                        } else {
                            record.putBigDecimal(_obj);
                        }
                        break;
                    }
                    case Types.INTEGER:
                    {
                        int _obj = source.getInt(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.INTEGER);
                        } else {
                            record.putInt(_obj);
                        }
                        break;
                    }
                    case Types.DATE:
                    {
                        Date _obj = source.getDate(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.DATE);
                        } else {
                            record.putDate(_obj);
                        }
                        break;
                    }
                    case Types.TIME:
                    {
                        Time _obj = source.getTime(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.TIME);
                        } else {
                            record.putTime(_obj);
                        }
                        break;
                    }
                    case Types.FLOAT:
                    {
                        float _obj = source.getFloat(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.FLOAT);
                        } else {
                            record.putFloat(_obj);
                        }
                        break;
                    }
                    case Types.TINYINT:
                    {
                        byte _obj = source.getByte(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.TINYINT);
                        } else {
                            record.putByte(_obj);
                        }
                        break;
                    }
                    case Types.SMALLINT:
                    {
                        short _obj = source.getShort(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.SMALLINT);
                        } else {
                            record.putShort(_obj);
                        }
                        break;
                    }
                    case Types.BIGINT:
                    {
                        long _obj = source.getLong(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.BIGINT);
                        } else {
                            record.putLong(_obj);
                        }
                        break;
                    }
                    case Types.BLOB:
                    {
                        Blob _obj = source.getBlob(colno);
                        if (source.wasNull()) {
                            record.putBlob (null);
                        } else {
                            record.putBlob (_obj);
                        }
                        break;
                    }
                    case Types.BINARY:
                    {
                        byte[] _obj = source.getBytes(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.BINARY);
                        } else {
                            record.putBytes(_obj);
                        }
                        break;
                    }
                    case Types.DOUBLE:
                    {
                        double _obj = source.getDouble(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.DOUBLE);
                        } else {
                            record.putDouble(_obj);
                        }
                        break;
                    }
                    case Types.BIT:
                    {
                        boolean _obj = source.getBoolean(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.BIT);
                        } else {
                            record.putBoolean(_obj);
                        }
                        break;
                    }
                    case Types.ARRAY:
                    {
                        Array _obj = source.getArray(colno);
                        if (source.wasNull()) {
                            record.putNull(Types.ARRAY);
                        } else {
                            record.putArray(_obj);
                        }
                        break;
                    }
                    case Types.CLOB:
                    {
                        Clob _obj = source.getClob(colno);
                        if (source.wasNull()) {
                            record.putClob (null);
                        } else {
                            record.putClob (_obj);
                        }
                        break;
                    }
                    default:
                        // An unhandled column type ends the fetch with DSException 6039, which
                        // run() stores as the pool's failure.
                        throw new DSException (6039, new Object[] {
                        Integer.toString (colno),
                        Integer.toString (columnTypes[colno])});
                    }
                    ++col;
                    ++colno;
                }
                // The finished row is stored, and its store index is appended in arrival order.
                recordIndexes.add (record.putRecord());
                ++pendingCount;
                // After 101 rows the inner loop breaks, so the lock block below can wake the
                // readers before more rows are read.
                if (pendingCount > BATCH_SIZE) {
                    pendingCount = 0;
                    break;
                }
            }
            // Reached after each batch and once at the end; complete is set only when the source
            // is exhausted.
            synchronized(lock) {
                if (! hasMore) {
                    complete = true;
                }
                lock.notifyAll();
            }
        }
        // Neither the source nor the writer is needed once every row is stored.
        source = null;
        record = null;
        // The listeners are told, and dataFetched is set, under the listeners monitor, so
        // addRowDataPoolListener cannot miss the notification.
        synchronized (listeners) {
            int cnt = listeners.size();
            for (int i = 0; i < cnt; i++) {
                ((RowDataPoolListener)listeners.get(i)).fetchDataCompleted();
            }
            dataFetched= true;
        }
    }

    public static void main (String[] args) {
    }

    /**
     * Forwards a failure of the filling thread to the readers.
     */
    public void setException (DSException ex) {
        setFailure(ex);
    }

    /**
     * Releases the reference a data set holds; see releasePooledSet.
     */
    void releaseReference () {
        releasePooledSet();
    }

    /**
     * Whether all the records have been appended.
     */
    public boolean isFetchFinished () {
        // Read under lock, unlike isComplete, so callers on other threads see the current value.
        synchronized (lock) {
            return complete;
        }
    }

    /**
     * The number of records appended so far.
     */
    public int getFilledRecordsCount () {
        // Does not wait; counts only the rows present now.
        return recordIndexes.size();
    }

    /**
     * The number of records, once all are appended (it waits for them).
     */
    public int getRecordCount () throws DSException {
        return size();
    }

    /**
     * Waits until more records are appended, the pool completes or the fetch fails.
     */
    public void fetchNext () throws DSException {
        // The size is taken before the lock; the loop waits until it grows past this snapshot, the
        // pool completes or the fetch fails.
        int filled = recordIndexes.size();
        synchronized (lock) {
            while (!complete && !failed && recordIndexes.size() == filled) {
                checkOpen();
                try {
                    lock.wait();
                } catch (InterruptedException ex) {
                    checkOpen();
                }
            }
            // A failure is rethrown even when new rows also arrived before it.
            if (failed) {
                throwFailure();
            }
        }
    }

    /**
     * The index (in arrival order) of the record after the one at the index, waiting for it to
     * be appended; -1 when there is none.
     */
    public int getNextIndex (int index) throws DSException {
        // For example, with rows at positions 0 to 2 complete, getNextIndex(0) returns 1 and
        // getNextIndex(2) returns -1; while the pool is incomplete, each fetchNext call waits for
        // more rows.
        int next = index + 1;
        while (next >= recordIndexes.size()) {
            if (isFetchFinished()) {
                // The size is checked again after the pool finished, since the last rows may have
                // arrived together with the completion.
                return next < recordIndexes.size() ? next : -1;
            }
            fetchNext();
        }
        return next;
    }

    /**
     * The position in the cache of the record at the index (in arrival order).
     */
    public int getStoreRecordIndex (int index) {
        // Does not wait; index must be below the current size.
        return recordIndexes.get(index);
    }

    /**
     * Reverse of getStoreRecordIndex: finds the arrival position of a store index by searching
     * recordIndexes.
     */
    public int getPositionByRowID (int rowID) {
        return recordIndexes.indexOf (rowID);
    }

    /**
     * Throws DSException 11412 once close has run. The blocking readers call it around each wait,
     * so a reader woken after close throws instead of waiting again.
     */
    private synchronized void checkOpen () throws DSException {
        if (closed) {
            throw new DSException (11412);
        }
    }

    /**
     * Delegates to the current data cache.
     */
    public DataCacheInfo getDataCacheInfo() {
        return dataCache.getDataCacheInfo();
    }
}
