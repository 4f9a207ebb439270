/*
 * Keeps a set of int keys in hashed chains; each key is its own hash, and its bucket is the
 * sign-cleared key modulo the bucket count. put first grows the table through rehash once count
 * reaches threshold, then links a new entry. isContains searches one chain for the key.
 */
package jet.dataengine8.util;

/**
 * JET 写数据时，NULL 空值存储为IntHashtable 存储器
 * 
 *
 */
public class NullIndexContainer {
    private NullEntry[] buckets;
    /**
     * 阈值
     */
    private int threshold;
    /**
     * 负载系数
     */
    private float loadFactor;
    /**
     * 元素个数
     */
    private int count;
    
    
    class NullEntry 
    {
        int hash;
        int key;
        NullEntry next;
    }
    
    public NullIndexContainer(int initialCapacity, float loadFactor) 
    {
        if (initialCapacity <= 0 || loadFactor <= 0.0) 
        {
            throw new IllegalArgumentException();
        }
        this.loadFactor = loadFactor;
        this.buckets = new NullEntry[initialCapacity];
        this.threshold = (int) (initialCapacity * loadFactor);
    }
    
    public NullIndexContainer()
    {
        this(101, 0.75f);
    }    
    
    /**
     * Adds the key without checking for an existing entry, so putting the same key twice stores
     * two entries and counts both; the result is always 0.
     */
    public int put(int key) 
    {
        NullEntry buckets[] = this.buckets;
        int hash = key;
        int index = (hash & 0x7FFFFFFF) % buckets.length;
        // Rehash the table if the threshold is exceeded
        if (count >= threshold) 
        {
            rehash();
            // Retries so the index is recomputed against the enlarged array.
            return put(key);
        } 
        // Creates the new entry.
        NullEntry e = new NullEntry();
        e.hash = hash;
        e.key = key;
        e.next = buckets[index];
        buckets[index] = e;
        ++count;
        return 0;
    }
    
    protected void rehash() 
    {
        int oldCapacity = buckets.length;
        NullEntry oldBuckets[] = buckets;
        // With the default 0.75, 101 buckets become 203, with threshold 152.
        int newCapacity = oldCapacity * 2 + 1;
        NullEntry newBuckets[] = new NullEntry[newCapacity];
        this.threshold = (int) (newCapacity * loadFactor);
        buckets = newBuckets;
        int i = oldCapacity;
        while (i-- > 0)
        {
            for (NullEntry old = oldBuckets[i] ; old != null ; ) 
            {
                NullEntry e = old;
                old = old.next;
                
                // Entry objects are relinked, not copied, each pushed onto the head of its new
                // chain.
                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newBuckets[index];
                newBuckets[index] = e;
            }
        }
    }
    
    /**
     * Returns true once any entry in the key's chain matches both hash and key.
     */
    public boolean isContains(int key) 
    {
        NullEntry buckets[] = this.buckets;
        int hash = key;
        NullEntry e = buckets[(hash & 0x7FFFFFFF) % buckets.length];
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
    
    /**
     * Empties every bucket in place; the capacity reached through rehash is kept.
     */
    public void clear()
    {
        NullEntry tab[] = buckets;
        int index = tab.length;
        while (--index >= 0)
        {
            tab[index] = null;
        }
        count = 0;
    }
}
