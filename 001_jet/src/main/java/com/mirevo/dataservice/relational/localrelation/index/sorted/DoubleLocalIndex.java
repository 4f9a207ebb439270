/*
 * Sorted index for double values, whose constructor creates its first page once super(...) has
 * returned.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.DoubleMemoryPage;

final class DoubleLocalIndex extends SortedLocalIndex {

    public DoubleLocalIndex(String col, int datatype, int capacity) {
        super(col, datatype, capacity);
        newPage();
    }

    @Override
    protected void newPage() {
        // The lower bound is -Double.MAX_VALUE, because Double.MIN_VALUE is the smallest positive
        // double, so this range covers every finite double.
        currState.setPage(new DoubleMemoryPage(new Double(-Double.MAX_VALUE), new Double(Double.MAX_VALUE)));
        currState.setPosition(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(currState.getPage());
    }
}
