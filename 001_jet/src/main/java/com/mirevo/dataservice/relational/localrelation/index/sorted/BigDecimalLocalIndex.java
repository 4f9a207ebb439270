/*
 * Sorted index for BigDecimal values, whose constructor creates the first page once super(...) has
 * returned.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.page.BigDecimalMemoryPage;

final class BigDecimalLocalIndex extends SortedLocalIndex {

    public BigDecimalLocalIndex(String col, int datatype, int capacity) {
        super(col, datatype, capacity);
        newPage();
    }

    @Override
    protected void newPage() {
        // The bounds are the Long extremes rather than BigDecimal values; the page becomes current
        // at position 0, is timestamped and appended to pageTable.
        currState.setPage(new BigDecimalMemoryPage(new Long(Long.MIN_VALUE), new Long(Long.MAX_VALUE)));
        currState.setPosition(0);
        currState.getPage().setTimestamp(System.currentTimeMillis());
        pageTable.add(currState.getPage());
    }
}
