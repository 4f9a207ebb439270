package com.mirevo.jdbc.util;

import jet.util.IntVector;

/**
 * Chained hash map from int keys to int values; -1 doubles as the "not found" result, so a stored
 * value of -1 cannot be told apart from a missing key.
 */
public class IntHashtable
{
	/**
	 * The hash table data.
	 */
	private transient IntHashNode table[];

	/**
	 * The total number of entries in the hash table.
	 */
	private transient int entryCount;

	/**
	 * Rehashes the table when count reaches this threshold.
	 */
	private int threshold;

	/**
	 * The load factor for the hashtable.
	 */
	private float loadFactor;

	/**
	 * Constructs a new, empty hashtable with the specified initial 
	 * capacity and the specified load factor.
	 * @param     initialCapacity   the initial capacity of the hashtable.
	 * @param     loadFactor        the load factor of the hashtable.
	 * @exception IllegalArgumentException  if the initial capacity is less
	 *              than or equal to zero, or if the load factor is less than
	 *              or equal to zero.
	 */
	public IntHashtable(int initialCapacity, float loadFactor)
	{
		if (initialCapacity <= 0 || loadFactor <= 0.0)
			throw new IllegalArgumentException();
		this.loadFactor = loadFactor;
		this.table = new IntHashNode[initialCapacity];
		// Example: capacity 103 with load factor 0.618 gives a threshold of 63 entries before the
		// first rehash.
		this.threshold = (int) (initialCapacity * loadFactor);
	}
	/**
	 * Constructs a new, empty hashtable with the specified initial capacity
	 * and default load factor.
	 * @param   initialCapacity   the initial capacity of the hashtable.
	 */
	public IntHashtable(int initialCapacity)
	{
		this(initialCapacity, 0.618f);
	}
	/**
	 * Constructs a new, empty hashtable with a default capacity and load factor.
	 */
	public IntHashtable()
	{
		this(103, 0.618f);
	}
	/**
	 * Returns the number of keys in this hashtable.
	 * @return  the number of keys in this hashtable.
	 */
	public int size()
	{
		return entryCount;
	}
	/**
	 * Tests if this hashtable maps no keys to values.
	 */
	public boolean isEmpty()
	{
		return entryCount == 0;
	}
	/**
	 * Returns a key which has the specified value.
	 * Only the first key found is returned.
	 * @param  value the specified value.
	 * @return a key which matchs the value, or -1 if none.
	 */
	public synchronized int getKey(int value)
	{
		// Linear scan over every bucket, so cost grows with capacity, not just with entry count.
		for (int i = 0; i < table.length; i++)
			for (IntHashNode e = table[i]; e != null; e = e.next)
				if (e.value == value)
					return e.key;
		return -1;
	}
	/**
	 * Collects keys which have the specified value, at most one per bucket.
	 * @return the matching keys, or null if none match.
	 */
	public synchronized IntCircle getKeys(int value)
	{
		IntCircle keys = new IntCircle(2);
		for (int i = 0; i < table.length; i++)
			for (IntHashNode e = table[i]; e != null; e = e.next)
				if (e.value == value)
				{
					// The break stops at the first match in a bucket, so keys sharing a value in
					// one chain are reported only once.
					keys.addElement(e.key);
					break;
				}
		// Returns null rather than an empty collection, so callers must test for null.
		return keys.size() > 0 ? keys : null;
	}
	/**
	 * Tests if some key maps into the specified value in this hashtable.
	 * This operation is more expensive than the containsKey method.
	 * @return  <code>true</code> if and only if some key maps to the 
	 *          <code>value</code> argument in this hashtable;
	 *          <code>false</code> otherwise.
	 */
	public synchronized boolean contains(int value)
	{
		for (int i = 0; i < table.length; i++)
			for (IntHashNode e = table[i]; e != null; e = e.next)
				if (e.value == value)
					return true;
		return false;
	}
	/**
	 * Tests if the specified value is a key in this hashtable.
	 * @return  <code>true</code> if and only if the specified value 
	 *          is a key in this hashtable; <code>false</code> otherwise.
	 */
	public synchronized boolean containsKey(int key)
	{
		// Masking off the sign bit keeps the index non-negative for negative keys; without it %
		// could yield a negative array index.
		int index = (key & 0x7FFFFFFF) % table.length;
		for (IntHashNode e = table[index]; e != null; e = e.next)
			if (e.key == key)
				return true;
		return false;
	}
	/**
	 * Returns the value to which the specified key is mapped in this hashtable.
	 */
	public synchronized int get(int key)
	{
		int index = (key & 0x7FFFFFFF) % table.length;
		for (IntHashNode e = table[index]; e != null; e = e.next)
			if (e.key == key)
				return e.value;
		return -1;
	}
	/**
	 * Rehashes the contents of the hashtable into a hashtable with a 
	 * larger capacity.  
	 */
	protected void rehash()
	{
		int oldCapacity = table.length;
		IntHashNode oldMap[] = table;

		// Doubling plus one keeps capacity odd, for example 103 becomes 207, then 415.
		int newCapacity = oldCapacity * 2 + 1;
		IntHashNode newMap[] = new IntHashNode[newCapacity];

		// The threshold is reset before nodes move so the next put compares against the new
		// capacity.
		threshold = (int) (newCapacity * loadFactor);
		table = newMap;

		for (int i = 0; i < oldCapacity; i++)
			for (IntHashNode p, e = oldMap[i]; e != null; )
			{
				p = e;
				// The next link is read before p is relinked, because pushing p onto a new chain
				// overwrites p.next.
				e = e.next;
				// The bucket must be recomputed with the new capacity; the old index is not valid
				// after resizing.
				int index = (p.key & 0x7FFFFFFF) % newCapacity;
				p.next = newMap[index];
				newMap[index] = p;
			}
	}
	/**
	 * Maps the specified <code>key</code> to the specified <code>value</code> 
	 * in this hashtable. 
	 */
	public synchronized int put(int key, int value)
	{
		// Makes sure the key is not already in the hashtable.
		int index = (key & 0x7FFFFFFF) % table.length;
		for (IntHashNode e = table[index]; e != null; e = e.next)
			if (e.key == key)
			{
				int old = e.value;
				e.value = value;
				return old;
			}

		// Growth is checked only for new keys, so replacing the value of an existing key never
		// triggers a rehash.
		if (entryCount >= threshold)
		{
			// Rehash the table if the threshold is exceeded
			rehash();
			// Recursion is needed because index was computed against the old table length; after
			// rehash the entry must go into a new bucket.
			return put(key, value);
		}

		// Creates the new entry.
		IntHashNode e = new IntHashNode();
		e.key = key;
		e.value = value;
		e.next = table[index];
		table[index] = e;
		entryCount ++;
		// -1 means no previous mapping existed, matching the return of remove and get.
		return -1;
	}
	/**
	 * Removes the key (and its corresponding value) from this hashtable.
	 */
	public synchronized int remove(int key)
	{
		int index = (key & 0x7FFFFFFF) % table.length;
		for (IntHashNode e = table[index], prev = null; e != null; prev = e, e = e.next)
			if (e.key == key)
			{
				// Unlinking the chain head requires updating the bucket slot itself rather than a
				// predecessor.
				if (prev != null)
					prev.next = e.next;
				else 
					table[index] = e.next;
				entryCount --;
				return e.value;
			}
		return -1;
	}
	/**
	 * Clears this hashtable so that it contains no keys.
	 */
	public synchronized void clear()
	{
		for (int index = 0; index < table.length; index++)
			table[index] = null;
		entryCount = 0;
	}
	/**
	 * Creates a shallow copy of this hashtable. 
	 */
	@Override
	public synchronized Object clone()
	{
		// The copy keeps the same capacity and load factor, so bucket indexes stay valid for the
		// cloned chains.
		IntHashtable t = new IntHashtable(this.table.length, this.loadFactor);
		for (int i = 0 ; i < this.table.length ; i++)
			t.table[i] = (this.table[i] != null) ? (IntHashNode)this.table[i].clone() : null;
		t.entryCount = this.entryCount;
		return t;
	}
	/**
	 * Returns an enumeration (Vector) of the keys in this hashtable. 
	 */
	public synchronized IntVector keys()
	{
		IntVector keys = null;
		// Returns null, not an empty vector, when the table holds no entries.
		if (entryCount != 0)
		{
			keys = new IntVector();
			for (int index = 0; index < this.table.length; index++)
			{
				IntHashNode e = this.table[index];
				if (e != null)
				{
					do keys.addElement(e.key);
					while ((e = e.next) != null);
				}
			}
		}
		return keys;
	}
	/**
	 * Returns an enumeration (Vector) of the values in this hashtable. 
	 */
	public synchronized IntVector elements()
	{
		IntVector values = null;
		if (entryCount != 0)
		{
			values = new IntVector();
			for (int index = 0; index < this.table.length; index++)
			{
				IntHashNode e = this.table[index];
				if (e != null)
				{
					do values.addElement(e.value);
					while ((e = e.next) != null);
				}
			}
		}
		return values;
	}
	/**
	 * Returns a rather long string representation of this hashtable.
	 */
	@Override
	public synchronized String toString()
	{
		StringBuffer s = new StringBuffer("");
		// An empty table yields an empty string rather than "[]".
		if (entryCount != 0)
		{
			s.append("[");
	 	 	for (int index = 0; index < this.table.length; index++)
	 	 	{
				IntHashNode e = this.table[index];
				if (e != null)
				{
					do s.append("[").append(e.key).append(",").append(e.value).append("],");
					while ((e = e.next) != null);
				}
			}
			s.append("]");
		}
		return s.toString();
	}
}
