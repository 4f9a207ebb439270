/*
 * Maps int keys to long values with separate chaining: each key is its own hash, its bucket is the
 * sign-cleared key modulo the bucket count, and entries sharing a bucket form a singly linked
 * list. put adds or replaces a value and grows the table through rehash once count reaches
 * threshold. get, containsKey and remove search only the key's own chain, while contains walks
 * every chain by value. toOrderedKeys, keys and getOneKey read keys back by walking the buckets.
 */
package jet.dataengine8.util;

import jet.util.IntVector;

import java.util.Arrays;

/**
 * long及整数列Hashtable,增加了两个得到哈希字段的方法，一个得到哈希字段的集合，
 * 一个得到任一个哈希字段。
 * 
 *
 */
public class LongHashtable { 

    /**
     * Chain heads indexed by (key & 0x7FFFFFFF) % buckets.length; rehash replaces this array with
     * a larger one.
     */
    private LongHashtableEntry[] buckets;
    /**
     * 元素个数.
     */
    private int count;
    /**
     * the largest count the hashtable can reach
     * before being rehashed (count >= threshold).
     */
    private int threshold;
    /**
     * 负荷因子.
     */
    private float loadFactor;
    
    public LongHashtable(int initialCapacity, float loadFactor) 
    {
        if (initialCapacity <= 0 || loadFactor <= 0.0) 
        {
            throw new IllegalArgumentException();
        }
        this.loadFactor = loadFactor;
        this.buckets = new LongHashtableEntry[initialCapacity];
        // With the defaults, 101 buckets and factor 0.75 give threshold 75 (75.75 truncated).
        this.threshold = (int) (initialCapacity * loadFactor);
    }

    /**
     * 
     * @param initialCapacity the initial number of buckets
     */
    public LongHashtable(int initialCapacity) 
    {
        this(initialCapacity, 0.75f);
    }

    /**
     * builds a hash table with the default capacity, and the default measure of 
     * load.
     */
    public LongHashtable() 
    {
        this(101, 0.75f);
    }

    public int size()
    {
        return count;
    }
    
    public boolean isEmpty()
    {
        return count == 0;
    }
    
   
    /**
     * Values are not hashed, so this checks every entry of every chain.
     */
    public boolean contains(long value) 
    {
        LongHashtableEntry buckets[] = this.buckets;
        int i = buckets.length;
        while (i-- > 0) 
        {
            for (LongHashtableEntry e = buckets[i] ; e != null ; e = e.next) 
            {
                if (e.value == value) 
                {
                    return true;
                }
            }
        }        
        return false;
    }
    
    public boolean containsKey(int key) 
    {
        LongHashtableEntry buckets[] = this.buckets;
        int hash = key;
        // Masking the sign bit keeps the index non-negative for negative keys, e.g. key -5 becomes
        // 2147483643, and 2147483643 % 101 = 29.
        LongHashtableEntry e = buckets[(hash & 0x7FFFFFFF) % buckets.length];
        while (e != null) 
        {
            if (e.hash == hash && e.key == key) 
            {
                return true;
            }
            e = e.next;
        }
        return false;
    }

    public long get(int key) 
    {
        LongHashtableEntry buckets[] = this.buckets;
        int hash = key;
        LongHashtableEntry e = buckets[(hash & 0x7FFFFFFF) % buckets.length];
        while (e != null) 
        {
            if (e.hash == hash && e.key == key) 
            {
                return e.value;
            }
            e = e.next;
        }
        // A missing key and a stored value of 0 both return 0; containsKey tells them apart.
        return 0;
    }

    protected void rehash() 
    {
        int oldCapacity = buckets.length;
        LongHashtableEntry oldBuckets[] = buckets;
        // Grows to 2n+1 buckets, e.g. 101 becomes 203 with threshold 152 (152.25 truncated).
        int newCapacity = oldCapacity * 2 + 1;
        LongHashtableEntry newBuckets[] = new LongHashtableEntry[newCapacity];
        this.threshold = (int) (newCapacity * loadFactor);
        buckets = newBuckets;
        int i = oldCapacity;
        while (i-- > 0)
        {
            // Entry objects are relinked, not copied; each is pushed onto the head of its new
            // chain, so chain order can change.
            for (LongHashtableEntry old = oldBuckets[i] ; old != null ; ) 
            {
                LongHashtableEntry e = old;
                old = old.next;
            
                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newBuckets[index];
                newBuckets[index] = e;
            }
        }
    }

