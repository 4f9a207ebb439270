/*
 * Positions the extend/project relation by forwarding every cursor operation to the source
 * relation's row ID, since both relations hold the same rows in the same order. No call changes or
 * translates a value. Row IDs returned here are source row IDs, which ExtendProjectTuple.init
 * passes straight to its source tuple.
 */
package com.mirevo.dataservice.relational.extendproject;

import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

class ExtendProjectRowID implements IRowID {
    /**
     * All cursor state lives in this wrapped object, so moving the wrapper moves the source cursor
     * and the reverse.
     */
    private final IRowID sourceRowID;

    /**
     * Stored as given with no null check; ExtendProjectRelationData passes a newly created source
     * row ID for each wrapper.
     */
    public ExtendProjectRowID(IRowID sourceRowID) {
        this.sourceRowID = sourceRowID;
    }

    @Override
    public int getCurrentRowID() throws DSException {
        return this.sourceRowID.getCurrentRowID();
    }

    @Override
    public boolean currentRowIDIsAvailable() throws DSException {
        return this.sourceRowID.currentRowIDIsAvailable();
    }

    @Override
    public IntList getRowIDs() throws DSException {
        // Returns the source's own list object, so callers see source row numbers.
        return this.sourceRowID.getRowIDs();
    }

    @Override
    public int size() throws DSException {
        return this.sourceRowID.size();
    }

    /**
     * Each move reports the source cursor's result, so end-of-data is detected exactly as the
     * source detects it.
     */
    @Override
    public boolean next() throws DSException {
        return this.sourceRowID.next();
    }

    @Override
    public void beforeFirst() throws DSException {
        this.sourceRowID.beforeFirst();
    }

    @Override
    public void afterLast() throws DSException {
        this.sourceRowID.afterLast();
    }

    @Override
    public boolean first() throws DSException {
        return this.sourceRowID.first();
    }

    @Override
    public boolean isAfterLast() throws DSException {
        return this.sourceRowID.isAfterLast();
    }

    @Override
    public boolean isBeforeFirst() throws DSException {
        return this.sourceRowID.isBeforeFirst();
    }

    @Override
    public boolean isFirst() throws DSException {
        return this.sourceRowID.isFirst();
    }

    @Override
    public boolean isLast() throws DSException {
        return this.sourceRowID.isLast();
    }

    @Override
    public boolean last() throws DSException {
        return this.sourceRowID.last();
    }

    @Override
    public boolean previous() throws DSException {
        return this.sourceRowID.previous();
    }

    /**
     * The row offset goes through unchanged, including negative values, because no rows are added
     * or removed.
     */
    @Override
    public boolean relative(int rows) throws DSException {
        return this.sourceRowID.relative(rows);
    }

    @Override
    public void setFetchDirection(int direction) throws DSException {
        this.sourceRowID.setFetchDirection(direction);
    }

    @Override
    public void setFetchSize(int rows) throws DSException {
        this.sourceRowID.setFetchSize(rows);
    }

    @Override
    public void clearWarnings() throws DSException {
        this.sourceRowID.clearWarnings();
    }

    /**
     * Forwarded only for its effect, since the method returns nothing.
     */
    @Override
    public void getWarnings() throws DSException {
        this.sourceRowID.getWarnings();
    }

    @Override
    public int getFetchDirection() throws DSException {
        return this.sourceRowID.getFetchDirection();
    }

    @Override
    public int getFetchSize() throws DSException {
        return this.sourceRowID.getFetchSize();
    }

    @Override
    public long getExtent() throws DSException {
        return this.sourceRowID.getExtent();
    }

    /**
     * Positions are long values in the source's terms and are neither scaled nor checked here.
     */
    @Override
    public void setPosition(long pos) throws DSException {
        this.sourceRowID.setPosition(pos);
    }

    @Override
    public long getPosition() throws DSException {
        return this.sourceRowID.getPosition();
    }

    @Override
    public int getRowID(int index) throws DSException {
        return this.sourceRowID.getRowID(index);
    }

    @Override
    public boolean isFinished() {
        return this.sourceRowID.isFinished();
    }

    /**
     * Maps a row index to a position using the source alone.
     */
    @Override
    public int getPosition(int rowIndex) {
        return this.sourceRowID.getPosition(rowIndex);
    }
}
