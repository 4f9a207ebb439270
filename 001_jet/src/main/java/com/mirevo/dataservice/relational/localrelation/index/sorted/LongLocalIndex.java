/*
 * Sorted index for long values, including date and time columns, whose constructor creates its
 * first page once super(...) has returned.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.LongMemoryPage;

final class LongLocalIndex extends SortedLocalIndex {

    public LongLocalIndex(String col, int datatype, int capacity) {
        super(col, datatype, capacity);
        newPage();
    }

    @Override
    public void newPage() {
        // Passing the index's dataType lets the page compare DATE, TIME and TIMESTAMP values as
        // milliseconds against the Long bounds.
        currState.setPage(new LongMemoryPage(new Long(Long.MIN_VALUE), new Long(Long.MAX_VALUE), dataType));
        currState.setPosition(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(currState.getPage());
    }
}
