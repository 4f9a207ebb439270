package com.mirevo.dataservice.relational.localrelation.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounded key cache storing a start and end pointer per key; when full, the oldest entry is
 * evicted.
 */
public class LinearCache {

    /**
     * A List holds the keys into the pointers.
     */
    private List keys;

    /**
     * A List of Integers that is a pointer to a where the bytes start in a
     * disk- or memory-based buffer.
     */
    private List startPointers;

    /**
     * A List of Integers that is a pointer to a where the bytes end in a disk-
     * or memory-based buffer.
     */
    private List endPointers;

    /**
     * The maximum number of keys kept in this cache.
     */
    private int capacity;

    /**
     * Index of the last match found by contains(), so that the later
     * getStartPointer and getEndPointer methods are simpler.
     */
    private int matchIndex = Integer.MIN_VALUE;

    /**
     * Creates a cache holding at most the given number of keys.
     */
    public LinearCache(int capacity) {
        super();
        this.capacity = capacity;
        this.keys = new ArrayList();
        this.startPointers = new ArrayList();
        this.endPointers = new ArrayList();

    }

    /**
     * Checks whether the key is cached and remembers its position.
     */
    public boolean contains(Object requestKey) {
        // Duplicate keys can exist, since addKey does not check for them; the newest matching
        // entry is used.
        if (this.keys.contains(requestKey)) {
            this.matchIndex = this.keys.lastIndexOf(requestKey);
            return true;
        }
        // A miss resets the index, so the pointer getters then return Integer.MIN_VALUE and not a
        // stale entry.
        this.matchIndex = Integer.MIN_VALUE;
        return false;

    }

    /**
     * Adds the key with its pointers, dropping the oldest entry when the
     * cache is full.
     */
    public void addKey(Object sql, int startPointer, int endPointer) {
        // Removing the head of an ArrayList shifts every element, so each eviction costs time
        // linear in capacity.
        if (this.keys.size() >= this.capacity) {
            this.keys.remove(0);
            this.startPointers.remove(0);
            this.endPointers.remove(0);
        }

        this.keys.add(sql);
        this.startPointers.add(new Integer(startPointer));
        this.endPointers.add(new Integer(endPointer));

    }

    /**
     * This method assumes that you have called contains() first and it
     * returned true.
     */
    public int getStartPointer() {
        if (this.matchIndex >= 0) {
            return ((Integer) this.startPointers.get(this.matchIndex)).intValue();
        }
        return Integer.MIN_VALUE;
    }

    /**
     * This method assumes that you have called contains() first and it
     * returned true.
     */
    public int getEndPointer() {
        if (this.matchIndex >= 0) {
            return ((Integer) this.endPointers.get(this.matchIndex)).intValue();
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Closes the cache.
     */
    public void close() {
        // After close any method call throws a NullPointerException, so the cache cannot be
        // reused.
        this.keys = null;
        this.startPointers = null;
        this.endPointers = null;

    }
}
