package com.mirevo.dataservice.util;

import java.util.Vector;

import jet.util.IntVector;

/**
 *
 * IntKeyHashtable is the class for hashtable class with an integer key.
 */
public class IntKeyHashtable
{
    /**
     * The hash table data.
     */
    private transient IntKeyHashNode table[];

    /**
     * The total number of entries in the hash table.
     */
    private transient int count;

    /**
     * Rehashes the table when count exceeds this threshold.
     */
    private int threshold;

    /**
     * The load factor for the hashtable.
     */
    private float loadFactor;


    /**
     * Constructs a new, empty hashtable with the specified initial capacity
     * and the specified load factor.
     */
    public IntKeyHashtable(int initialCapacity, float loadFactor)
    {
	// A zero capacity would make the key modulo table.length divide by zero, so it is rejected
	// here.
	if (initialCapacity<=0 || (loadFactor<=0.0)) {
	    throw new IllegalArgumentException();
	}

	this.loadFactor = loadFactor;
	table           = new IntKeyHashNode[initialCapacity];
	// For example, 103 slots with load factor 0.618 give a threshold of 63 entries.
	threshold       = (int) (initialCapacity * loadFactor);
    }

    /**
     * Constructs a new, empty hashtable with the specified initial
     * capacity and default load factor.
     */
    public IntKeyHashtable(int initialCapacity)
    {
        this(initialCapacity, 0.618f);
    }

    /**
     * Constructs a new, empty instance of hashtable with the default
     * capacity 103.
     */
    public IntKeyHashtable()
    {
        this(103,0.618f);
    }

    /**
     * Returns the number of entries in this hashtable.
     */
    public int size() {
        return count;
    }

    /**
     * Tests if this hashtable maps no keys to values.
     */
    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Tests if some key is mapped to the specified value in this hashtable.
     */
    public synchronized boolean contains(Object value) 
    {
	// Values are never null, because put rejects null, so contains and getKeys reject null too.
	if (value == null) {
	    throw new NullPointerException();
	}

	for (int i=0; i<table.length; i++) 
	{
	    for (IntKeyHashNode node=table[i]; node!=null; node=node.next) 
	    {
	    	if (node.value.equals(value)) {
		     return true;   
	    	}
	    }
	}

	return false;
    }

    /**
     * Returns vector of the entry keys in this hashtable whose values is 
     * specified value.
     */
    public synchronized IntVector getKeys(Object value) 
    {
	if (value == null) {
	    throw new NullPointerException();
	}
	
	// A key can appear under several equal values, so every chain is scanned and all matches are
	// collected.
	IntVector keyVector = new IntVector(5);

	for (int i=0; i<table.length; i++) 
	{
	    for (IntKeyHashNode node=table[i]; node!=null; node=node.next) 
	    {
	    	if (node.value.equals(value)) 
	    	{
            	keyVector.addElement(node.key);
	    	}
	    }
	}

	return keyVector;
    }

    /**
     * Tests if specified key in this hashtable.
     */
    public synchronized boolean containsKey(int key)
    {
	// Masking the sign bit keeps the index non-negative for negative keys before the modulo.
	int index = (key & 0x7FFFFFFF) % table.length;
  	for (IntKeyHashNode node = table[index]; node != null; node = node.next)
	{
	    if (node.key == key) {
		     return true;
	    }
	}    
	    
	return false;
    }


    /**
     * Returns the value to which the specified key is mapped.
     */
    public synchronized Object get(int key) 
    {	
	int index = (key & 0x7FFFFFFF) % table.length;
	for (IntKeyHashNode node = table[index]; node != null; node = node.next) 
	{
	    if (node.key == key) 
	    {
		return node.value;
	    }
	}	
	// Null is returned only for a missing key, since stored values are never null.
	return null;
    }

    /**
     * Increases the capacity of and internally reorganizes this hashtable, 
     * in order to accommodate and access its entries more efficiently.
     */
    protected void rehash() 
    {
	int oldCapacity = table.length;
	IntKeyHashNode oldTable[] = table;
	// Growing to 2n+1 keeps the capacity odd, for example 103 becomes 207.
	int newCapacity = oldCapacity * 2 + 1;
	IntKeyHashNode newTable[] = new IntKeyHashNode[newCapacity];
	threshold = (int) (newCapacity * loadFactor);
	table = newTable;
	IntKeyHashNode old, node;
	for (int i = 0; i < oldCapacity; i++) 
	{
	    node = oldTable[i];
	    while (node != null) 
	    {
		old = node;
		node = node.next;
		
		int index = (old.key & 0x7FFFFFFF) % newCapacity;
                // Each node is pushed onto the front of its new bucket, so order within a chain
                // can reverse.
                old.next = newTable[index];
		newTable[index] = old;
	    }
	}
    }

