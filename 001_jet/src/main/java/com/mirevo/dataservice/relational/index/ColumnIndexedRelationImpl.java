/*
 * Lets a relation carry per-column indexes and routes keyed searches and typed reads through
 * whichever index is active. Indexes are built on demand by an injected factory and kept in an
 * array with one slot per column. setActiveIndex picks one by name and swaps the inherited row
 * cursor for a list of that index's row IDs. Every find and typed getter first calls checkClose,
 * then delegates to the active column, and throws DSException when none is active. Moving the
 * position marks the cached tuple stale and passes the new position to the active column, so
 * callers create an index, activate it, then search and read.
 */
package com.mirevo.dataservice.relational.index;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.api.schema.relational.index.JColumnIndexedRelation;
import com.mirevo.dataservice.api.schema.relational.index.JIndexedColumn;
import com.mirevo.dataservice.relational.AGeneralRelation;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IntListRowID;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

public class ColumnIndexedRelationImpl extends AGeneralRelation implements
        JColumnIndexedRelation {

    /**
     * The logger is looked up by the runtime class name, so a subclass instance logs under the
     * subclass's name rather than this one.
     */
    protected final  DSLog dslog = DSLog.getDSLog(getClass().getName());
    /**
     * Kept alongside the same reference handed to the superclass; the metadata, and through it the
     * column count, are read from it once during construction.
     */
    protected final  IRelationData      relationData;
    protected final  JRelationMetaData  metaData;
    /**
     * One slot per column, indexed by the column number findColumn returns. A slot is null until
     * createIndex fills it and null again after a discard. The length is fixed when the relation
     * is built.
     */
    protected final  AIndexedColumn[] indexedColumns;
    protected final  AIndexedColumnFactory indexedColumnFactory;
    protected              boolean        isClose          = false;
    /**
     * The index that every find and typed-get call delegates to; while it is null, each of them
     * throws DSException. Within this class only setActiveIndex gives it a non-null value, and
     * discardIndex clears it when the discarded object is this one.
     */
    AIndexedColumn activeColumn     = null;
    /**
     * If current position changed, then the
     * tuple need re-create, so we set this flag = true;
     * Else, the this flag is false.
     * If client move position, then this flag is true, but client
     * never call method using tuple then the tuple never need re-create,
     * in this case, we do not create tuple.
     */
    protected              boolean        needRefreshTuple = true;

    /**
     * Being protected, it is reached only from subclasses or this package. The superclass is set
     * up first with the same relation data, then the metadata is cached and used to size the index
     * array: a relation with 5 columns starts with 5 empty slots.
     */
    protected ColumnIndexedRelationImpl(
            String name, IRelationData relationData,
            AIndexedColumnFactory indexedColumnFactory) throws DSException {
        super(name, relationData);
        this.relationData = relationData;
        this.indexedColumnFactory = indexedColumnFactory;
        this.metaData = relationData.getMetaData();
        indexedColumns = new AIndexedColumn[metaData.getColumnCount()];
    }

    /**
     * Depends on onChangePosition having raised the flag, so tuple.init runs at most once between
     * two moves of the cursor. The exception message includes the row cursor's position to show
     * where the read was attempted.
     */
    @Override
    protected void  onGetValueBefore() throws DSException {
        // The tuple is filled from the current row ID only when the position has changed since the
        // last fill and the row ID reports an available row. A changed position with no available
        // row goes to the exception branch; a repeat call at the same position reuses the tuple.
        if (needRefreshTuple) {
            if (rowID.currentRowIDIsAvailable()) {
                tuple.init(rowID.getCurrentRowID());
                needRefreshTuple = false;
            } else {
                throw new DSException("position out of bound: " + rowID.getPosition());
            }
        }
    }

    @Override
    protected void  onChangePosition() throws DSException {
        needRefreshTuple = true;
        if (activeColumn != null) {
            activeColumn.setPosition((int) rowID.getPosition());
        }
    }

    @Override
    protected void  onClose() throws DSException {
    }

    @Override
    protected boolean   canClose() throws DSException {
        return true;
    }

    @Override
    public int  getType() throws DSException {
        return 201326599;
    }

    /**
     * @param column_name
     * @return The index's name.
     * @throws DSException
     */
    @Override
    public String   createIndex(String column_name) throws DSException {
        checkClose();
        int col_index = findColumn(column_name);
        if (indexedColumns[col_index] == null) {
            indexedColumns[col_index] =
                    indexedColumnFactory.create(this, col_index, "Indexed_" + column_name);
            // The freshly built index also becomes the relation's row cursor, so later position
            // moves and tuple fills go through it even before it is activated. This assignment
            // happens only when a new index is created here.
            rowID = indexedColumns[col_index];
        }
        return indexedColumns[col_index].getName();
    }

    /**
     * @param column_name
     * @param percent
     * @return The index's name.
     * @throws DSException
     */
    @Override
    public String   createIndex(String column_name, double percent) throws DSException {
        checkClose();
        int col_index = findColumn(column_name);
        if (indexedColumns[col_index] == null) {
            indexedColumns[col_index] = indexedColumnFactory.create(this, col_index, "Indexed_" + column_name, percent);
        }
        return indexedColumns[col_index].getName();
    }

    @Override
    public void discardALLIndexes() throws DSException {
        checkClose();
        for (int i = 0, length = indexedColumns.length; i < length; i++) {
            if (indexedColumns[i] != null) {
                indexedColumns[i]   = null;
            }
        }
    }

    @Override
    public void discardIndex(JIndexedColumn index) throws DSException {
        checkClose();
        if (activeColumn == index) {
            activeColumn    = null;
        }
        for (int i = 0, length = indexedColumns.length; i < length; i++) {
            if (indexedColumns[i] == index) {
                indexedColumns[i]   = null;
            }
        }
    }

    @Override
    public String   getActiveIndex() throws DSException {
        // When no index is active this returns null instead of throwing, unlike the find and get
        // methods.
        checkClose();
        return activeColumn == null ? null :
                activeColumn.getName();
    }

    /**
     * Unlike the other accessors it skips checkClose, so it also answers on a closed relation. It
     * returns null when no index is active.
     */
    public AIndexedColumn  getActiveIndexedColumn() {
        return activeColumn;
    }

    @Override
    public void setActiveIndex(String index_name) throws DSException {
        checkClose();
        AIndexedColumn ic;
        for (int i = 0, length = indexedColumns.length; i < length; i++) {
            ic  = indexedColumns[i];
            if (ic != null && ic.getName().equals(index_name)) {
                activeColumn    = ic;
                rowID           = new IntListRowID(ic.getRowIDs());
                return;
            }
        }
        throw new DSException("Index " + index_name + " not found. ");
    }

    /**
     * Receives each find's result, found or not, before that result is returned to the caller. It
     * does nothing here; because it is public and non-final, a subclass can override it to adjust
     * the position after a search.
     */
    public void  updatePositionAfterFind(boolean found) throws DSException {
    }

    @Override
    public boolean  findFirst(int key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(int key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(int key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(int key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public int  getInt() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getInt();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findFirst(long key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(long key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(long key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(long key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public long getLong() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getLong();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findFirst(float key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(float key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(float key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(float key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public float getFloat() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getFloat();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findFirst(double key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(double key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(double key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(double key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public double   getDouble() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getDouble();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findFirst(BigDecimal key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(BigDecimal key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(BigDecimal key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(BigDecimal key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public BigDecimal   getBigDecimal() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getBigDecimal();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findFirst(BigInteger key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(BigInteger key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(BigInteger key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(BigInteger key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public BigInteger   getBigInteger() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getBigInteger();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findFirst(String key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(String key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(String key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(String key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public String   getString() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getString();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findFirst(Date key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(Date key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(Date key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(Date key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public Date getDate() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getDate();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findFirst(Time key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(Time key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(Time key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(Time key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public Time getTime() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getTime();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findFirst(Timestamp key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findFirst(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findNext(Timestamp key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findNext(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findPrevious(Timestamp key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findPrevious(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public boolean  findLast(Timestamp key, int find_op) throws DSException {
        checkClose();
        if (activeColumn != null) {
            boolean result = activeColumn.findLast(key, find_op);
            updatePositionAfterFind(result);
            return result;
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }

    @Override
    public Timestamp getTimestamp() throws DSException {
        checkClose();
        if (activeColumn != null) {
            return activeColumn.getTimestamp();
        } else {
            throw new DSException("Cannot find, the relation have not active index.");
        }
    }
}
