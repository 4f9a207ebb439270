package com.mirevo.dataservice.util;

import java.util.Arrays;

import jet.util.IntVector;

/**
 * Chained hash table from int keys to long values; the key itself is used as its hash.
 */
public class LongHashtable {

	/**
	 * The hash table data.
	 */
	private LongHashtableEntry buckets[];

	/**
	 * The total number of entries in the hash table.
	 */
	private int count;

	/**
	 * Rehashes the table when count exceeds this threshold.
	 */
	private int threshold;

	/**
	 * The load factor for the hashtable.
	 */
	private float loadFactor;

	/**
	 * Constructs a new, empty hashtable with the specified initial
	 * capacity and the specified load factor.
	 * @param initialCapacity the initial number of buckets
	 * @param loadFactor the load factor of the hashtable
	 * @exception  IllegalArgumentException  if the initial capacity is not
	 *               positive, or if the load factor is nonpositive.
	 */
	public LongHashtable(int initialCapacity, float loadFactor) {
		if ((initialCapacity <= 0) || (loadFactor <= 0.0))
			throw new IllegalArgumentException();

		this.loadFactor = loadFactor;
		buckets = new LongHashtableEntry[initialCapacity];
		threshold = (int) (initialCapacity * loadFactor);
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial 
	 * capacity and default load factor.
	 * @param initialCapacity the initial number of buckets
	 */
	public LongHashtable(int initialCapacity) {
		this(initialCapacity, 0.75f);
	}

	/**
	 * Constructs a new, empty hashtable with a default capacity and 
	 * load factor.
	 */
	public LongHashtable() {
		this(101, 0.75f);
	}

	/**
	 * Returns the number of keys in this hashtable.
	 */
	public int size() {
		return count;
	}

	/**
	 * Tests if the hashtable has no keys.
	 */
	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Tests if some key maps into the specified value in this hashtable.
	 * This operation is more expensive than the containsKey method.
	 */
	public boolean contains(long value) {
		LongHashtableEntry tab[] = buckets;

		for (int i = tab.length; i-- > 0;) {
			for (LongHashtableEntry e = tab[i]; e != null; e = e.next) {
				if (e.value == value) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Tests if the specified key is in the hashtable.
	 */
	public boolean containsKey(int key) {

		LongHashtableEntry tab[] = buckets;

		int hash = key;
		// Clearing the sign bit keeps the bucket index non-negative for negative keys; -5 maps to
		// 2147483643 % length.
		int index = (hash & 0x7FFFFFFF) % tab.length;

		for (LongHashtableEntry e = tab[index]; e != null; e = e.next) {
			if ((e.hash == hash) && (e.key == key)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the value to which the key is mapped in this 
	 * hashtable.
	 */
	public long get(int key) {

		LongHashtableEntry tab[] = buckets;
		int hash = key;
		int index = (hash & 0x7FFFFFFF) % tab.length;

		for (LongHashtableEntry e = tab[index]; e != null; e = e.next) {
			if ((e.hash == hash) && (e.key == key)) {
				return e.value;
			}
		}
		// A missing key returns 0, the same as a key stored with value 0; use containsKey to tell
		// them apart.
		return 0;
	}

	/**
	 * Rehashes the content of the table into a bigger table.
	 * This method is called automatically when the hashtable's
	 * entry count exceeds its capacity and load factor.
	 */
	protected void rehash() {
		int oldCapacity = buckets.length;
		LongHashtableEntry oldBuckets[] = buckets;

		// Capacity grows to 2n+1, so 101 becomes 203 and the threshold becomes 152 at 0.75.
		int newCapacity = oldCapacity * 2 + 1;
		LongHashtableEntry newBuckets[] = new LongHashtableEntry[newCapacity];
		threshold = (int) (newCapacity * loadFactor);

		buckets = newBuckets;
		// Chains are rebuilt by prepending, so order within a bucket may reverse.
		for (int i = oldCapacity; i-- > 0;) {
			for (LongHashtableEntry old = oldBuckets[i]; old != null;) {
				LongHashtableEntry e = old;
				old = old.next;

				int index = (e.hash & 0x7FFFFFFF) % newCapacity;
				e.next = newBuckets[index];
				newBuckets[index] = e;
			}
		}
	}

	/**
	 * Maps the specified key to the specified 
	 * value in this hashtable.
	 * <p>
	 * The value can be retrieved by calling the <code>get</code> method 
	 * with a key that is equal to the original key.
	 */
	public long put(int key, long value) {
		// Makes sure the key is not already in the hashtable.
		LongHashtableEntry tab[] = buckets;
		int hash = key;
		int index = (hash & 0x7FFFFFFF) % tab.length;

		for (LongHashtableEntry e = tab[index]; e != null; e = e.next) {
			if ((e.hash == hash) && (e.key == key)) {
				long old = e.value;
				e.value = value;
				return old;
			}
		}

		// Only checked for new keys; replacing a value never triggers a rehash.
		if (count >= threshold) {
			// Rehash the table if the threshold is exceeded
			rehash();
			// Retries after the rehash because index was computed for the old bucket array.
			return put(key, value);
		}

		LongHashtableEntry e = new LongHashtableEntry();
		e.hash = hash;
		e.key = key;
		e.value = value;
		e.next = tab[index];
		tab[index] = e;
		count++;
		// Returns 0 for a new key, the same as replacing an old value of 0.
		return 0;
	}

	/**
	 * Removes the key (and its corresponding value) from this 
	 * hashtable. This method does nothing if the key is not present 
	 * in the hashtable.
	 */
	public long remove(int key) {
		LongHashtableEntry tab[] = buckets;
		int hash = key;
		int index = (hash & 0x7FFFFFFF) % tab.length;
		LongHashtableEntry e = tab[index];

		for (LongHashtableEntry prev = null; e != null; prev = e, e = e.next) {
			if ((e.hash == hash) && (e.key == key)) {
				if (prev != null) {
					prev.next = e.next;
				} else {
					tab[index] = e.next;
				}
				count--;
				long oldValue = e.value;
				return oldValue;
			}
		}
		// A missing key returns 0, the same as removing a key whose value was 0.
		return 0;
	}

	/**
	 * Clears this hashtable so that it contains no keys.
	 */
	public void clear() {
		LongHashtableEntry tab[] = buckets;
		for (int index = tab.length; --index >= 0;)
			tab[index] = null;

		count = 0;
	}

	/**
	 * Returns the keys contained in this hashtable,
	 * sorted in ascending order.
	 */

	public int[] toOrderedKeys() {

		// The result is sized from count, so count must match the number of chained entries.
		int[] keys = new int[count];
		int j = 0;

		LongHashtableEntry e = null;
		int index = buckets.length;
		// Walks the buckets from the top down, following each chain before moving to the next
		// non-empty bucket.
		do {
			if (e == null) {
				while (index-- > 0) {
					if ((e = buckets[index]) != null) {
						break;
					}
				}
			}

			if (e == null)
				break;

			LongHashtableEntry old = e;
			e = e.next;
			// Keys are collected in bucket order and sorted afterwards.
			keys[j++] = old.key;
		} while (e != null || index > 0);

		Arrays.sort(keys);
		return keys;

	}

	public IntVector keys() {
		IntVector vector = new IntVector();
		int[] keys = toOrderedKeys();
		int size = keys.length;
		for (int i = 0; i < size; i++) {
			vector.addElement(keys[i]);
		}

		return vector;
	}

	/**
	 * Returns any one key of this hashtable, or 0 if it is empty.
	 */
	public int getOneKey() {

		// Returns 0 when empty, which cannot be told apart from a stored key of 0.
		if (this.count == 0) {
			return 0;
		}

		LongHashtableEntry e = null;
		int index = buckets.length;

		while (index-- > 0) {
			if ((e = buckets[index]) != null) {
				break;
			}
		}

		if (e == null)
			return 0;

		return e.key;
	}

	// --------------------- inner class --------------------------->>>>>

	/**
	 * Hashtable collision list.
	 */
	class LongHashtableEntry {
		int hash;
		int key;
		long value;
		LongHashtableEntry next;
	}

}
