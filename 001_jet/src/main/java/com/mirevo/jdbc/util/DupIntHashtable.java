/*
 * Keeps a two-way int multimap: put records each pair twice, once in values (key to its values)
 * and once in keys (value to its keys). Each side holds an IntCircle, created on first use of its
 * key. getAll and getKeys return fresh copies, so a caller may move a copy's cursor or add to it
 * without changing the table. All public methods lock the instance.
 */
package com.mirevo.jdbc.util;

import java.util.HashMap;

/**
 * A hashtable from int keys to int values where a key may map to several values (and a value
 * be mapped from several keys).
 */
public class DupIntHashtable {

	private final HashMap values;

	private final HashMap keys;

	public DupIntHashtable(int initialCapacity) {
		// A capacity below 16 is raised to 16; for example, 4 becomes 16.
		values = new HashMap(Math.max(16, initialCapacity));
		keys = new HashMap(Math.max(16, initialCapacity));
	}

	public synchronized void put(int key, int value) {
		// A repeated pair is added again, so put(1,5) twice lists 5 twice for key 1 and 1 twice
		// for value 5.
		circle(values, key).addElement(value);
		circle(keys, value).addElement(key);
	}

	private static IntCircle circle(HashMap map, int key) {
		Integer k = new Integer(key);
		IntCircle c = (IntCircle) map.get(k);
		if (c == null) {
			c = new IntCircle(2);
			map.put(k, c);
		}
		return c;
	}

	/**
	 * The values the key maps to, in the order they were put (an empty circle for none).
	 */
	public synchronized IntCircle getAll(int key) {
		return copy((IntCircle) values.get(new Integer(key)));
	}

	/**
	 * The keys that map to the value, in the order they were put (an empty circle for none).
	 */
	public synchronized IntCircle getKeys(int value) {
		return copy((IntCircle) keys.get(new Integer(value)));
	}

	private static IntCircle copy(IntCircle source) {
		// A missing key yields an empty circle, never null; circles stored in the maps always hold
		// at least one element.
		IntCircle result = new IntCircle(source == null ? 1 : source.size());
		for (int i = 0; source != null && i < source.size(); i++) {
			result.addElement(source.elementAt(i));
		}
		return result;
	}

	public synchronized int size() {
		// Counts distinct keys, not pairs: put(1,5) then put(1,6) gives 1.
		return values.size();
	}
}
