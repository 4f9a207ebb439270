/*
 * Keeps an insertion-ordered map: keyList holds the keys in order and valueMap holds the value for
 * each key. Methods that touch both structures are synchronized on the MapList so the two stay in
 * step, while single reads go to one synchronized wrapper. Index-based and array methods find a
 * position through keyList, then look the value up in valueMap.
 */
package jet.dataengine.util;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class MapList {
    /**
     * Order of keys; position i here decides the ith value returned by get(int) and toArray.
     */
    private List keyList;
    private Map valueMap;

    public MapList() {
        this.keyList = Collections.synchronizedList(new ArrayList());
        this.valueMap = Collections.synchronizedMap(new HashMap());
    }

    public int size() {
        return this.keyList.size();
    }

    public synchronized void clear() {
        this.keyList.clear();
        this.valueMap.clear();
    }

    public boolean isEmpty() {
        return this.keyList.isEmpty();
    }

    /**
     * Builds the values in key order: keys b,a with values 2,1 give [2,1].
     */
    public synchronized Object[] toArray() {
        Object[] values = new Object[this.keyList.size()];

        for (int i = 0; i < this.keyList.size(); ++i) {
            values[i] = this.valueMap.get(this.keyList.get(i));
        }

        return values;
    }

    public synchronized boolean add(Object key) {
        return false;
    }

    public synchronized boolean add(Object key, Object value) {
        boolean added = this.keyList.add(key);
        this.valueMap.put(key, value);
        return added;
    }

    public boolean contains(Object key) {
        return this.keyList.contains(key);
    }

    public synchronized boolean remove(Object key) {
        boolean removed = this.keyList.remove(key);
        this.valueMap.remove(key);
        return removed;
    }

    public boolean addAll(Collection collection) {
        return false;
    }

    public boolean containsAll(Collection collection) {
        return this.keyList.containsAll(collection);
    }

    public synchronized boolean removeAll(Collection collection) {
        boolean removed = this.keyList.removeAll(collection);
        Iterator iterator = collection.iterator();

        while (iterator.hasNext()) {
            Object key = iterator.next();
            this.valueMap.remove(key);
        }

        return removed;
    }

    public synchronized boolean retainAll(Collection collection) {
        // Copies the keys, lets keyList drop those not in collection, then removes the kept ones
        // from the copy to get the dropped keys. For keys a,b,c and collection {a,c}, the copy
        // ends as [b], and removeAll then drops b's value from valueMap.
        List removedKeys = new LinkedList(this.keyList);
        boolean changed = this.keyList.retainAll(collection);
        removedKeys.removeAll(this.keyList);
        this.removeAll(removedKeys);
        return changed;
    }

    public Iterator iterator() {
        return this.keyList.iterator();
    }

    public Object[] toArray(Object[] array) {
        if (array.length < this.keyList.size()) {
            // A short array is replaced by a new one of the same component type, sized to the key
            // count.
            array = (Object[]) Array.newInstance(array.getClass().getComponentType(), this.keyList.size());
        }

        for (int i = 0; i < this.keyList.size(); ++i) {
            array[i] = this.valueMap.get(this.keyList.get(i));
        }

        return array;
    }

    public synchronized Object get(int index) {
        Object key = this.keyList.get(index);
        return this.valueMap.get(key);
    }

    public synchronized Object remove(int index) {
        Object key = this.keyList.remove(index);
        return this.valueMap.remove(key);
    }

    public synchronized void add(int index, Object key) {
    }

    public synchronized void add(int index, Object key, Object value) {
        this.keyList.add(index, key);
        this.valueMap.put(key, value);
    }

    public int indexOf(Object key) {
        return this.keyList.indexOf(key);
    }

    public int lastIndexOf(Object key) {
        return this.keyList.lastIndexOf(key);
    }

    public boolean addAll(int index, Collection collection) {
        return false;
    }

    public List subList(int fromIndex, int toIndex) {
        // Returns a view over the keys only; changes made through it do not touch valueMap.
        return this.keyList.subList(fromIndex, toIndex);
    }

    public ListIterator listIterator() {
        return this.keyList.listIterator();
    }

    public ListIterator listIterator(int index) {
        return this.keyList.listIterator(index);
    }

    public synchronized Object set(int index, Object key, Object value) {
        // The old key's value is removed first, so valueMap keeps no entry for a key no longer in
        // keyList.
        Object oldKey = this.keyList.get(index);
        this.valueMap.remove(oldKey);
        this.keyList.set(index, key);
        this.valueMap.put(key, value);
        return null;
    }

    public boolean containsKey(Object key) {
        return this.valueMap.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return this.valueMap.containsValue(value);
    }

    /**
     * Comes from the hash map, so its order does not follow keyList; the same holds for entrySet.
     */
    public Collection values() {
        return this.valueMap.values();
    }

    public synchronized void putAll(Map map) {
        this.keyList.addAll(map.keySet());
        this.valueMap.putAll(map);
    }

    public Set entrySet() {
        return this.valueMap.entrySet();
    }

    public Set keySet() {
        // Returns a copy in key order; changes to it do not reach this MapList.
        SetList keys = new SetList();
        keys.addAll(this.keyList);
        return keys;
    }

    public Object get(Object key) {
        return this.valueMap.get(key);
    }

    public synchronized Object put(Object key, Object value) {
        // A key already present keeps its position, and only its value is replaced.
        if (!this.keyList.contains(key)) {
            this.keyList.add(key);
        }

        this.valueMap.put(key, value);
        return null;
    }
}
