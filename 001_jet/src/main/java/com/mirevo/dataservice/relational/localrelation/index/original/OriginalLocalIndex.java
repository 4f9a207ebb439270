/*
 * Stores each distinct key as an Entry with a row ID chain. A hash map serves lookups and a list
 * serves ordered walks and scans; rows with null keys sit in their own list. put appends rows,
 * find settles on one entry, and beforeFirst and next walk everything, while getValue, getPosition
 * and getPositions read the current place. The walk and the range find keep separate pointers, so
 * a find does not move the walk's entry pointer.
 */
package com.mirevo.dataservice.relational.localrelation.index.original;

import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jet.dataengine.api.DSException;

/**
 * An in-memory index that keeps the keys in the order they were first put, unsorted. An equality
 * find is a hash lookup; the other conditions scan the keys. A walk by next returns the null rows
 * first, then the rows of each key in key order and put order.
 *
 * As in the sorted index, a find for a condition other than equality with the same value as the
 * previous find moves to the next matching key.
 */
public class OriginalLocalIndex extends LocalIndex {

    private static final class Entry {
        final Object key;
        final RowIDChain head;
        RowIDChain tail;

        Entry(Object key, int rowID) {
            this.key = key;
            this.head = new RowIDChain(rowID);
            this.tail = head;
        }
    }

    private final String column;
    private final int dataType;
    /**
     * Keyed by hashKey of the value, while Entry.key keeps the first value put, so for decimals
     * put as 2.50 then 2.5 the entry's key stays 2.50.
     */
    private final LinkedHashMap<Object, Entry> entries;
    /**
     * Holds the same entries in first-put order, as a list that the walk and the scan can address
     * by position.
     */
    private final List<Entry> order = new ArrayList<Entry>();
    private final List<Integer> nulls = new ArrayList<Integer>();

    // walk state
    private int nullPointer;
    private int entryPointer;
    private Entry currentEntry;
    private RowIDChain currentRowID;
    private boolean onNull;

    // range find state
    private Object lastFindValue;
    private int lastFindOp;
    private int scanPointer;

    protected OriginalLocalIndex(String column, int dataType, int capacity) {
        this.column = column;
        this.dataType = dataType;
        this.entries = new LinkedHashMap<Object, Entry>(capacity > 0 ? capacity : 16);
        resetWalk();
    }

    public static OriginalLocalIndex getInstance(String column, int dataType, int capacity)
            throws DSException {
        // Types that canIndexing rejects are refused unless they are DECIMAL, with an unchecked
        // exception rather than a DSException.
        if (!canIndexing(dataType) && dataType != java.sql.Types.DECIMAL) {
            throw new UnsupportedOperationException(
                    "collumn: " + column + " not support data type to indexing: " + dataType);
        }
        return new OriginalLocalIndex(column, dataType, capacity);
    }

    public String getColumn() {
        return column;
    }

    public int getDataType() {
        return dataType;
    }

    private void resetWalk() {
        // -1 means no null row or entry has been visited yet, so the first next starts on the null
        // rows.
        nullPointer = -1;
        entryPointer = -1;
        currentEntry = null;
        currentRowID = null;
        onNull = false;
    }

    @Override
    public void put(Object value, int rowID) throws DSException {
        if (value == null) {
            putNull(rowID);
            return;
        }
        Entry e = entries.get(hashKey(value));
        if (e == null) {
            e = new Entry(value, rowID);
            entries.put(hashKey(value), e);
            order.add(e);
        } else {
            RowIDChain c = new RowIDChain(rowID);
            // A repeated key only extends its chain, so the rows of one key come back in put
            // order.
            e.tail.setNext(c);
            e.tail = c;
        }
    }

    @Override
    public void putNull(int rowID) {
        nulls.add(Integer.valueOf(rowID));
    }

