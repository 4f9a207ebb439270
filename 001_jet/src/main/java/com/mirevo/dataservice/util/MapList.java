/*
 * Ordered key-value container: the list holds keys in positional order and the map holds each
 * key's value. Positional reads such as get(int) and toArray take the key from the list and return
 * the map's value for it, so both structures must change together. The synchronized methods keep
 * such a paired list and map update from interleaving with another. Iterators, listIterator and
 * subList expose the key list itself.
 */
package com.mirevo.dataservice.util;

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

    private List list;
    private Map map;

    public MapList() {
        list = Collections.synchronizedList(new ArrayList());
        map = Collections.synchronizedMap(new HashMap());
    }

    public int size() {
        return list.size();
    }

    public synchronized void clear() {
        list.clear();
        map.clear();
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    /**
     * Returns values, not keys, in list order.
     */
    public synchronized Object[] toArray() {
        Object[] retData = new Object[list.size()];

        for(int i = 0; i < list.size(); i++) {
            retData[i] = map.get(list.get(i));
        }

        return retData;
    }

    public synchronized boolean add(Object value) {
        return false;
    }

    /**
     * Appends the key even if it is already listed, while the map keeps one value per key. A
     * repeated key therefore appears twice in the order, and both positions read the latest value.
     */
    public synchronized boolean add(Object key, Object value) {
        boolean bRet = list.add(key);

        map.put(key, value);
        return bRet;
    }

    public boolean contains(Object key) {
        return list.contains(key);
    }

    public synchronized boolean remove(Object key) {
        boolean bRet = list.remove(key);
        map.remove(key);
        return bRet;
    }

    public boolean addAll(Collection c) {
        return false;
    }

    public boolean containsAll(Collection c) {
        return list.containsAll(c);
    }

    public synchronized boolean removeAll(Collection c) {
        boolean bRet = list.removeAll(c);

        for(Iterator it = c.iterator(); it.hasNext(); ) {
            Object key = it.next();
            map.remove(key);
        }

        return bRet;
    }

    /**
     * Copies the keys, lets the list retain only those in c, then removes the dropped keys from
     * the map through removeAll. With keys [x,y,z] and an argument of [y], x and z leave both
     * structures.
     */
    public synchronized boolean retainAll(Collection c) {
        LinkedList linkedlist = new LinkedList(list);
        boolean bRet = list.retainAll(c);
        linkedlist.removeAll(list);
        removeAll(linkedlist);
        return bRet;
    }

    public Iterator iterator() {
        return list.iterator();
    }

    public Object[] toArray(Object[] a) {
        if(a.length < list.size()) {
            a = (Object[]) Array.newInstance(a.getClass().getComponentType(), list.size());
        }
        for(int i = 0; i < list.size(); i++) {
            a[i] = map.get(list.get(i));
        }

        return a;
    }

    public synchronized Object get(int i) {
        Object key = list.get(i);
        return map.get(key);
    }

    public synchronized Object remove(int i) {
        Object key = list.remove(i);
        return map.remove(key);
    }

    public synchronized void add(int index, Object value) {
    }

    public synchronized void add(int i, Object key, Object value) {
        list.add(i, key);
        map.put(key, value);
    }

    public int indexOf(Object key) {
        return list.indexOf(key);
    }

    public int lastIndexOf(Object key) {
        return list.lastIndexOf(key);
    }

    public boolean addAll(int index, Collection c) {
        return false;
    }

    public List subList(int fromIndex, int toIndex) {
        return list.subList(fromIndex, toIndex);
    }

    public ListIterator listIterator() {
        return list.listIterator();
    }

    public ListIterator listIterator(int index) {
        return list.listIterator(index);
    }

    /**
     * Replaces the key at position i and drops the old key's value from the map; always returns
     * null rather than the old value.
     */
    public synchronized Object set(int i, Object key, Object value) {
        Object olRet = list.get(i);
        map.remove(olRet);
        list.set(i, key);
        map.put(key, value);
        return null;
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    public Collection values() {
        return map.values();
    }

    /**
     * Appends every key of m, including ones already listed, unlike put, which adds a key only
     * when it is absent.
     */
    public synchronized void putAll(Map m) {
        list.addAll(m.keySet());
        map.putAll(m);
    }

    public Set entrySet() {
        return map.entrySet();
    }

    /**
     * Builds a new SetList filled from the key list on each call.
     */
    public Set keySet() {
        SetList setlist = new SetList();
        setlist.addAll(list);
        return setlist;
    }

    public Object get(Object key) {
        return map.get(key);
    }

    /**
     * Unlike add(key, value), a key already listed keeps its position and only its value changes;
     * returns null either way.
     */
    public synchronized Object put(Object key, Object value) {
        if(!list.contains(key)) list.add(key);
        map.put(key, value);
        return null;
    }

}
