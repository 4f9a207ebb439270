/*
 * Adds no behavior of its own: comparing and splitting are those of DoubleMemoryPage.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

/**
 * Page holding integer keys: a double page of type INTEGER (a double holds every int exactly).
 */
public final class IntMemoryPage extends DoubleMemoryPage {

    public IntMemoryPage(Object start, Object end) {
        super(start, end, Types.INTEGER);
    }
}
