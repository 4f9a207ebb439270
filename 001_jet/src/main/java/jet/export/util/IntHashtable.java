/*
 * Maps int keys to int values through a Hashtable of Integer objects. Lookups, puts and removals
 * return -1 where the Hashtable would return null, and keys() and elements() copy the current
 * contents into new IntArrayList instances.
 */
package jet.export.util;

import java.util.Enumeration;
import java.util.Hashtable;

public class IntHashtable {
	private Hashtable table;

	public IntHashtable(int initialCapacity, float loadFactor) {
		table = new Hashtable(initialCapacity, loadFactor);
	}

	public IntHashtable(int initialCapacity) {
		table = new Hashtable(initialCapacity);
	}

	public IntHashtable() {
		table = new Hashtable();
	}

	public int size() {
		return table.size();
	}

	public boolean isEmpty() {
		return table.isEmpty();
	}
	
	/**
	 * Searches the values, not the keys.
	 */
	public synchronized boolean contains(int value) {
		return table.contains(new Integer(value));
	}

	public synchronized boolean containsKey(int key) {
		return table.containsKey(new Integer(key));
	}

	/**
	 * Returns -1 when the key is absent, so a stored value of -1 reads the same as a missing key;
	 * containsKey tells the two apart.
	 */
	public synchronized int get(int key) {
		Object rtObj = table.get(new Integer(key));
		if (rtObj == null) {
			return -1;
		}
		return ((Integer)rtObj).intValue();
	}

	public synchronized int put(int key, int value) {
		Object rtObj = table.put(new Integer(key), new Integer(value));
		if (rtObj == null) {
			return -1;
		}
		return ((Integer)rtObj).intValue();
	}
	
	public synchronized int remove(int key) {
		Object rtObj = table.remove(new Integer(key));
		if (rtObj == null) {
			return -1;
		}
		return ((Integer)rtObj).intValue();
	}

	public synchronized void clear() {
		table.clear();
	}

	/**
	 * Returns the Hashtable copy itself, not an IntHashtable.
	 */
	@Override
	public synchronized Object clone() {
		return table.clone();
	}
	
	/**
	 * The list order is whatever the Hashtable enumeration yields, not insertion order or key
	 * order.
	 */
	public synchronized IntArrayList elements() {
		Enumeration values = table.elements();
		IntArrayList list = new IntArrayList();
		while (values.hasMoreElements()) {
			list.add(((Integer)values.nextElement()).intValue());
		}
		return list;
	}
	public synchronized IntArrayList keys() {
		Enumeration keys = table.keys();
		IntArrayList list = new IntArrayList();
		while (keys.hasMoreElements()) {
			list.add(((Integer)keys.nextElement()).intValue());
		}
		return list;
	}
	
	@Override
	public synchronized String toString() {
		return table.toString();
	}
}