    @Override
    public boolean find(Object value, int op) throws DSException {
        onNull = false;
        if (LRelationShip.isAllEquals(op)) {
            // Clearing lastFindValue makes the next range find start again from the first key.
            lastFindValue = null;
            // A null value has no entry, so an equality find for null is false even when null rows
            // were put.
            Entry e = value == null ? null : entries.get(hashKey(value));
            if (e == null) {
                return false;
            }
            setCurrent(e);
            return true;
        }
        // A new value or op restarts the scan, and the same pair again resumes after the last
        // match: with keys 3, 7, 5, two calls of find(6, no-more-than) return 7 and then false.
        if (value == null || !value.equals(lastFindValue) || op != lastFindOp) {
            lastFindValue = value;
            lastFindOp = op;
            scanPointer = 0;
        }
        while (scanPointer < order.size()) {
            Entry e = order.get(scanPointer++);
            if (matches(value, op, e.key)) {
                setCurrent(e);
                return true;
            }
        }
        // After the scan runs out, the next identical find starts again from the first key.
        lastFindValue = null;
        return false;
    }

    /** The condition reads "value op key", as in the sorted index. */
    private static boolean matches(Object value, int op, Object key) {
        // value and key must be comparable with each other; with value 5 and no-less-than, keys 3
        // and 5 match and 7 does not.
        int cmp = ((Comparable) value).compareTo(key);
        if (LRelationShip.isAllNoMoreThan(op)) {
            return cmp <= 0;
        }
        if (LRelationShip.isAllLessThan(op)) {
            return cmp < 0;
        }
        if (LRelationShip.isAllNoLessThan(op)) {
            return cmp >= 0;
        }
        if (LRelationShip.isAllMoreThan(op)) {
            return cmp > 0;
        }
        if (LRelationShip.isAllNotEquals(op)) {
            return cmp != 0;
        }
        throw new IllegalStateException("unknown join condition: " + op);
    }

    /** The table key of a value: decimals that are numerically equal share one key. */
    private static Object hashKey(Object value) {
        if (value instanceof BigDecimal) {
            BigDecimal d = (BigDecimal) value;
            // BigDecimal.equals counts scale, so 2.50 and 2.5 would be two keys; stripping
            // trailing zeros makes both 2.5, and every zero, whatever its scale, maps to
            // BigDecimal.ZERO.
            return d.signum() == 0 ? BigDecimal.ZERO : d.stripTrailingZeros();
        }
        return value;
    }

    private void setCurrent(Entry e) {
        currentEntry = e;
        currentRowID = e.head;
    }

    @Override
    public void beforeFirst() throws DSException {
        resetWalk();
    }

    @Override
    public boolean next() throws DSException {
        // Null rows come first, and only while no entry has been reached: with null rows [7] and
        // keys a:[1,3] and b:[2], next gives positions 7, 1, 3, 2.
        if (nullPointer < nulls.size() - 1 && entryPointer < 0) {
            nullPointer++;
            onNull = true;
            return true;
        }
        onNull = false;
        // The chain is followed only once the walk is on entries, so a chain set by find is not
        // followed before the walk reaches the entries.
        if (currentRowID != null && currentRowID.getNext() != null && entryPointer >= 0) {
            currentRowID = currentRowID.getNext();
            return true;
        }
        if (entryPointer < order.size() - 1) {
            entryPointer++;
            setCurrent(order.get(entryPointer));
            return true;
        }
        return false;
    }

    @Override
    public Object getValue() {
        if (onNull || currentEntry == null) {
            return null;
        }
        return currentEntry.key;
    }

    @Override
    public int getPosition() {
        if (onNull) {
            return nulls.get(nullPointer).intValue();
        }
        return currentRowID.getValue();
    }

    @Override
    public RowIDChain getPositions() {
        return currentEntry == null ? null : currentEntry.head;
    }

    @Override
    public int size() {
        // Counts distinct keys only; repeated rows and null rows are not included.
        return entries.size();
    }

    @Override
    public void clear() {
        entries.clear();
        order.clear();
        nulls.clear();
        lastFindValue = null;
        resetWalk();
    }

    @Override
    public boolean hasNull() {
        return !nulls.isEmpty();
    }

    /** All keys are held in one in-memory table. */
    @Override
    public int getPageSize() {
        return 1;
    }
}