    public long put(int key, long value) 
    {
        // Makes sure the key is not already in the hashtable.
        LongHashtableEntry buckets[] = this.buckets;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % buckets.length;
        LongHashtableEntry e = buckets[index];
  
        while (e != null) 
        {
            if (e.hash == hash && e.key == key) 
            {
                long old = e.value;
                e.value = value;
                return old;
            }
            e = e.next;
        }
        // Reached only when the key is new, so replacing a value never grows the table; with
        // threshold 75, the 76th distinct key triggers a rehash before it is inserted.
        if (count >= threshold) 
        {
            // Rehash the table if the threshold is exceeded
            rehash();
            // Retries against the enlarged array, because the index computed above was for the old
            // length.
            return put(key, value);            
        } 
        // Creates the new entry.
        e = new LongHashtableEntry();
        e.hash = hash;
        e.key = key;
        e.value = value;
        // New entries are linked at the head of their chain.
        e.next = buckets[index];
        buckets[index] = e;
        ++count;
        return 0;
    }

    public long remove(int key) 
    {
        LongHashtableEntry buckets[] = this.buckets;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % buckets.length;
        LongHashtableEntry e = buckets[index];
        LongHashtableEntry prev = null;
        while (e != null) 
        {
            if (e.hash == hash && e.key == key) 
            {
                if (prev != null) 
                {
                    prev.next = e.next;
                } 
                else 
                {
                    buckets[index] = e.next;
                }
                --count;
                return e.value;
            }
            prev = e;
            e = e.next;
        }
        // An absent key returns 0, the same as removing an entry whose value was 0.
        return 0;
    }
    
    public void clear()
    {
        LongHashtableEntry tab[] = buckets;
        int index = tab.length;
        while (--index >= 0)
        {
            tab[index] = null;
        }
        count = 0;
    }
    
    /**
     * Collects every key by walking buckets from the last index down and following each chain,
     * then sorts ascending; the array has exactly count slots, one per chained entry.
     */
    public int[] toOrderedKeys(){
    	int i=0;
    	int keys[] = new int[count];
    	int index = buckets.length;
    	LongHashtableEntry e=null;
    	while(true){
    		// When the current chain is used up, index moves down to the next non-empty bucket; if
    		// none remains, e stays null and the loop ends.
    		if(e==null)
    		{
    			while (index-- > 0) 
	            {
	                if ((e = buckets[index])!=null){
	                	break;
	                }
	            }	
    		}
    		if(e == null) 
    		{
    			break;
    		}
    		LongHashtableEntry temp = e;
    		e=e.next;
    		keys[i++]=temp.key;
    	}
    	Arrays.sort(keys);
    	return keys;  	
    }
    
    /**
     * Copies the sorted keys into an IntVector, keeping their ascending order.
     */
    public IntVector keys(){
        IntVector keys = new IntVector();
        for (int key: toOrderedKeys()) {
			keys.addElement(key);
		}
         return keys;
    }
    
    /**
     * Returns the key at the head of the highest-index non-empty bucket, which depends on the
     * current layout rather than on insertion order; an empty table gives 0, the same as a stored
     * key of 0.
     */
    public int getOneKey(){
        if(count == 0) 
        {   
           return 0;
        }
        int index = buckets.length;
        LongHashtableEntry e = null;
        while (index-- > 0) 
        {
            if ((e = buckets[index])!=null) 
            {
                break;
            }
        }
        if (e == null)
        {
            return 0;
        } 
        else
        {
            return e.key;
        }
    }
    
    /**
     * Chain node; hash always equals key here, and lookups compare hash before key.
     */
    class LongHashtableEntry 
    {
        int hash;
        int key;
        long value;
        LongHashtableEntry next;
    }
 
}
