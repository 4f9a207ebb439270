/*
 * Maps long keys, boxed as Long, to arbitrary objects in a Hashtable. get and remove return null
 * for absent keys, and put returns the previous value or null.
 */
package jet.export.util;

import java.util.Hashtable;

public class LongKeyHashtable {
	private Hashtable table;

	public LongKeyHashtable(int initialCapacity, float loadFactor) {
		table = new Hashtable(initialCapacity, loadFactor);
	}

	public LongKeyHashtable(int initialCapacity) {
		table = new Hashtable(initialCapacity);
	}

	public LongKeyHashtable() {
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
	public synchronized boolean contains(Object obj) {
		return table.contains(obj);
	}

	public synchronized boolean containsKey(long key) {
		return table.containsKey(new Long(key));
	}

	public synchronized Object get(long key) {
		return table.get(new Long(key));
	}

	/**
	 * Hashtable rejects null values, so a null obj throws NullPointerException.
	 */
	public synchronized Object put(long key, Object obj) {
		return table.put(new Long(key), obj);
	}
	
	public synchronized Object remove(long key) {
		return table.remove(new Long(key));
	}

	public synchronized void clear() {
		table.clear();
	}

	@Override
	public synchronized Object clone() {
		return table.clone();
	}
}
