/*
 * Sorted index for int values, whose constructor creates its first page once super(...) has
 * returned.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.IntMemoryPage;

final class IntLocalIndex extends SortedLocalIndex {

    public IntLocalIndex(String col, int datatype, int capacity) {
        super(col, datatype, capacity);
        newPage();
    }

    @Override
    public void newPage() {
        // Spanning Integer.MIN_VALUE to Integer.MAX_VALUE lets this first page cover every int; it
        // is then made current at position 0, timestamped and added to pageTable.
        IntMemoryPage imp = new IntMemoryPage(new Integer(Integer.MIN_VALUE), new Integer(Integer.MAX_VALUE));

        currState.setPage(imp);
        currState.setPosition(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(imp);
    }
}
