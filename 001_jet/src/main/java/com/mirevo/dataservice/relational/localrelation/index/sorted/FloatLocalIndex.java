/*
 * Sorted index for float values, whose constructor creates its first page once super(...) has
 * returned.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.FloatMemoryPage;

final class FloatLocalIndex extends SortedLocalIndex {

    public FloatLocalIndex(String col, int datatype, int capacity) {
        super(col, datatype, capacity);
        newPage();
    }

    @Override
    protected void newPage() {
        // The lower bound is -Float.MAX_VALUE, because Float.MIN_VALUE is the smallest positive
        // float, so this range covers every finite float.
        currState.setPage(new FloatMemoryPage(new Float(-Float.MAX_VALUE), new Float(Float.MAX_VALUE)));
        currState.setPosition(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(currState.getPage());
    }
}
