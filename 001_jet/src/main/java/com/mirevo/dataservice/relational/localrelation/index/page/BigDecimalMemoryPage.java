package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * Page holding decimal keys; keys and bounds are compared by their numeric value, so bounds of another
 * Number class work too.
 */
public final class BigDecimalMemoryPage extends MemoryPage {

    public BigDecimalMemoryPage(Object start, Object end) {
        super(start, end);
    }

    private BigDecimalMemoryPage(LocalTreeMap page, Object start, Object end) {
        super(page, start, end);
    }

    @Override
    protected int getDataType() {
        return Types.DECIMAL;
    }

    @Override
    protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
        return new BigDecimalMemoryPage(page, start, end);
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
        return toBigDecimal(a).compareTo(toBigDecimal(b));
    }

    private static java.math.BigDecimal toBigDecimal(Object o) {
        if (o instanceof java.math.BigDecimal) {
            return (java.math.BigDecimal) o;
        }
        if (o instanceof java.math.BigInteger) {
            return new java.math.BigDecimal((java.math.BigInteger) o);
        }
        if (o instanceof Double || o instanceof Float) {
            return new java.math.BigDecimal(((Number) o).doubleValue());
        }
        return java.math.BigDecimal.valueOf(((Number) o).longValue());
    }
}
