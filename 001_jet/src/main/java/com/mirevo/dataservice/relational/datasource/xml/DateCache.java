/*
 * Fixed-size ring store that maps strings to Dates. A put writes at writeIndex and wraps to slot 0
 * once the array is full, overwriting the oldest entries. A lookup scans the filled slots and
 * returns the first key that matches.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import java.util.Date;

public class DateCache {
    private int capacity = 100;
    private Date[] values;  //to store the values
    private String[] keys;  //to store the keys
    private int writeIndex = 0;
    private int count = 0;//monitor the number of objects added to the cache

    DateCache() {
        values = new Date[capacity];
        keys = new String[capacity];
    }

    DateCache(int capacity) {
        this.capacity = capacity;
        values = new Date[this.capacity];
        keys = new String[this.capacity];
    }

    public void put(String key, Object value) {
        check();
        keys[writeIndex] = key;
        values[writeIndex] = (Date) value;
        writeIndex++;
        count++;
    }

    /**
     * This runs before every write. Once the index reaches capacity, count is pinned to capacity
     * so that size() covers every slot after the first wrap.
     */
    private void check() {
        if (writeIndex == capacity) {
            count = capacity;
            writeIndex = 0;
        }

    }

    public int size() {
        if (count < capacity) {
            return count;
        }
        return capacity;
    }

    public Date getValue(String key) {
        // This is a linear scan; a null key throws NullPointerException from equals.
        for (int i = 0; i < size(); i++) {
            if (key.equals(keys[i])) {
                return values[i];
            }
        }
        return null;
    }
}
