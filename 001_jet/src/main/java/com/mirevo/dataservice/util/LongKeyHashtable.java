package com.mirevo.dataservice.util;

/**
 * This class implements hashtable, which maps long keys to values.
 * Any non-null object can be used as a value.
 */
public class LongKeyHashtable {

	/**
	 * The hash table data.
	 */
	private transient LongKeyHashNode buckets[];

	/**
	 * The total number of entries in the hash table.
	 */
	private transient int count;

	/**
	 * When <code>size()</code> exceeds this threshold, the table is 
	 * rehashed.
	 *
	 * @serial
	 */
	private int threshold;

	/**
	 * The load factor for the hashtable.
	 *
	 * @serial
	 */
	private float loadFactor;

	/**
	 * Constructs a new, empty hashtable with the specified initial 
	 * capacity and the specified load factor.
	 * @param initialCapacity		the initial capacity of the hashtable.
	 * @param loadFactor			the load factor of the hashtable.
	 * @exception IllegalArgumentException if the initial capacity is less
	 * 										than or equal to zero.
	 */
	public LongKeyHashtable(int initialCapacity, float loadFactor) {
		if ((initialCapacity <= 0) || (loadFactor <= 0.0)) {
			throw new IllegalArgumentException();
		}
		this.loadFactor = loadFactor;
		buckets = new LongKeyHashNode[initialCapacity];
		threshold = (int) (initialCapacity * loadFactor);
	}

	/**
	 * Constructs a new, empty hashtable with the specified initial capacity
	 * and default load factor.
	 * @param initialCapacity	the initial capacity of the hashtable.
	 */
	public LongKeyHashtable(int initialCapacity) {
		this(initialCapacity, 0.618f);
	}

	/**
	 * Constructs a new, empty hashtable with a default capacity and load
	 * factor.
	 */
	public LongKeyHashtable() {
		this(103, 0.618f);
	}

	/**
	 * Returns the number of elements contained in the hashtable.
	 */
	public int size() {
		return count;
	}

	/**
	 * Returns true if the hashtable contains no elements.
	 */
	public boolean isEmpty() {
		return count == 0;
	}

	/**
	 * Returns true if some key in the hashtable maps to the value argument
	 * in this hashtable by means of the equals method.
	 * @param value	a values in hashtable
	 */
	public synchronized boolean contains(Object value) {
		if (value == null) {
			throw new NullPointerException();
		}

		for (int i = 0; i < buckets.length; i++) {
			for (LongKeyHashNode e = buckets[i]; e != null; e = e.next) {
				if (e.value.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns true if the hashtable contains an element with key argument.
	 * @param key	a key in hashtable
	 */
	public synchronized boolean containsKey(long key) {
		// Masking the sign bit keeps the index non-negative; the remainder always fits in an int
		// because it is below buckets.length.
		int index = (int) ((key & 0x7FFFFFFFFFFFFFFFL) % buckets.length);
		for (LongKeyHashNode e = buckets[index]; e != null; e = e.next) {
			if (e.key == key) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns an element in the hashtable with the specified argument.
	 * @param key		the key with which the element is to be associated.
	 */
	public synchronized Object get(long key) {
		int index = (int) ((key & 0x7FFFFFFFFFFFFFFFL) % buckets.length);

		for (LongKeyHashNode e = buckets[index]; e != null; e = e.next) {
			if (e.key == key) {
				return e.value;
			}
		}
		// Returns null when the key is missing; put rejects null values, so null always means
		// absent.
		return null;
	}

	protected void rehash() {	// the derived class can call this method.
		int oldCapacity = buckets.length;
		LongKeyHashNode oldBuckets[] = buckets;

		// Capacity grows to 2n+1, so 103 becomes 207 and the threshold becomes 127 at 0.618.
		int newCapacity = oldCapacity * 2 + 1;
		LongKeyHashNode newBuckets[] = new LongKeyHashNode[newCapacity];
		threshold = (int) (newCapacity * loadFactor);
		buckets = newBuckets;

		for (int i = 0; i < oldCapacity; i++) {
			LongKeyHashNode old = oldBuckets[i];
			while (old != null) {
				LongKeyHashNode e = old;
				old = old.next;

				int index = (int) ((e.key & 0x7FFFFFFFFFFFFFFFL) % newCapacity);
				e.next = newBuckets[index];
				newBuckets[index] = e;
			}
		}
	}

	/**
	 * Inserts the specified key and value into the hashtable.
	 * @param key		the key to put
	 * @param value		the value to put
	 */
	public synchronized Object put(long key, Object value) {

		// Make sure the value is not null
		if (value == null) {
			throw new NullPointerException();
		}

		int index = (int) ((key & 0x7FFFFFFFFFFFFFFFL) % buckets.length);

		for (LongKeyHashNode e = buckets[index]; e != null; e = e.next) {
			if (e.key == key) {
				Object old = e.value;
				e.value = value;
				return old;
			}
		}

		// Only checked for new keys; replacing a value never grows the table.
		if (count >= threshold) {
			// rehash the table if the threshold is exceeded
			rehash();
			// Retries after the rehash because index was computed for the smaller array.
			return put(key, value);
		}

		LongKeyHashNode e = new LongKeyHashNode();
		e.key = key;
		e.value = value;
		e.next = buckets[index];
		buckets[index] = e;
		count++;
		return null;
	}

	/**
	 * Remove an element from the hashtable.
	 * @param key		the key to remove
	 */
	public synchronized Object remove(long key) {
		int index = (int) ((key & 0x7FFFFFFFFFFFFFFFL) % buckets.length);

		for (LongKeyHashNode e = buckets[index],
				prev = null; e != null; prev = e, e = e.next) {
			if (e.key == key) {
				if (prev != null) {
					prev.next = e.next;
				} else {
					buckets[index] = e.next;
				}
				count--;
				Object oldValue = e.value;
				return oldValue;
			}
		}
		return null;
	}

	/**
	 * Empties the hashtable.
	 */
	public synchronized void clear() {
		for (int index = 0; index < buckets.length; index++) {
			buckets[index] = null;
		}
		count = 0;
	}

	/**
	 * Returns a copy of the table; the entries are copied, the values are shared.
	 */
	@Override
	public synchronized Object clone() {
		// Built with the same capacity so every node keeps its bucket index; the threshold comes
		// from the constructor.
		LongKeyHashtable hashtable = new LongKeyHashtable(buckets.length,
				loadFactor);

		for (int index = 0; index < buckets.length; index++) {
			hashtable.buckets[index] = (buckets[index] != null)
					? (LongKeyHashNode) buckets[index].clone() : null;
		}
		hashtable.count = count;
		return hashtable;
	}
}
