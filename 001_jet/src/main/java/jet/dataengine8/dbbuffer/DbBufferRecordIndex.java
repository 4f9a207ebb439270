/*
 * Wraps a row-ID object taken from a relation's data and forwards each positioning, fetch-setting
 * and lookup call to it, so callers work with record indexes while the relation's row IDs do the
 * work. The only state is that row-ID object, created once in the constructor. Moves made by next,
 * previous, first, last, relative or setPosition change what getCurrentIndex and
 * currentIndexIsAvailable report. getPosition(int) is the one method that adds logic of its own:
 * it turns a not-found result into an exception.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class DbBufferRecordIndex implements IDbBufferRecordID {

    /**
     * The row-ID object every method delegates to; it is set once at construction and never
     * replaced.
     */
    private IRowID rowIds;

    /**
     * Package-private, so instances are built inside this package from the relation whose rows
     * they index; a DSException from createRowID propagates to the caller.
     */
    DbBufferRecordIndex(IRelationData bufferData0) throws DSException {
        this.rowIds = bufferData0.createRowID();
    }

    public int size() throws DSException {
        return this.rowIds.size();
    }

    public boolean previous() throws DSException {
        return this.rowIds.previous();
    }

    public boolean next() throws DSException {
        return this.rowIds.next();
    }

    public void beforeFirst() throws DSException {
        this.rowIds.beforeFirst();
    }

    public boolean isBeforeFirst() throws DSException {
        return this.rowIds.isBeforeFirst();
    }

    public void afterLast() throws DSException {
        this.rowIds.afterLast();
    }

    public boolean isAfterLast() throws DSException {
        return this.rowIds.isAfterLast();
    }

    public boolean first() throws DSException {
        return this.rowIds.first();
    }

    public boolean isFirst() throws DSException {
        return this.rowIds.isFirst();
    }

    public boolean last() throws DSException {
        return this.rowIds.last();
    }

    public boolean isLast() throws DSException {
        return this.rowIds.isLast();
    }

    public void setPosition(int position0) throws DSException {
        this.rowIds.setPosition(position0);
    }

    public long getPosition() throws DSException {
        return this.rowIds.getPosition();
    }

    /**
     * Returns the row ID the cursor stands on, which is a different value from the cursor position
     * that getPosition reports.
     */
    public int getCurrentIndex() throws DSException {
        return this.rowIds.getCurrentRowID();
    }

    public boolean currentIndexIsAvailable() throws DSException {
        return this.rowIds.currentRowIDIsAvailable();
    }

    public IntList getRecordIndexs() throws DSException {
        return this.rowIds.getRowIDs();
    }

    public boolean relative(int rows) throws DSException {
        return this.rowIds.relative(rows);
    }

    public void setFetchDirection(int direction) throws DSException {
        this.rowIds.setFetchDirection(direction);
    }

    public void setFetchSize(int size) throws DSException {
        this.rowIds.setFetchSize(size);
    }

    public void clearWarnings() throws DSException {
        this.rowIds.clearWarnings();
    }

    public void getWarnings() throws DSException {
        this.rowIds.getWarnings();
    }

    public int getFetchDirection() throws DSException {
        return this.rowIds.getFetchDirection();
    }

    public int getFetchSize() throws DSException {
        return this.rowIds.getFetchSize();
    }

    public long getExtent() throws DSException {
        return this.rowIds.getExtent();
    }

    /**
     * The long overload passes the value through unchanged, with no narrowing to int here.
     */
    public void setPosition(long index) throws DSException {
        this.rowIds.setPosition(index);
    }

    public int getRowID(int index) throws DSException {
        return this.rowIds.getRowID(index);
    }

    /**
     * Unlike the other delegating methods, this one declares no DSException.
     */
    @Override
	public boolean finished() {
        return this.rowIds.isFinished();
    }

    /**
     * Reverse lookup from a row ID to its position. The wrapped object reports an unknown row ID
     * as -1, and this method turns that into DSException 6034, so a caller never receives -1.
     */
    public int getPosition(int rowId) throws DSException {
        int tmp = this.rowIds.getPosition(rowId);
        if (tmp == -1) {
            throw new DSException(6034);
        }
        return tmp;
    }
}
