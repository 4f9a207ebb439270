package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * Page holding integer keys; keys and bounds are compared by their numeric value, so bounds of another
 * Number class work too.
 */
public final class IntMemoryPage extends MemoryPage {

    public IntMemoryPage(Object start, Object end) {
        super(start, end);
    }

    private IntMemoryPage(LocalTreeMap page, Object start, Object end) {
        super(page, start, end);
    }

    @Override
    protected int getDataType() {
        return Types.INTEGER;
    }

    @Override
    protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
        return new IntMemoryPage(page, start, end);
    }

    /** Returns 0 when the key falls inside start to end inclusive. */
    @Override
    public int compareTo(Object o) {
        if (compare(o, start) < 0) {
            return -1;
        }
        if (compare(o, end) > 0) {
            return 1;
        }
        return 0;
    }

    private static int compare(Object a, Object b) {
        long x = ((Number) a).longValue();
        long y = ((Number) b).longValue();
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
