/*
 * Keeps record indexes in an int vector and exposes them to a quick sort. nodeAt moves the shared
 * JRecord to the stored index, refreshes it and returns a clone of that row's cell in the given
 * column as the node to compare. swap exchanges only the stored indexes, so the sort reorders
 * indexes and never the records.
 */
package jet.datastream;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.util.IntVector;
import jet.util.QuickSortableNode;
import jet.util.QuickSortableVector;

/**
 * Vector of record indexes that is sorted by the values of one column.
 */
class QuickSortIntVector extends IntVector implements QuickSortableVector {

    JRecord record = null;
    DbColDesc column = null;

    QuickSortIntVector(int pageSize, JRecord _record, DbColDesc _col) {
        super(pageSize);
        record = _record;
        column = _col;
    }

    public QuickSortableNode nodeAt(int index) {
        record.setRecordIndex(elementAt(index));
        record.refresh(true);
        // The clone is returned because the next nodeAt call repositions the same shared record.
        DbValue dbV = (DbValue) record.getCell(column).clone();
        return dbV;
    }

    public void swap(int a, int b) {
        int vA = elementAt(a);
        int vB = elementAt(b);

        setElementAt(vA, b);
        setElementAt(vB, a);

    }

    public boolean sortComplete(int low, int high) {
        return true;
    }
}
