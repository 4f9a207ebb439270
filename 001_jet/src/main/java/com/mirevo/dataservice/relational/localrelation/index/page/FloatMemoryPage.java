/*
 * Only fixes the data type; comparison and splitting are inherited unchanged.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * Page holding float keys: a double page of type FLOAT.
 */
public final class FloatMemoryPage extends DoubleMemoryPage {

    public FloatMemoryPage(Object start, Object end) {
        super(start, end, Types.FLOAT);
    }
}
