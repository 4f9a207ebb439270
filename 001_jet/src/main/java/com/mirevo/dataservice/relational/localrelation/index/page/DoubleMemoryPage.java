/*
 * A page covers the key range from start to end. compareTo places a key below, inside or above
 * that range through compare, which subclasses may override.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * Page holding double keys; keys and bounds are compared by their numeric value, so bounds of another
 * Number class work too. The float and int pages are this page under their own type; the decimal page
 * compares exactly.
 */
public class DoubleMemoryPage extends MemoryPage {

    /**
     * getNewMemoryPage passes this on to every split page, so a float or int page keeps its type
     * after a split even though the new page is a DoubleMemoryPage.
     */
    private final int dataType;

    public DoubleMemoryPage(Object start, Object end) {
        this(start, end, Types.DOUBLE);
    }

    protected DoubleMemoryPage(Object start, Object end, int dataType) {
        super(start, end);
        this.dataType = dataType;
    }

    protected DoubleMemoryPage(LocalTreeMap page, Object start, Object end, int dataType) {
        super(page, start, end);
        this.dataType = dataType;
    }

    @Override
    protected int getDataType() {
        return dataType;
    }

    @Override
    protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
        return new DoubleMemoryPage(page, start, end, dataType);
    }

    /** Returns 0 when the key falls inside start to end inclusive. */
    @Override
    public int compareTo(Object o) {
        // For a page from 10 to 20, key 5 gives -1, 25 gives 1, and 10, 15 or 20 give 0.
        if (compare(o, start) < 0) {
            return -1;
        }
        if (compare(o, end) > 0) {
            return 1;
        }
        return 0;
    }

    protected int compare(Object a, Object b) {
        // Double.compare puts -0.0 below 0.0 and NaN above every other value.
        return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
    }
}
