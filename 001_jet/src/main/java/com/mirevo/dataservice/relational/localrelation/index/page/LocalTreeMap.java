/*
 * Maps each key to an Entry whose row ID chain grows at its tail, so the rows of a key keep their
 * put order. Lookups and moves to neighbouring keys go through a TreeMap. headMap, tailMap and
 * getSplitter divide the keys at the same midpoint for a page split. write and read move the whole
 * content through object streams.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The sorted keys of an index page, each with the chain of row IDs put under it (in put order).
 * Keys are compared by their natural order.
 */
public class LocalTreeMap {

    /** A key and the head of its row ID chain. */
    public static class Entry {
        private final Object key;
        private final RowIDChain head;
        /**
         * Holds the last link, so add appends without walking the chain.
         */
        private RowIDChain tail;

        Entry(Object key, int rowID) {
            this.key = key;
            this.head = new RowIDChain(rowID);
            this.tail = head;
        }

        void add(int rowID) {
            RowIDChain c = new RowIDChain(rowID);
            tail.setNext(c);
            tail = c;
        }

        public Object getKey() {
            return key;
        }

        /** The first RowIDChain link of the key. */
        public Object getValue() {
            return head;
        }

        @Override
        public String toString() {
            return key + "=" + head;
        }
    }

    private static final Comparator NATURAL = new Comparator() {
        @Override
        public int compare(Object a, Object b) {
            // Raw casts: all keys must be comparable with each other, and a null key makes put and
            // get throw NullPointerException.
            return ((Comparable) a).compareTo(b);
        }
    };

    private TreeMap map = new TreeMap(NATURAL);

    public LocalTreeMap() {
    }

    /** Adds the row ID to the chain of the key. */
    public void put(Object key, int rowID) {
        // Keys that compare equal share one entry, and the entry keeps the first key object put.
        Entry e = (Entry) map.get(key);
        if (e == null) {
            map.put(key, new Entry(key, rowID));
        } else {
            e.add(rowID);
        }
    }

    /** The entry of the key, or null. */
    public Entry getEntry(Object key) {
        // Null is answered here because the comparator would throw on it.
        return key == null ? null : (Entry) map.get(key);
    }

    /** The entry with the next greater key, or null (also for a null entry). */
    public Entry successor(Entry e) {
        if (e == null) {
            return null;
        }
        // higherEntry is strictly greater, so with keys 1, 3, 5 the successor of 3 is 5 and the
        // successor of 5 is null.
        Map.Entry next = map.higherEntry(e.getKey());
        return next == null ? null : (Entry) next.getValue();
    }

    /** The entry with the next smaller key, or null (also for a null entry). */
    public Entry predecessor(Entry e) {
        if (e == null) {
            return null;
        }
        Map.Entry prev = map.lowerEntry(e.getKey());
        return prev == null ? null : (Entry) prev.getValue();
    }

    /** The entries in key order. */
    public Collection entrySet() {
        // A live view of the Entry objects, not Map.Entry pairs, in ascending key order.
        return map.values();
    }

    public int size() {
        return map.size();
    }

    /** The size counted against the page limit: the number of keys. */
    public int menSize() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }

    private int headCount() {
        // Half the keys rounded down, but at least 1: 5 keys put 2 in the lower half and 3 in the
        // upper, and 1 key puts 1 and 0.
        int n = map.size() / 2;
        return n < 1 ? 1 : n;
    }

    /** A new map with the lower half of the entries (see getSplitter). */
    public LocalTreeMap headMap() {
        LocalTreeMap half = new LocalTreeMap();
        int n = headCount();
        Iterator it = map.values().iterator();
        for (int i = 0; i < n && it.hasNext(); i++) {
            Entry e = (Entry) it.next();
            // The halves hold the same Entry objects as this map, so a row added through one is
            // seen in the chain of the other.
            half.map.put(e.getKey(), e);
        }
        return half;
    }

    /** A new map with the upper half of the entries (see getSplitter). */
    public LocalTreeMap tailMap() {
        LocalTreeMap half = new LocalTreeMap();
        int n = headCount();
        Iterator it = map.values().iterator();
        for (int i = 0; it.hasNext(); i++) {
            Entry e = (Entry) it.next();
            if (i >= n) {
                half.map.put(e.getKey(), e);
            }
        }
        return half;
    }

    /**
     * Where a split divides the keys: both elements are the last entry of the lower half. A split
     * page ends at that key and the new page starts at it, so the two page ranges meet with no
     * gap; a key between the last lower key and the first upper key is still covered by a page.
     */
    public Entry[] getSplitter() {
        Entry last = null;
        int n = headCount();
        Iterator it = map.values().iterator();
        for (int i = 0; it.hasNext() && i < n; i++) {
            last = (Entry) it.next();
        }
        // An empty map gives {null, null}; with keys 1, 3, 5, 7 both elements are the entry of 3.
        return new Entry[] {last, last};
    }

    /**
     * Writes the keys (as objects) and their row IDs. The data type is that of the page keys.
     */
    public void write(ObjectOutputStream out, int dataType) throws IOException {
        out.writeInt(dataType);
        out.writeInt(map.size());
        for (Iterator it = map.values().iterator(); it.hasNext();) {
            Entry e = (Entry) it.next();
            out.writeObject(e.getKey());
            RowIDChain c = e.head;
            // read takes this count as the number of row IDs that follow, so it must equal the
            // chain length.
            out.writeInt(c.size());
            for (; c != null; c = c.getNext()) {
                out.writeInt(c.getValue());
            }
        }
        out.flush();
    }

    /** Reads back what write wrote, replacing the entries. */
    public void read(ObjectInputStream in) throws IOException {
        // Entries are dropped first, so a failed read leaves only the entries read so far.
        map.clear();
        // The data type that write wrote is read and discarded.
        in.readInt();
        int count = in.readInt();
        try {
            for (int i = 0; i < count; i++) {
                Object key = in.readObject();
                int n = in.readInt();
                for (int j = 0; j < n; j++) {
                    // Putting each row again rebuilds the chains in the order they were written.
                    put(key, in.readInt());
                }
            }
        } catch (ClassNotFoundException e) {
            // Only the message of the ClassNotFoundException is kept.
            throw new IOException(e.getMessage());
        }
    }
}
