/*
 * Keeps an append-only list of ints in fixed-size sections stored in an IDataCache. New values go
 * into the in-memory section current. When current fills, flushCurrent packs it into bytes, stores
 * them with putBytes and records the returned index in sectionIndex under the section's id. A read
 * maps its index to a section id and offset, and findSection returns current, a cached section
 * from a doubly linked list ordered by when each section was flushed or reloaded, or a section
 * reloaded from the cache. Once maxSections sections have been flushed, the oldest cached section
 * is reused; all of this state, including the shared byte buffer, is guarded by lock.
 */
package com.mirevo.dataservice.util;

import com.mirevo.dataservice.util.dataswap.IDataCache;
import com.mirevo.dataservice.util.dataswap.SimpleDataCacheManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;


public class SwapIntList implements IntList {

    private Object lock = new Object();

    private IDataCache dataCache;

    /**
     * True when the caller supplied the cache; close then leaves that cache open.
     */
    private boolean external;

    private final int sectionSize;

    private final int maxSections;

    /**
     * Number of sections flushed so far, which is also current's id. obtainSection compares it
     * with maxSections to choose between allocating a section and reusing one.
     */
    private int sectionCount = 0;

    /**
     * Position k holds the cache index returned when section id k was flushed.
     */
    private IntList sectionIndex = new Int2DimensionArrayList();

    /**
     * head is the section linked most recently and tail the one linked earliest; prev points from
     * a section to the one linked before it.
     */
    private Section head = null;
    private Section tail = null;

    private Section current = null;

    /**
     * One section's worth of bytes, four per int, reused for every pack and unpack.
     */
    private byte[] buffer = null;

    private Map sectionMap = null;



    /**
     * When true, findSection scans the linked list and sectionMap stays null; above 160 sections a
     * HashMap keyed by id is used instead.
     */
    private final boolean useMap;


    private int count = 0;



    public SwapIntList() {
        this(256, 2);
    }

    public SwapIntList(IDataCache cache) {
        this(256, 2, cache);
    }

    public SwapIntList(int sectionSize, int maxSections) {
        // This cache comes from the shared manager and is not external, so close closes it.
        this(sectionSize, maxSections, SimpleDataCacheManager.getDataCacheManager().getDataCache(), false);
    }

    public SwapIntList(int sectionSize, int maxSections, IDataCache dataCache) {
        this(sectionSize, maxSections, dataCache, true);
    }

    private SwapIntList(int sectionSize, int maxSections, IDataCache dataCache, boolean external) {
        this.dataCache = dataCache;
        this.external = external;
        // Sizes below 1 are raised to 1.
        this.sectionSize = sectionSize > 1 ? sectionSize : 1;
        this.maxSections = maxSections > 1 ? maxSections : 1;
        buffer = new byte[this.sectionSize * 4];
        this.useMap = this.maxSections <= 160 ? true : false;
        if (!this.useMap)
            sectionMap = new HashMap(this.maxSections);
        current = new Section(this.sectionSize);
    }

    public void trimToSize() {
        synchronized (lock) {
            sectionIndex.trimToSize();
        }
    }

    public int size() {
        synchronized (lock) {
            return count;
        }
    }

    public boolean isEmpty() {
        synchronized (lock) {
            return count == 0 ? true : false;
        }
    }

    public boolean contains(int elem) {
        return indexOf(elem) >= 0;
    }

    public int indexOf(int elem) {
        for (int i = 0; i < count; i++)
            if (get(i) == elem)
                return i;
        return -1;
    }

    public Object clone() {
        // The copy uses the default cache rather than this list's cache, and it is filled by
        // reading every element.
        SwapIntList clone = new SwapIntList(sectionSize, maxSections);
        for(int i = 0; i < count; ++i)
            clone.add(get(i));
        return clone;
    }

    public int get(int idx) {
        synchronized (lock) {
            checkIndex(idx);
            // Example with sectionSize 256: index 600 lies in section 2 at offset 600 - 512 = 88.
            int id = idx / sectionSize;
            Section section = findSection(id);
            return section.getValue(idx - id * sectionSize);
        }
    }

    public boolean add(int elem) {
        synchronized(lock) {
            // A full current is flushed before the push, so current always has room and never
            // holds more than sectionSize values.
            if (current.isFull())
                flushCurrent();
            current.push(elem);
            ++count;
        }
        return true;
    }

    public boolean addAll(int[] c) {
        for(int i = 0; i < c.length; ++i)
            add(c[i]);
        return true;
    }

    public boolean addAll(IntList c) {
        int size = c.size();
        for(int i = 0; i < size; ++i)
            add(c.get(i));
        return true;
    }

    /**
     * Cached sections are dropped, but the data cache is not emptied.
     */
    public void clear() {
        synchronized(lock) {
            sectionIndex.clear();
            current.reset();
            current.id = 0;
            head = tail = null;
            if(!useMap)
                sectionMap.clear();
            sectionCount = 0;
            count = 0;
        }
    }

