/*
 * Stores int values as Integer objects in a raw ArrayList, boxing on every insert or lookup and
 * unboxing on every read, with each method handing off to the matching ArrayList method.
 */
package jet.export.util;

import java.util.ArrayList;
import java.util.Collections;

public class IntArrayList {
	private ArrayList list;

	public IntArrayList(int initialCapacity) {
		list = new ArrayList(initialCapacity);
	}

	public IntArrayList() {
		this(30); 
	}
	public void trimToSize() {
		list.trimToSize();
	}
	public void ensureCapacity(int minCapacity) {
		list.ensureCapacity(minCapacity);
	}
	public int size() {
		return list.size();
	}
	public boolean isEmpty() {
		return list.isEmpty();
	}
	/**
	 * contains, indexOf and lastIndexOf compare with Integer.equals, so they match on numeric
	 * value.
	 */
	public boolean contains(int elem) {
		return list.contains(new Integer(elem));
	}
	public int indexOf(int elem) {
		return list.indexOf(new Integer(elem));
	}
	public int lastIndexOf(int elem) {
		return list.lastIndexOf(new Integer(elem));
	}
	/**
	 * Returns a shallow copy of the inner ArrayList, not an IntArrayList, so callers must cast the
	 * result to ArrayList.
	 */
	@Override
	public Object clone() {
		return list.clone();
	}
	public int get(int index) {
		return ((Integer)list.get(index)).intValue();
	}
	public int set(int index, int element) {
		return ((Integer)list.set(index, new Integer(element))).intValue();
	}
	public boolean add(int value) {
		return list.add(new Integer(value));
	}
	public void add(int index, int element) {
		list.add(index, new Integer(element));
	}
	public void addAll(IntArrayList obj) {
		int size = obj.size();
		for (int index = 0; index < size; index++) {
			add(obj.get(index));
		}
	}
	public void clear() {
		list.clear();
	}
	@Override
	public synchronized boolean equals(Object o) {
		// Compares the inner lists when o is an IntArrayList, otherwise the inner list with o.
		if (o instanceof IntArrayList) {
			o = ((IntArrayList) o).list;
		}
		return list.equals(o);
	}	
	/**
	 * Removes by position, not by value: the argument is an index, and the element that was
	 * removed is returned. Use removeElement to remove by value.
	 */
	public int remove(int value) {
		Object obj = list.remove(value);
		return ((Integer)obj).intValue();
	}
	/**
	 * Removes only the first occurrence, and returns -1 when the value is absent.
	 */
	public int removeElement(int value) {
		if (list.remove(new Integer(value))) {
			return value;
		}
		return -1;
	}
	/**
	 * Sorts in ascending Integer order.
	 */
	public void sort() {
		Collections.sort(list);
	}
	@Override
	public String toString() {
		return list.toString();
	}
}
