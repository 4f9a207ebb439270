/*
 * Gives the row ids of a relation whose rows are numbered 0 to count - 1 without storing them: the
 * id at each position is the position itself. It reuses the list-based cursor of IntListRowID,
 * swapping its list lookup for a range check.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import jet.dataengine.api.DSException;

/**
 * The row ids 0 to count - 1 of a relation whose rows are numbered in order.
 */
public class BaseRowID extends IntListRowID {

    private final int count;

    private BaseRowID(int rowIndex, int count) {
        // No backing list is passed, so every id lookup must go through the rowIDAt override; the
        // starting cursor index is set after the super call.
        super(null);
        this.count = count;
        this.rowIndex = rowIndex;
    }

    /**
     * The row ids of count rows, the cursor on the row index (-1 before the first row).
     */
    public static IRowID createRowID(int rowIndex, int count) {
        return new BaseRowID(rowIndex, count);
    }

    protected int rowIDAt(int index) {
        // Any index outside 0..count - 1 fails with the bad index as the message; otherwise the
        // index is its own id, e.g. position 2 is row id 2.
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return index;
    }

    public int size() throws DSException {
        return count;
    }

    public IntList getRowIDs() throws DSException {
        // The list is built anew on every call, sized for count, e.g. count 3 gives [0, 1, 2];
        // count 0 gives an empty list.
        IntList ids = new OneDimensionIntArrayList(count);
        for (int i = 0; i < count; i++) {
            ids.add(i);
        }
        return ids;
    }
}
