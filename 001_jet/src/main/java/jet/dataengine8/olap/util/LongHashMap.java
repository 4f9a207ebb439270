/*
 * Maps long keys to long values with separate chaining over a power-of-two bucket array. Each key
 * is indexed by a bit-mixed hash masked with length - 1. An insert doubles the table once count
 * reaches fill, which is the capacity times the load factor. Lookups, contains and remove each
 * walk one bucket's chain.
 */
package jet.dataengine8.olap.util;

import java.util.Random;

/*
 * Map from Longs to Longs.
 */
public class LongHashMap
{
    /**
     * count is the number of stored entries; fill is the count at which the next new key triggers
     * a rehash.
     */
    transient int count;
    private int fill;
    private float loadFactor;
    private transient Entry[] table;
    
    
    public LongHashMap(int initialCapacity) {
	this(initialCapacity, 0.75f);
    }
    
    LongHashMap(int initialCapacity, float loadFactor) {
	if (initialCapacity <= 0 || loadFactor <= 0.0)
	    throw new IllegalArgumentException();
	
	int i = 1;
	// Rounds the capacity up to a power of two so that masking with length - 1 gives a valid
	// index, e.g. 100 becomes 128 with fill 96.
	for (; i < initialCapacity; i <<= 1);
	this.loadFactor = loadFactor;
	table = new Entry[i];
	fill = (int) (i * loadFactor);
	java.util.Arrays.fill(table, null);
    }
    
    public LongHashMap() {
	this(128, 0.75f);
    }
    
    public int size() {
	return count;
    }
    
    public boolean isEmpty() {
	return count == 0;
    }
    
    /** returns all the keys
     */
    public long[] keys() {
	// Sized from count, so the walk fills it exactly; the order follows bucket and chain position,
	// not insertion.
	long[] res = new long[count];
	int index = 0;
	for (int i = 0 ; i < table.length; i++) {
	    Entry entry = table[i];
	    while(entry != null) {
		res[index++] = entry.getKey();
		entry = entry.next;
	    }
	}
	return res;
    }
    
    public boolean contains(long key)   {
	
	int index = (hash(key) & ((table.length) - 1));
        Entry entry = table[index];
	while(entry != null) {
	    if (entry.getKey() == key) {
		return true;
	    }
	    entry = entry.next;
	}
	return false;
    }
    
    
    public long get(long key) {
	int index = (hash(key) & ((table.length) - 1));
        Entry entry = table[index];
	
	while(entry != null) {	
	    if (entry.getKey() == key  ) {
		return entry.getValue();
	    }
	    entry = entry.next;
	}
	// An absent key also yields 0, so contains is needed to tell it apart from a stored 0, such as
	// key 1 in main.
	return 0;
    }
    
    
    protected void rehash() {
	int length = this.table.length;
	Entry [] table1 = this.table;
	
	// Doubles the capacity and relinks the existing Entry objects into the new buckets rather than
	// allocating new ones; chain order within a bucket reverses.
	int newCapacity = (length << 1);
	Entry [] table2 = new Entry[newCapacity];
	this.fill = (int) (newCapacity * loadFactor);
	this.table = table2;
	
	// rehash
	for(int i = 0; i < length; i++) {
	    Entry entry = table1[i];
	    while (entry != null) {
		Entry saved = entry;
		entry = entry.next;
		int index = (hash(saved.getKey()) & (newCapacity - 1));
		saved.next = table2[index];
		table2[index] = saved;
	    }
	}
    }
    
    
    public void put(long key, long value) {	
	int index = (hash(key) & ((table.length) - 1));
        Entry entry = table[index];
	while(entry != null) {
	    if (entry.getKey() == key) {
		// An existing key keeps its old value; put never overwrites.
		return;
	    }
	    entry = entry.next;
	}
	
	// With the default 128 buckets and fill 96, the 97th distinct key rehashes to 256 buckets
	// (fill 192) and then retries, because the bucket index depends on the table length.
	if (count >= fill) {
	    rehash();
	    put(key, value);
	    return;
	}
	entry = new Entry(key, value);
	entry.next = table[index];
	table[index] = entry;
	count++;
    	
    }
    
    
    private static int hash(long k) {
	// Folds the high 32 bits into the low ones, then shifts and adds so that differences in
	// high-order bits reach the low bits kept by the mask.
	int h = (int)(k ^ (k >>> 32));
	h += ~(h << 9);				
	h ^= (h >>> 14);
	h += (h << 4);
	return h ^ (h >>> 10);
    }
    
    
    public boolean remove(long key) 
    {
	int index = (hash(key) & ((table.length) - 1));
	Entry entry = table[index];
        Entry prev = null;
	
	while(entry != null) {
	    if (entry.getKey() == key) {
	    	if (prev != null) {
		    prev.next = entry.next;
		}
		else {
		    table[index] = entry.next;
		}
		count--;
		return true;
	    }
	    
	    prev = entry;
	    entry = entry.next;
	}

	return false;
    }
    
    public void clear()
    {
	// Empties the buckets but keeps the current table length, so grown capacity stays.
	for (int i = 0 ; i < table.length; i++) {
	    table[i] = null;
	}
	count = 0;
    }
    
    public int getTakeUpSize()
    {
	// Returns the bucket count, not the entry count.
	return (table.length);
    }
    
    //******************************************************************
    /**
     * Hashtable collision list.
     */
    private static class Entry {
    	long key;
    	long value;
	Entry next;
	
	Entry(long key, long value) {
	    this.key = key;
	    this.value = value;
	}
	
	long getKey() {
	    return key;
	}
	
	
	
	long getValue() {
	    return value;
	}
    }
    
    public static void main(String[] args) {
	Random rnd = new Random();
	int max = (int)Math.pow(10,7);
	LongHashMap map = new LongHashMap();
	
	map.put(0, 100);
	map.put(1, 0);

	
    }
}
