/*
 * Stores the row layouts of a detected table in a Hashtable keyed by Integer row index, and
 * answers queries for the row count, the column count of a row and the cell rectangle at a row and
 * column. setRows must run before the getters, which cast each stored value to RowLayout.
 */
package jet.export.rtf.reLayout;

import java.util.Enumeration;
import java.util.Hashtable;

public class TableInfo {

  private int                       rowCount;
  private Hashtable                 rowLayouts;

  /**
   * With compact set, keys are renumbered 0..k-1 in order, dropping missing indexes; keys
   * from 0 up to the highest key are scanned.
   */
  void setRows(Hashtable rows, boolean compact) {
	if (rows == null) {
	  rowCount = 0;
	  return;
	}

	if (compact) {
	  Hashtable mergedRows = new Hashtable(rows.size());
	  int i = 0;
	  int last = -1;
	  for (Enumeration e = rows.keys(); e.hasMoreElements();) {
		Object key = e.nextElement();
		if (key instanceof Integer) {
		  last = Math.max(last, ((Integer) key).intValue());
		}
	  }
	  // Non-Integer keys are ignored here and dropped. Example: keys 0, 2 and 5 give last = 5, and
	  // scanning j from 0 to 5 stores those rows under 0, 1 and 2.
	  for (int j = 0; j <= last; j++) {
		Integer srcIdx = new Integer(j);
		if (rows.containsKey(srcIdx)) {
		  mergedRows.put(new Integer(i++), rows.get(srcIdx));
		}
	  }

	  rows = mergedRows;
	}

	// Hashtable.clone is shallow, so later puts or removes on the caller's table do not change
	// these rows, but the row objects themselves are shared.
	rowLayouts = (Hashtable) rows.clone();
	rowCount = rowLayouts.size();
  }

  public int getRowNumber() {
	return rowCount;
  }

  public int getColNum(int rowIdx) {
	return ( (RowLayout) rowLayouts.get(new Integer(rowIdx))).size();
  }

  public ObjectRect getCell(int rowIdx, int colIdx) {
	return ( (RowLayout) rowLayouts.get(new Integer(rowIdx))).getRect(colIdx);
  }
}
