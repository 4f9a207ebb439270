/*
 * A row-ID cursor over a RowDataPool. It tracks a 0-based row index and turns it into a storage
 * index on request, and fetches more rows from the pool when a position lies beyond the rows
 * filled so far. An index of -1 means before the first row, and the record count means after the
 * last. Emptiness is asked once and then cached for the life of the object. Fetch-direction,
 * fetch-size, warning and extent operations throw UnsupportedOperationException.
 */
package com.mirevo.dataservice.relational.swap;

import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class PooledRowID implements IRowID {

  private RowDataPool rowDataPool = null;

  private int rowIndex = -1;

  /**
   * Cached answer of rowDataPool.isEmpty(), valid once needsEmptyCheck is false.
   */
  private boolean empty = false;

  private boolean needsEmptyCheck = true;

  public PooledRowID(RowDataPool rowDataPool) {
    this.rowDataPool = rowDataPool;
  }

  public int getCurrentRowID() throws DSException {
    return rowDataPool.getStoreRecordIndex(rowIndex);
  }

  /**
   * Returns false for an empty pool or a position before the first row. Otherwise it fetches until
   * the index is filled, or until fetching ends and the index is compared with the final count.
   * For example, index 7 with 5 rows filled and a final total of 6 gives false.
   */
  public boolean currentRowIDIsAvailable() throws DSException {
    boolean isAvailable = refreshAvailability() == false && rowIndex > -1;

    if (isAvailable == true) {
      while (rowIndex >= rowDataPool.getFilledRecordsCount()) {
        if (rowDataPool.isFetchFinished() == false) {
          rowDataPool.fetchNext();
        } else {
          return rowIndex < rowDataPool.getRecordCount();
        }
      }
      return true;
    } else {
      return false;
    }


  }

  // Checks the pool for emptiness once and caches the result.
  private boolean refreshAvailability() throws DSException {
    if (needsEmptyCheck == true) {
      empty = rowDataPool.isEmpty();

      needsEmptyCheck = false;
    }
    return empty;
  }


  public IntList getRowIDs() throws DSException {
    return rowDataPool.cloneRecordIndexArray();
  }

  public int size() throws DSException {
    return rowDataPool.size();
  }

  /**
   * At the end the cursor moves to the after-last position (the record count) instead of staying
   * on the last row.
   */
  public boolean next() throws DSException {
    rowIndex = rowDataPool.getNextIndex(rowIndex);

    if (rowIndex == -1) {
      rowIndex = rowDataPool.getRecordCount();
      return false;
    } else {
      return true;
    }
  }

  public void beforeFirst() throws DSException {
    rowIndex = -1;
  }

  public void afterLast() throws DSException {
    rowIndex = rowDataPool.getRecordCount();
  }

  /**
   * Sets index 0 without fetching, so a row that has not been fetched yet is only checked by
   * currentRowIDIsAvailable.
   */
  public boolean first() throws DSException {
    if (refreshAvailability() == true) {
      return false;
    } else {
      rowIndex = 0;
      return true;
    }
  }

  public boolean isAfterLast() throws DSException {
    if (refreshAvailability() == true) {
      return true;
    } else {
      return rowIndex == rowDataPool.getRecordCount();
    }

  }

  public boolean isBeforeFirst() throws DSException {
    return rowIndex == -1;
  }

  public boolean isFirst() throws DSException {
    if (refreshAvailability() == true) {
      return false;
    } else {
      return rowIndex == 0;
    }
  }

  public boolean isLast() throws DSException {
    if (refreshAvailability() == true) {
      return false;
    } else {
      return rowIndex == rowDataPool.getRecordCount() - 1;
    }
  }

  public boolean last() throws DSException {
    if (refreshAvailability() == true) {
      return false;
    } else {
      rowIndex = rowDataPool.getRecordCount() - 1;
      return true;
    }

  }

  /**
   * Steps back one row, never below -1, and reports whether the new row is available.
   */
  public boolean previous() throws DSException {
    rowIndex--;
    rowIndex = rowIndex < -1 ? -1 : rowIndex;

    return currentRowIDIsAvailable();
  }

  /**
   * Adds the offset with no bounds check and no fetching; the result is false however far it
   * moves.
   */
  public boolean relative(int rows) throws DSException {
    rowIndex += rows;
    return false;
  }

  public void setPosition(long position) throws DSException {
    // Position 0 becomes -1, the before-first position; anything lower is clamped to -1 as well.
    int rowIndex = (int) (position - 1);
    rowIndex = rowIndex < -1 ? -1 : rowIndex;

    // Fetches until the target index is filled. If fetching ends first and the target is still
    // past the data, the cursor goes after the last row.
    while (true) {
      if (rowIndex < rowDataPool.getFilledRecordsCount()) {
        this.rowIndex = rowIndex;
        break;
      }

      if (rowDataPool.isFetchFinished() == false) {
        rowDataPool.fetchNext();
      } else {
        if (rowIndex < rowDataPool.getFilledRecordsCount()) {
          this.rowIndex = rowIndex;
        } else {
          this.rowIndex = rowDataPool.getRecordCount();
        }
        break;
      }
    }
  }


  /**
   * Before the first row this returns -1 rather than 0.
   */
  public long getPosition() throws DSException {
    return rowIndex > -1 ? rowIndex + 1 : -1;
  }


  public void setFetchDirection(int direction) throws DSException {
    throw new UnsupportedOperationException();
  }

  public void setFetchSize(int rows) throws DSException {
    throw new UnsupportedOperationException();
  }

  public void clearWarnings() throws DSException {
    throw new UnsupportedOperationException();
  }

  public void getWarnings() throws DSException {
    throw new UnsupportedOperationException();
  }

  public int getFetchDirection() throws DSException {
    throw new UnsupportedOperationException();
  }

  public int getFetchSize() throws DSException {
    throw new UnsupportedOperationException();
  }

  public long getExtent() throws DSException {
    throw new UnsupportedOperationException();
  }

    /**
     * index is 1-based, so getRowID(1) returns the storage index of the first row.
     */
    public int getRowID(int index) throws DSException {
        return rowDataPool.getStoreRecordIndex(index - 1);
    }
    
    public boolean isFinished() {
        return rowDataPool.isFetchFinished();
    }
    
    /**
     * Reverse lookup from a storage row ID to a 1-based position, or -1 when the pool does not
     * know the ID.
     */
    public int getPosition(int rowID) {
        int index = rowDataPool.getPositionByRowID(rowID);
        
        if (index == -1) {
            return -1;
        } else {
            return index + 1;
        }
    }

}
