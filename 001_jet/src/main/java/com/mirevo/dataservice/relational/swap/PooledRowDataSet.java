/*
 * A cursor over a RowDataPool's rows that moves forward or to an absolute position and reads
 * column values through one reusable PooledRecord. Each time the cursor lands on a row, that
 * record is re-bound to the row's storage index. currentIndex is 0-based, with -1 meaning before
 * the first row, while setPosition and getPosition use 1-based numbers. Movement asks the pool for
 * the next index, the record count, or more fetched rows. close gives back this cursor's reference
 * on the pool and clears its fields.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Record;
import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.util.dataswap.IDataCache;

public class PooledRowDataSet {

    /**
     * 0-based row index in the pool's order; -1 means no row has been visited yet.
     */
    private int currentIndex = -1;

    /**
     * Scratch result of the last getNextIndex call.
     */
    private int nextIndex = -1;

    /**
     * The single record reused for every row; it is re-initialised rather than replaced when the
     * cursor moves.
     */
    private PooledRecord currentRecord = null;

    private RowDataPool rowDataPool = null;

    private JRelationMetaData metaData = null;
    
    PooledRowDataSet(RowDataPool rowDataPool) throws DSException {
        this.rowDataPool = rowDataPool;
        this.metaData = rowDataPool.getMetaData();
        this.currentRecord = new PooledRecord(rowDataPool);
    }
    
    public void addRowDataPoolListener(RowDataPoolListener listener) {
        rowDataPool.addRowDataPoolListener(listener);
    }
    
    public void removeRowDataPoolListener(RowDataPoolListener listener) {
        rowDataPool.removeRowDataPoolListener(listener);
    }
    
    public IntList getRecords() throws DSException {
        return rowDataPool.cloneRecordIndexArray();
    }
    
    public int findColumn(String columnName) throws DSException {
        return metaData.findColumn(columnName);
    }
    
    /**
     * The pool decides what the next row is, and -1 from it means no row follows. In that case
     * currentIndex and the bound record stay on the last row.
     */
    public boolean next() throws DSException {
        nextIndex = rowDataPool.getNextIndex(currentIndex);
        if (nextIndex == -1) {
            return false;
        } else {
            currentIndex = nextIndex;
            currentRecord.init(rowDataPool.getStoreRecordIndex(currentIndex));
            return true;
        }
    }
    
    /**
     * After this the fields are null, so any later call on this cursor fails with a
     * NullPointerException.
     */
    public void close() throws DSException {
        rowDataPool.releaseReference();
        
        this.currentRecord = null;
        this.rowDataPool = null;
        this.metaData = null;
    }
    
    /**
     * Only the index is reset, so the getters keep reading the previously bound row until next
     * moves the cursor.
     */
    public void beforeFirst() throws DSException {
        currentIndex = -1;

    }

    /**
     * Jumps to index 0 without fetching, then binds the record to that row's storage slot.
     */
    public boolean first() throws DSException {
        if (this.rowDataPool.isEmpty() == true) {
            return false;
        }


        currentIndex = 0;
        currentRecord.init(rowDataPool.getStoreRecordIndex(currentIndex));

        return true;
    }

    /**
     * Binds to index getRecordCount() - 1; for example, 8 records gives index 7.
     */
    public boolean last() throws DSException {
        if (this.rowDataPool.isEmpty() == true) {
            return false;
        }

        currentIndex = rowDataPool.getRecordCount() - 1;
        currentRecord.init(rowDataPool.getStoreRecordIndex(currentIndex));

        return true;
    }

    /**
     * The record stays bound to its previous row, and a following next asks the pool for the index
     * after the record count.
     */
    public void afterLast() throws DSException {
        currentIndex = this.rowDataPool.getRecordCount();
    }

    /**
     * An empty pool raises error 6035, with the requested row as text.
     */
    public void setPosition(long row) throws DSException {
        if (this.rowDataPool.isEmpty() == true) {
            throw new DSException(6035, new Object[] {Long.toString(row)});
        } else {

            // Converts the 1-based row to 0-based and clamps it at 0, so row 0 or a negative row
            // lands on the first row.
            int rowIndex = (int) (row - 1);
            rowIndex = rowIndex < 0 ? 0 : rowIndex;

            // Fetches more rows until the target is filled or fetching ends. For example, row 10
            // with 4 rows filled and a final total of 6 lands on index 5, the last row.
            while (true) {
                if (rowIndex < rowDataPool.getFilledRecordsCount()) {
                    currentIndex = rowIndex;
                    break;
                }

                if (rowDataPool.isFetchFinished() == false) {
                    rowDataPool.fetchNext();
                } else {
                    if (rowIndex < rowDataPool.getFilledRecordsCount()) {
                        currentIndex = rowIndex;
                    } else {
                        currentIndex = rowDataPool.getRecordCount() - 1;
                    }
                    break;
                }
            }
            // The record is bound once, after the loop has settled on an index.
            currentRecord.init(rowDataPool.getStoreRecordIndex(currentIndex));
        }
    }

    /**
     * Returns 0 before the first row, and the 1-based row number otherwise.
     */
    public long getPosition() throws DSException {
        return currentIndex + 1;
    }

    /**
     * Every getter from here on forwards to the record bound by the last successful move, with
     * columns named by 1-based-style index or by name as PooledRecord defines it.
     */
    public BigDecimal getBigDecimal(int columnIndex) throws DSException {
        return currentRecord.getBigDecimal(columnIndex);
    }

    public BigDecimal getBigDecimal(String columnName) throws DSException {
        return currentRecord.getBigDecimal(columnName);
    }

    public Blob getBlob(int columnIndex) throws DSException {
        return currentRecord.getBlob(columnIndex);
    }

    public Blob getBlob(String columnName) throws DSException {
        return currentRecord.getBlob(columnName);
    }

    public boolean getBoolean(int columnIndex) throws DSException {
        return currentRecord.getBoolean(columnIndex);
    }

    public boolean getBoolean(String columnName) throws DSException {
        return currentRecord.getBoolean(columnName);
    }

    public byte getByte(int columnIndex) throws DSException {
        return currentRecord.getByte(columnIndex);
    }

    public byte getByte(String columnName) throws DSException {
        return currentRecord.getByte(columnName);
    }

    public byte[] getBytes(int columnIndex) throws DSException {
        return currentRecord.getBytes(columnIndex);
    }

    public byte[] getBytes(String columnName) throws DSException {
        return currentRecord.getBytes(columnName);
    }

    public Clob getClob(int columnIndex) throws DSException {
        return currentRecord.getClob(columnIndex);
    }

    public Clob getClob(String columnName) throws DSException {
        return currentRecord.getClob(columnName);
    }

    public Date getDate(int columnIndex) throws DSException {
        return currentRecord.getDate(columnIndex);
    }

    public Date getDate(String columnName) throws DSException {
        return currentRecord.getDate(columnName);
    }

    public double getDouble(int columnIndex) throws DSException {
        return currentRecord.getDouble(columnIndex);
    }

    public double getDouble(String columnName) throws DSException {
        return currentRecord.getDouble(columnName);
    }

    public float getFloat(int columnIndex) throws DSException {
        return currentRecord.getFloat(columnIndex);
    }

    public float getFloat(String columnName) throws DSException {
        return currentRecord.getFloat(columnName);
    }

    public int getInt(int columnIndex) throws DSException {
        return currentRecord.getInt(columnIndex);
    }

    public int getInt(String columnName) throws DSException {
        return currentRecord.getInt(columnName);
    }

    public long getLong(int columnIndex) throws DSException {
        return currentRecord.getLong(columnIndex);
    }

    public long getLong(String columnName) throws DSException {
        return currentRecord.getLong(columnName);
    }

    public Object getObject(int columnIndex) throws DSException {
        return currentRecord.getObject(columnIndex);
    }

    public Object getObject(String columnName) throws DSException {
        return currentRecord.getObject(columnName);
    }

    public short getShort(int columnIndex) throws DSException {
        return currentRecord.getShort(columnIndex);
    }

    public short getShort(String columnName) throws DSException {
        return currentRecord.getShort(columnName);
    }

    public String getString(int columnIndex) throws DSException {
        return currentRecord.getString(columnIndex);
    }

    public String getString(String columnName) throws DSException {
        return currentRecord.getString(columnName);
    }

    public Time getTime(int columnIndex) throws DSException {
        return currentRecord.getTime(columnIndex);
    }

    public Time getTime(String columnName) throws DSException {
        return currentRecord.getTime(columnName);
    }

    public Timestamp getTimestamp(int columnIndex) throws DSException {
        return currentRecord.getTimeStamp(columnIndex);
    }

    public Timestamp getTimestamp(String columnName) throws DSException {
        return currentRecord.getTimeStamp(columnName);
    }

    /**
     * Reports on the value most recently read through currentRecord.
     */
    public boolean wasNull() throws DSException {
        return currentRecord.wasNull();
    }

    /**
     * Returns a new record over the same pool, independent of this cursor's position.
     */
    public Record createRecord() throws DSException {
        return new PooledRecord(rowDataPool);
    }
    
    /**
     * Maps the cursor's current 0-based index to its slot in the pool's storage.
     */
    public int getStoreRecordIndex() throws DSException {
        return rowDataPool.getStoreRecordIndex(currentIndex);
    }
    
    /**
     * Reads the pool's dataCache field directly.
     */
    public IDataCache getDataCache() {
        return rowDataPool.dataCache;
    }
    
    /**
     * This set is always backed by the pool's data cache.
     */
    public boolean containDataCache() {
        return true;
    }

    public int size() throws DSException {
        return rowDataPool.size();
    }
    
    
}