    private void checkIndex(int index) {
        if (index >= count || index < 0)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + count);
    }

    public synchronized boolean equals(Object o) {
        if(o == this)
            return true;
        if(!(o instanceof IntList))
            return false;

        IntList that = (IntList)o;
        synchronized(lock) {
            if(that.size() != size())
                return false;
            try {
                // Any exception from the other list, such as an index error, counts as unequal.
                for(int i = 0; i < count; ++i)
                    if(get(i) != that.get(i))
                        return false;
            } catch(Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Elements can only be appended; removal and sort throw.
     */
    public int remove(int elem) {
        throw new UnsupportedOperationException();
    }

    public int removeElement(int elem) {
        throw new UnsupportedOperationException();
    }


    public IntList merge(IntList c) {
        synchronized(lock) {
            // Holding lock across the whole loop keeps other threads from appending in between;
            // the nested calls take the same monitor again, which Java allows.
            int size = c.size();
            for(int i = 0; i < size; ++i)
                if(!contains(c.get(i)))
                    add(c.get(i));
        }
        return this;
    }

    public IntList sort() {
        throw new UnsupportedOperationException();
    }

    public IntList interSection(IntList c) {
        // Keeps this list's order and its duplicates, testing each element with c.contains; the
        // result uses the default cache.
        IntList list = new SwapIntList(sectionSize, maxSections);
        for(int i = 0; i < count; ++i) {
            int tmp = get(i);
            if(c.contains(tmp))
                list.add(tmp);
        }
        return list;
    }

    public int[] getIntArray() {
        int[] array = new int[count];
        for(int len = array.length, i = 0; i < len; ++i)
            array[i] = get(i);
        return array;
    }

    public void close() {
        synchronized(lock) {
            // Only a cache that this list obtained itself is closed.
            if(!external)
                try {
                    dataCache.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            dataCache = null;
            sectionIndex.close();
            sectionIndex = null;
            buffer = null;
            head = tail = null;
            if(!useMap) {
                sectionMap.clear();
                sectionMap = null;
            }
        }     
    }

    private Section obtainSection() {
        // Until maxSections sections have been flushed, a new section is allocated. After that the
        // tail, the earliest linked, is unlinked and returned for reuse.
        if(sectionCount < maxSections)
            return new Section(sectionSize);

        Section tmp = tail;
        tail = tmp.next;
        if(tail != null)
            tail.prev = null;

        if(!useMap)
            sectionMap.remove(new Integer(tmp.id));

        return tmp;
    }

    private void flushCurrent() {
        Section section = obtainSection();
        // Swaps arrays instead of copying: the obtained section takes current's full array, and
        // current gets the spare one.
        int[] values = section.getValues();
        section.setValues(current.getValues());
        // All sectionSize values are packed, since current is full here.
        section.packInto(section.getValues(), buffer);
        int index = dataCache.putBytes(buffer);
        sectionIndex.add(index);
        section.id = current.id;
        if(!useMap)
            sectionMap.put(new Integer(section.id), section);

        if(head == null) {
            head = section;
            tail = section;
        } else {
            // With one cached section, the reused tail is also head, so it stays the only node.
            if(head == section) {
                tail = section;
            } else {
                head.next = section;
                section.prev = head;
                head = section;
            }
        }

        ++sectionCount;
        // current now starts the next section id, equal to the new sectionCount, with used reset
        // to 0.
        current.setValues(values);
        current.id = sectionCount;
        current.reset();
    }

    private Section findSection(final int id) {
        if(current.id == id)
            return current;

        if(useMap) {
            Section tmp = head;
            while(tmp != null) {
                if(tmp.id == id)
                    return tmp;
                // Walks from the newest link to the oldest.
                tmp = tmp.prev;
            }
        } else {
            Section s = (Section)sectionMap.get(new Integer(id));
            if(s != null)
                return s;
        }

        Section section = obtainSection();
        section.id = id;

        // Reloads the section's bytes through the cache index recorded when it was flushed, into
        // the array of the section just obtained.
        dataCache.getBytes(sectionIndex.get(id), 0, buffer);
        section.unpackFrom(buffer, section.getValues());

        // As in flushCurrent, a reused section that is already head only needs tail set.
        if(section != head) {
            head.next = section;
            section.prev = head;
            head = section;
        } else {
            tail = section;
        }

        if(!useMap)
            sectionMap.put(new Integer(section.id), section);

        return section;
    }

    private class Section {
        private int[] values;
        int id;

        Section prev = null;
        Section next = null;

        private int used = 0;

        private final int limit;

        Section(int size) {
            values = new int[size];
            limit = size - 1;
        }

        int[] getValues() {
            return values;
        }
        void setValues(int[] values) {
            this.values = values;
        }

        void reset() {
            this.used = 0;
        }

        void push(int value) {
            values[used++] = value;
        }

        int getValue(int index) {
            return values[index];
        }

        boolean isFull() {
            // limit is size - 1, so this becomes true once used equals size.
            return used > limit;
        }

        void packInto(int[] array, byte[] buf) {
            int i = 0, j = 0;
            for(int len = array.length; i < len; ++i, j += 4) {
                // Big-endian: 0x01020304 is stored as bytes 01, 02, 03, 04.
                buf[j] = (byte)(array[i] >> 24);
                buf[j+1] = (byte)(array[i] >> 16);
                buf[j+2] = (byte)(array[i] >> 8);
                buf[j+3] = (byte)array[i];
            }
        }

        void unpackFrom(byte[] buf, int[] array) {
            int i = 0, j = 0;
            for(int len = array.length; i < len; ++i, j += 4)  {
                // The top byte is left unmasked because shifting it by 24 pushes out its sign
                // extension; only the lower three bytes need & 0xFF. Example: bytes FF FF FF FE
                // rebuild -2.
                array[i] = (buf[j] << 24) |
                        ((buf[j+1] & 0xFF) << 16) |
                        ((buf[j+2] & 0xFF) << 8) |
                        (buf[j+3] & 0xFF);
            }
        }

    }


}
