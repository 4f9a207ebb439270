/*
 * Moves a cursor over a relation data that fills its rows on demand. Each move asks the data to
 * fetch up to the target index through nextToPosition, which reports whether that row exists. The
 * inherited rowIndex is the only cursor state. The superclass gets no list, and every method that
 * reads ids is overridden to ask the data instead. size(), last() and getRowIDs() make the data
 * fetch every row; getExtent() counts only the rows fetched so far.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

/**
 * The row ids of a relation data whose rows are fetched on demand: moving the cursor fetches
 * up to the row it moves to. The row index goes from -1 (before the first row) to the number of
 * rows (after the last row); positions count from 1. The row index, the fetch settings,
 * beforeFirst(), afterLast() and getPosition() are IntListRowID's; the row ids are the data's.
 */
class LazyRowID extends IntListRowID {

    /**
     * Holds the fetched rows and the progress of fetching; this cursor keeps only an index into
     * them.
     */
    private final ALazyRelationData data;

    LazyRowID(ALazyRelationData data) {
        super(null);
        this.data = data;
    }

    /**
     * Fetches all the rows and returns their number.
     */
    public int size() throws DSException {
        if (!data.isFinished()) {
            // Asking for the highest index makes the data keep fetching until it runs out of rows,
            // so the count below is the final one.
            data.nextToPosition(Integer.MAX_VALUE - 1);
        }
        return data.getRecordsCount();
    }

    public int getRowID(int index) throws DSException {
        // Converts the 1-based position to an index and fetches up to it before reading the id.
        data.nextToPosition(index - 1);
        return data.getRowId(index - 1);
    }

    public int getCurrentRowID() throws DSException {
        // Reads without fetching or checking bounds, so the cursor must already have been moved
        // onto a fetched row.
        return data.getRowId(rowIndex);
    }

    public boolean currentRowIDIsAvailable() throws DSException {
        // Checks short-circuit from left to right. An index before the first row gives false
        // without fetching. Otherwise the data fetches up to the index, and then the data decides
        // whether that row's id counts as available.
        return rowIndex > ALazyRelationData.beforeFirst && data.nextToPosition(rowIndex)
                && data.rowIDIsAvailable(data.getRowId(rowIndex));
    }

    public IntList getRowIDs() throws DSException {
        // Called only to force a full fetch, so the copy below holds every row id.
        size();
        return data.getRowIdsCopy();
    }

    public boolean next() throws DSException {
        // Moves only when the next row can be fetched. Otherwise the index goes just past the
        // fetched rows: with 4 rows and no more to come, it becomes 4, after the last row.
        if (data.nextToPosition(rowIndex + 1)) {
            rowIndex++;
            return true;
        }
        rowIndex = data.getCurrentFilledRecordsCount();
        return false;
    }

    public boolean previous() throws DSException {
        // Clamped at the data's before-first index, so calling previous() at the start stays
        // there.
        rowIndex = Math.max(ALazyRelationData.beforeFirst, rowIndex - 1);
        return currentRowIDIsAvailable();
    }

    public boolean first() throws DSException {
        rowIndex = 0;
        return data.nextToPosition(0);
    }

    public boolean last() throws DSException {
        int count = size();
        // Fetches everything first; an empty relation leaves the index at -1 and returns false.
        rowIndex = count - 1;
        return count > 0;
    }

    public boolean isBeforeFirst() throws DSException {
        return rowIndex == ALazyRelationData.beforeFirst;
    }

    public boolean isAfterLast() throws DSException {
        // Only true once fetching has finished, since until then more rows may still arrive.
        return data.isFinished() && rowIndex >= data.getRecordsCount();
    }

    public boolean isFirst() throws DSException {
        return rowIndex == 0 && data.nextToPosition(0);
    }

    public boolean isLast() throws DSException {
        // The last row is one that exists while the following one cannot be fetched, so this check
        // fetches one row ahead.
        return rowIndex > ALazyRelationData.beforeFirst && data.nextToPosition(rowIndex)
                && !data.nextToPosition(rowIndex + 1);
    }

    public boolean relative(int rows) throws DSException {
        // getPosition() is the inherited 1-based one, and setPosition() below does the fetching
        // and the clamping.
        setPosition(getPosition() + rows);
        return currentRowIDIsAvailable();
    }

    /**
     * Positions count from 1; -1 is before the first row.
     */
    public void setPosition(long position) throws DSException {
        int index = (int) Math.max(ALazyRelationData.beforeFirst, position - 1);
        // Fetches up to the target. If it cannot be reached, the cursor stops just past the
        // fetched rows: asking for position 10 when only 6 rows exist leaves the index at 6.
        if (index == ALazyRelationData.beforeFirst || data.nextToPosition(index)) {
            rowIndex = index;
        } else {
            rowIndex = data.getCurrentFilledRecordsCount();
        }
    }

    public int getPosition(int rowID) {
        int index = data.getPosition(rowID);
        // The data gives a 0-based index, or a negative one when the id is absent; that becomes -1
        // here.
        return index < 0 ? -1 : index + 1;
    }

    /**
     * The number of rows fetched so far.
     */
    public long getExtent() throws DSException {
        // Grows as rows are fetched, so it can be less than the final count until isFinished() is
        // true.
        return data.getCurrentFilledRecordsCount();
    }

    public boolean isFinished() {
        return data.isFinished();
    }
}
