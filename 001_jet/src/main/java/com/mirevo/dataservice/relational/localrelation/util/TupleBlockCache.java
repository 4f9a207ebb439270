/*
 * Keeps a bounded, insertion-ordered list of tuples and answers membership by scanning it with a
 * TupleComparator, so a stored tuple matches when its column count, column types and current
 * values all agree with the probe. addTuple drops the oldest entry once the list has grown past
 * the capacity, and clear empties the list and resets the add count.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import com.mirevo.dataservice.relational.ITuple;

import java.util.LinkedList;

public final class TupleBlockCache {
    private LinkedList tuples;
    private int addCount = 0;
    private int capacity = 100;
    private java.util.Comparator comparator;
    private final int defaultCapacity = 100;

    public TupleBlockCache() {
        this.tuples = new LinkedList();
        this.comparator = new TupleComparator();
    }

    public TupleBlockCache(int capacity) {
        this();
        // Only a larger capacity is taken: asking for 50 keeps the default of 100, while asking
        // for 250 raises it to 250.
        if (capacity > this.capacity) {
            this.capacity = capacity;
        }
    }

    public boolean hasTuple(ITuple tuple) {
        if (this.tuples.size() == 0) {
            return false;
        } else {
            for(int index = 0; index < this.tuples.size(); ++index) {
                if (this.comparator.compare(this.tuples.get(index), tuple) == 0) {
                    return true;
                }
            }

            return false;
        }
    }

    public void addTuple(ITuple tuple) {
        if (this.tuples.size() > this.capacity) {
            this.tuples.removeFirst();
        }

        this.tuples.add(tuple);
    }

    public void clear() {
        this.tuples.clear();
        // After clear() the configured capacity is kept, never dropping below the default.
        this.capacity = Math.max(this.capacity, this.defaultCapacity);
        this.addCount = 0;
    }
}
