/*
 * Overrides compare to turn both sides into BigDecimal, and getNewMemoryPage so that a split page
 * stays a BigDecimalMemoryPage.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * Page holding decimal keys: a double page of type DECIMAL whose keys and bounds are compared
 * exactly, as decimals.
 */
public final class BigDecimalMemoryPage extends DoubleMemoryPage {

    public BigDecimalMemoryPage(Object start, Object end) {
        super(start, end, Types.DECIMAL);
    }

    private BigDecimalMemoryPage(LocalTreeMap page, Object start, Object end) {
        super(page, start, end, Types.DECIMAL);
    }

    @Override
    protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
        return new BigDecimalMemoryPage(page, start, end);
    }

    @Override
    protected int compare(Object a, Object b) {
        // Keeps apart values that a double comparison would merge, such as 2^53 and 2^53 + 1.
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
            // Doubles and floats convert from their exact binary value, so a double 0.1 is
            // slightly above the decimal 0.1.
            return new java.math.BigDecimal(((Number) o).doubleValue());
        }
        // Any other Number goes through longValue, which drops a fraction.
        return java.math.BigDecimal.valueOf(((Number) o).longValue());
    }
}
