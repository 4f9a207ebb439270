/*
 * Keeps a cursor over a list of row ids and answers JDBC-style moves by clamping a single index to
 * the range -1 to size(). Every move changes only rowIndex, and currentRowIDIsAvailable() then
 * decides whether the move landed on a row. Row ids are always read through rowIDAt. size() is
 * read again on every check, so a subclass that overrides it or the id reads moves the bounds of
 * every inherited method with it.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import java.sql.ResultSet;

import jet.dataengine.api.DSException;

/**
 * The row ids of a relation held in a list, walked with a cursor: the row index goes from -1
 * (before the first row) to the size (after the last row); positions count from 1.
 */
public class IntListRowID implements IRowID {

    /**
     * Held as given; getRowIDs() hands callers a clone, so they cannot change this list through
     * it.
     */
    private final IntList rowIDs;

    /**
     * Protected so subclasses can move the cursor under their own bounds. -1 means before the
     * first row, and size() means after the last.
     */
    protected int rowIndex = -1;

    /**
     * Kept only so the getter can return it; no move in this class reads it.
     */
    private int fetchDirection = ResultSet.FETCH_FORWARD;

    /**
     * Kept only for getFetchSize(); navigation never looks at it.
     */
    private int fetchSize = 0;

    public IntListRowID(IntList rowIDs) {
        this.rowIDs = rowIDs;
    }

    /**
     * The row id at the row index.
     */
    protected int rowIDAt(int index) {
        return rowIDs.get(index);
    }

    public int size() throws DSException {
        return rowIDs.size();
    }

    public int getRowID(int index) throws DSException {
        // Positions start at 1, so position 1 reads list index 0. The only bound check is the one
        // IntList.get itself makes.
        return rowIDAt(index - 1);
    }

    public int getCurrentRowID() throws DSException {
        if (!currentRowIDIsAvailable()) {
            // getPosition() here gives -1 before the first row and size()+1 after the last, so the
            // message shows which end was overrun.
            throw new DSException("position out of bound: " + getPosition());
        }
        return rowIDAt(rowIndex);
    }

    public boolean currentRowIDIsAvailable() throws DSException {
        return rowIndex > -1 && rowIndex < size();
    }

    public IntList getRowIDs() throws DSException {
        return (IntList) rowIDs.clone();
    }

    public boolean next() throws DSException {
        // The guard stops the index at size(). With 2 rows, next() gives index 0 (true), then 1
        // (true), then 2 (false), and it stays at 2 on later calls.
        if (rowIndex < size()) {
            rowIndex++;
        }
        return currentRowIDIsAvailable();
    }

    public boolean previous() throws DSException {
        // The index never goes below -1, so repeated previous() calls before the start keep
        // returning false.
        if (rowIndex > -1) {
            rowIndex--;
        }
        return currentRowIDIsAvailable();
    }

    public void beforeFirst() throws DSException {
        rowIndex = -1;
    }

    public void afterLast() throws DSException {
        rowIndex = size();
    }

    public boolean first() throws DSException {
        rowIndex = 0;
        return currentRowIDIsAvailable();
    }

    public boolean last() throws DSException {
        // On an empty list this sets -1, before the first row, and returns false.
        rowIndex = size() - 1;
        return currentRowIDIsAvailable();
    }

    public boolean isBeforeFirst() throws DSException {
        // The size check makes all four position tests false on an empty list, even though the
        // index sits at -1 or 0.
        return rowIndex == -1 && size() > 0;
    }

    public boolean isAfterLast() throws DSException {
        return rowIndex == size() && size() > 0;
    }

    public boolean isFirst() throws DSException {
        return rowIndex == 0 && size() > 0;
    }

    public boolean isLast() throws DSException {
        return rowIndex == size() - 1 && size() > 0;
    }

    public boolean relative(int rows) throws DSException {
        // Clamps to -1..size(). With 3 rows at index 1, relative(5) gives min(3, 6) = 3, after the
        // last row, and returns false; relative(-5) gives -1.
        rowIndex = Math.max(-1, Math.min(size(), rowIndex + rows));
        return currentRowIDIsAvailable();
    }

    /**
     * Positions count from 1; -1 is before the first row.
     */
    public void setPosition(long position) throws DSException {
        // Position 0 and any negative value go to -1. Position 2 goes to index 1. Anything past
        // the last row stops at size(), after the last row.
        rowIndex = (int) Math.max(-1, Math.min(size(), position - 1));
    }

    public long getPosition() throws DSException {
        // After the last row this gives size()+1, one past the last position.
        return rowIndex > -1 ? rowIndex + 1 : -1;
    }

    public int getPosition(int rowID) {
        try {
            // Linear scan; if an id occurs twice, the first position wins.
            for (int i = 0, n = size(); i < n; i++) {
                if (rowIDAt(i) == rowID) {
                    return i + 1;
                }
            }
        } catch (DSException e) {
            // The signature declares no checked exception, so a DSException from size() is
            // rethrown unchecked with its message and cause.
            throw new IllegalStateException(e.getMessage(), e);
        }
        return -1;
    }

    public void setFetchDirection(int direction) throws DSException {
        // Only the three JDBC fetch constants are accepted; the value is stored but changes
        // nothing else.
        if (direction != ResultSet.FETCH_FORWARD && direction != ResultSet.FETCH_REVERSE
                && direction != ResultSet.FETCH_UNKNOWN) {
            throw new DSException("invalid fetch direction: " + direction);
        }
        fetchDirection = direction;
    }

    public int getFetchDirection() throws DSException {
        return fetchDirection;
    }

    /**
     * A hint of how many rows to fetch at a time; 0 leaves it to the relation.
     */
    public void setFetchSize(int rows) throws DSException {
        if (rows < 0) {
            throw new DSException("invalid fetch size: " + rows);
        }
        fetchSize = rows;
    }

    public int getFetchSize() throws DSException {
        return fetchSize;
    }

    /**
     * Walking the row ids raises no warning, so there is none to clear or report.
     */
    public void clearWarnings() throws DSException {
    }

    public void getWarnings() throws DSException {
    }

    public long getExtent() throws DSException {
        // All ids are present from the start, so the extent equals the full size.
        return size();
    }

    public boolean isFinished() {
        // The list is complete when it is given, so nothing is left to fetch.
        return true;
    }
}
