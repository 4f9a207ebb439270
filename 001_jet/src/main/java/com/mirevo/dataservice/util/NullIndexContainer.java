package com.mirevo.dataservice.util;

// Hash set of int indexes; put always adds the key and returns 0.
public class NullIndexContainer {

	// The hash table data.
	private NullEntry buckets[];

	// The load factor for the hashtable.
	private float loadFactor;

	// The total number of entries in the hash table, and the threshold
	// above which the table is rehashed.
	private int count, threshold;

	public NullIndexContainer(int initialCapacity, float loadFactor) {
		if ((initialCapacity <= 0) || (loadFactor <= 0.0))
			throw new IllegalArgumentException();
		this.loadFactor = loadFactor;
		buckets = new NullEntry[initialCapacity];
		threshold = (int) (initialCapacity * loadFactor);
	}

	public NullIndexContainer() {
		this(101, 0.75f);
	}

	/**
	 * Inserts without checking for an existing entry, so repeated keys make duplicate chain
	 * entries and count each one.
	 */
	public int put(int key) {
		NullEntry tab[] = buckets;
		int hash = key;
		int index = (hash & 0x7FFFFFFF) % tab.length;

		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded 
			rehash();
			// Retries after the rehash because index was computed for the old bucket array.
			return put(key);
		}

		NullEntry e = new NullEntry();
		e.hash = hash;
		e.key = key;
		e.next = tab[index];
		tab[index] = e;
		count++;
		return 0;
	}

	protected void rehash() {
		int oldCapacity = buckets.length;
		NullEntry oldBuckets[] = buckets;

		int newCapacity = oldCapacity * 2 + 1;
		NullEntry newBuckets[] = new NullEntry[newCapacity];
		threshold = (int) (newCapacity * loadFactor);

		buckets = newBuckets;
		for (int i = oldCapacity; i-- > 0;) {
			for (NullEntry old = oldBuckets[i]; old != null;) {
				NullEntry e = old;
				old = old.next;
				// Masking the sign bit keeps the index non-negative for negative keys.
				int index = (e.hash & 0x7FFFFFFF) % newCapacity;
				e.next = newBuckets[index];
				newBuckets[index] = e;
			}
		}
	}

	public boolean isContains(int key) {
		NullEntry tab[] = buckets;
		int hash = key;
		int index = (hash & 0x7FFFFFFF) % tab.length;

		for (NullEntry e = tab[index]; e != null; e = e.next) {
			if ((e.hash == hash) && (e.key == key)) {
				return true;
			}
		}
		return false;
	}

	public void clear() {
		NullEntry tab[] = buckets;
		for (int index = tab.length; --index >= 0;)
			tab[index] = null;

		count = 0;
	}

	class NullEntry {
		int hash;
		int key;
		NullEntry next;
	}

}
