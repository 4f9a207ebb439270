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

/**
 * Ordered map: list keeps key order and map holds the values; both must change together under this
 * object's lock.
 */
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

    public synchronized Object[] toArray() {
        Object[] retData = new Object[list.size()];

        for(int i = 0; i < list.size(); i++) {
            retData[i] = map.get(list.get(i));
        }

        return retData;
    }

    /**
     * Adding a value without a key is refused and leaves the contents unchanged.
     */
    public synchronized boolean add(Object arg0) {
        return false;
    }

    public synchronized boolean add(Object key, Object value) {
        // Duplicate keys are appended again here, while the map keeps one value, so both positions
        // read the latest value.
        boolean bRet = list.add(key);

        map.put(key, value);
        return bRet;
    }

    public boolean contains(Object arg0) {
        return list.contains(arg0);
    }

    public synchronized boolean remove(Object arg0) {
        boolean bRet = list.remove(arg0);
        map.remove(arg0);
        return bRet;
    }

    public boolean addAll(Collection arg0) {
        return false;
    }

    public boolean containsAll(Collection arg0) {
        return list.containsAll(arg0);
    }

    public synchronized boolean removeAll(Collection arg0) {
        boolean bRet = list.removeAll(arg0);

        for(Iterator it = arg0.iterator(); it.hasNext(); ) {
            Object key = it.next();
            map.remove(key);
        }

        return bRet;
    }

    public synchronized boolean retainAll(Collection arg0) {
        // Takes a snapshot of the keys first so that the keys dropped by retainAll can also be
        // removed from the map.
        LinkedList linkedlist = new LinkedList(list);
        boolean bRet = list.retainAll(arg0);
        linkedlist.removeAll(list);
        removeAll(linkedlist);
        return bRet;
    }

    public Iterator iterator() {
        return list.iterator();
    }

    public Object[] toArray(Object[] arg0) {
        if(arg0.length < list.size()) {
            arg0 = (Object[]) Array.newInstance(arg0.getClass().getComponentType(), list.size());
        }
        for(int i = 0; i < list.size(); i++) {
            arg0[i] = map.get(list.get(i));
        }

        return arg0;
    }

    public synchronized Object get(int i) {
        Object key = list.get(i);
        return map.get(key);
    }

    public synchronized Object remove(int i) {
        Object key = list.remove(i);
        return map.remove(key);
    }

    /**
     * Does nothing; use the three-argument add, which takes a key.
     */
    public synchronized void add(int arg0, Object arg1) {
    }

    public synchronized void add(int i, Object key, Object value) {
        list.add(i, key);
        map.put(key, value);
    }

    public int indexOf(Object arg0) {
        return list.indexOf(arg0);
    }

    public int lastIndexOf(Object arg0) {
        return list.lastIndexOf(arg0);
    }

    public boolean addAll(int arg0, Collection arg1) {
        return false;
    }

    public List subList(int arg0, int arg1) {
        return list.subList(arg0, arg1);
    }

    public ListIterator listIterator() {
        return list.listIterator();
    }

    public ListIterator listIterator(int arg0) {
        return list.listIterator(arg0);
    }

    public synchronized Object set(int i, Object key, Object value) {
        // The old key's mapping is removed before the new key is stored; this returns null, not
        // the old value.
        Object olRet = list.get(i);
        map.remove(olRet);
        list.set(i, key);
        map.put(key, value);
        return null;
    }

    public boolean containsKey(Object arg0) {
        return map.containsKey(arg0);
    }

    public boolean containsValue(Object arg0) {
        return map.containsValue(arg0);
    }

    public Collection values() {
        return map.values();
    }

    public synchronized void putAll(Map arg0) {
        // Keys are appended in the iteration order of the given map, even if they are already in
        // the list.
        list.addAll(arg0.keySet());
        map.putAll(arg0);
    }

    public Set entrySet() {
        return map.entrySet();
    }

    public Set keySet() {
        // Returns a fresh copy of the keys in list order; changing it does not change this
        // MapList.
        SetList setlist = new SetList();
        setlist.addAll(list);
        return setlist;
    }

    public Object get(Object arg0) {
        return map.get(arg0);
    }

    /**
     * Keeps an existing key's position and appends only new keys; always returns null.
     */
    public synchronized Object put(Object arg0, Object arg1) {
        if(!list.contains(arg0)) list.add(arg0);
        map.put(arg0, arg1);
        return null;
    }

}