    /**
     * Maps the specified key to the specified value in this hashtable. 
     */	
    public synchronized Object put(int key, Object value) 
    {
	if (value == null) {
	    throw new NullPointerException();
	}
	
	int index = (key & 0x7FFFFFFF) % table.length;
	for (IntKeyHashNode node = table[index]; node != null; node = node.next)
	{
	    if (node.key == key) 
	    {
		Object old = node.value;
		node.value = value;
		return old;
	    }
	}

	// Growth happens only when a new key is added; replacing an existing key never triggers
	// rehash.
	if (count >= threshold) 
	{
	    rehash();
	    // After rehash the bucket index depends on the new length, so put is retried to recompute
	    // it.
	    return put(key, value);
	} 
	else 
	{
	    IntKeyHashNode node = new IntKeyHashNode();
	    node.key = key;
	    node.value = value;
	    node.next = table[index];
	    table[index] = node;
	    count++;
	    return null;
	}
    }

    /**
     * Removes the key and its corresponding value from this hashtable.
     */
    public synchronized Object remove(int key)
    {
	int index = (key & 0x7FFFFFFF) % table.length;
	IntKeyHashNode node = table[index];
	IntKeyHashNode previous = null;

	while( node != null)
	{
	    if (node.key == key) 
	    {
		if (previous != null) 
			previous.next = node.next;
		else
			table[index] = node.next;
		count--;
		return node.value;
	    }
	    previous = node;
	    node = node.next;
	}
	return null;
    }

    /**
     * Clears this hashtable so that it contains no keys
     */
    public synchronized void clear() 
    {
	for (int index = table.length; --index >= 0; ) 
	{
	    table[index] = null;
	}
	count = 0;
    }

    /**
     * Creates a copy of this hashtable; the node lists are copied, the values are shared
     */
    public synchronized Object clone()
    {
	// The copy keeps the same capacity and load factor, so its threshold matches this table's.
	IntKeyHashtable table = new IntKeyHashtable(this.table.length, loadFactor);
	  for (int i = 0; i < this.table.length; i++)
    {
	    table.table[i] = this.table[i] != null ? (IntKeyHashNode) this.table[i].clone() : null;
	}
	// The chains are cloned directly instead of being put again, so count must be copied by hand.
	table.count = count;
	return table;
    }

    /**
     * Returns vector of the entry keys in this hashtable, or null if it is empty
     */
    public synchronized IntVector keys() 
    {
	// An empty table yields null, not an empty vector; callers must check for this.
	IntVector list = null;
	if (count != 0)
	{
	    // allocate with the default initial capacity
	    list = new IntVector();
	    for (int i=0; i<table.length; i++) 
	    {
	    	IntKeyHashNode node = table[i];
	    	if (node != null) 
	    	{
	    		do 
	    		{
	    			list.addElement(node.key);
	    			node = node.next;
	    		} while (node != null);
	    	}
	    }
    	}
	return list;
    }

    /**
     * Returns vector of the entry values in this hashtable, or null if it is empty
     */
    public synchronized Vector elements() 
    {
	Vector list = null;
	if (count != 0)
	{
	    // allocate with the default initial capacity
	    list = new Vector();

	    for (int i=0; i<table.length; i++) 
	    {
	    	IntKeyHashNode node = table[i];
	    	if (node != null) 
	    	{
	    		do 
	    		{
	    			list.addElement(node.value);
	    			node = node.next;
	    		} while (node != null);
	    	}
	    }
    	}
	return list;
    }

    /**
     * Returns a String object representing this IntKeyHashtable's value
     */
    public synchronized String toString() 
    {
	StringBuffer buf = new StringBuffer("");
	
	if (count != 0) 
	{
	    buf.append("[");
	    for (int i=0; i<table.length; i++) 
	    {
	    	IntKeyHashNode node = table[i];
	    	if (node != null) 
	    	{
	    		do 
	    		{
	    			// A value that is this table itself is printed with Object.toString, which
	    			// avoids endless recursion.
	    			buf.append("[").append(node.key).append(",").append((node.value == this ? super.toString() : node.value)).append("],");
			    	node = node.next;
	    		} while (node != null);
	    	}
	    }
	    buf.append("]");
	}

	return buf.toString();
    }
}
