/*
 * Maps long keys to non-null object values with separate chaining over LongKeyHashNode lists; a
 * key's bucket is the sign-cleared key modulo the bucket count. put inserts or replaces a value
 * and triggers rehash once count reaches threshold. get, containsKey and remove search only that
 * bucket's chain, while contains compares values across all chains. Lookups and updates are
 * synchronized on the table, and clone builds its own chains but shares the value objects.
 */
package jet.dataengine8.util;

/**
 * long key , default load factor 0.618
 * 
 *
 */
public class LongKeyHashtable {

	/**桶*/
    private transient LongKeyHashNode[] buckets;
    /**个数*/
    private transient int count;
    /**阀值*/
    private int threshold;
    /**负载系数：支持外部控制*/
    private float loadFactor;
    
    /**
     * hash table with the specified initial capacity and the specified measure of 
     * load.
     * @param initialCapacity the initial number of buckets
     * @param loadFactor the load factor, must be greater than 0.0
     */
    public LongKeyHashtable(int initialCapacity, float loadFactor) 
    {
        if (initialCapacity <= 0 || loadFactor <= 0.0) 
        {
            throw new IllegalArgumentException();
        }
        this.loadFactor = loadFactor;
        this.buckets = new LongKeyHashNode[initialCapacity];
        this.threshold = (int) (initialCapacity * loadFactor);
    }

    /**
     * hash table with the specified initial capacity and the default measure 
     * of load.
     * @param initialCapacity the initial number of buckets
     */
    public LongKeyHashtable(int initialCapacity) 
    {
        this(initialCapacity, (float)0.618);
    }

    /**
     * builds a hash table with the default capacity, and the default measure of 
     * load.
     */
    public LongKeyHashtable() 
    {
        // 103 buckets at 0.618 give threshold 63 (63.654 truncated).
        this(103, (float)0.618);
    }

    public int size()
    {
        return count;
    }
    
    public boolean isEmpty()
    {
        return count == 0;
    }
    
    public synchronized boolean contains(Object value) 
    {
        // put rejects null values, so every stored value is non-null and equals can be called on
        // it below.
        if (value == null) 
        {
            throw new NullPointerException();
        }
        for (int i = 0 ; i < buckets.length ; i++) 
        {
            for (LongKeyHashNode e = buckets[i] ; e != null ; e = e.next) 
            {
                if (e.value.equals(value)) 
                {
                    return true;
                }
            }
        }       
        return false;
    }
    
    public synchronized boolean containsKey(long key) 
    {
        // The key is masked to non-negative before the modulo, and the remainder is below
        // buckets.length, so the int cast is exact; e.g. key 210 with 103 buckets lands in bucket
        // 4.
        int index = (int) ((key & 0x7FFFFFFFFFFFFFFFL) % buckets.length);
        for (LongKeyHashNode e = buckets[index] ; e!=null ; e = e.next) 
        {
            if (e.key == key) 
            {
                return true;
            }
        }
        return false;
    }

    public synchronized Object get(long key) 
    {
        int index = (int) ((key & 0x7FFFFFFFFFFFFFFFL) % buckets.length);
        for (LongKeyHashNode e = buckets[index] ; e!=null ; e = e.next) 
        {
            if (e.key == key) 
            {
                return e.value;
            }
        }
        // null means the key is absent, since put never stores null.
        return null;
    }
  
    /**
     * 扩容并重新分布节点 */
    protected void rehash() 
    {
        int oldCapacity = buckets.length;
        LongKeyHashNode oldBuckets[] = buckets;
        // 103 buckets grow to 207, with threshold 127 (127.926 truncated).
        int newCapacity = oldCapacity * 2 + 1;
        LongKeyHashNode newBuckets[] = new LongKeyHashNode[newCapacity];
        this.threshold = (int) (newCapacity * loadFactor);
        buckets = newBuckets;
        for (int i = 0 ; i < oldCapacity ; i++)
        {
            // Nodes are relinked rather than copied, each pushed onto the head of its new chain.
            for (LongKeyHashNode old = oldBuckets[i] ; old != null ; ) 
            {
                LongKeyHashNode e = old;
                old = old.next;
            
                int index = (int) ((e.key & 0x7FFFFFFFFFFFFFFFL) % newCapacity);
                e.next = newBuckets[index];
                newBuckets[index] = e;
            }
        }
    }

    public synchronized Object put(long key, Object value) 
    {
        // Makes sure the key is not already in the hashtable.
        if (value == null) 
        {
            throw new NullPointerException();
        }
        int index = (int) ((key & 0x7FFFFFFFFFFFFFFFL) % buckets.length);
        for (LongKeyHashNode e = buckets[index] ; e != null ; e = e.next) 
        {
            if (e.key == key) 
            {
                Object old = e.value;
                e.value = value;
                return old;
            }
        }
        // Rehash the table if the threshold is exceeded
        if (count >= threshold) 
        {
            // Runs only for a key not yet present; with threshold 63, the 64th distinct key
            // enlarges the table before it is inserted.
            rehash();
            // Retries so the index is recomputed for the enlarged array.
            return put(key, value);
            
        } 
        else 
        {
            // Creates the new entry.
            LongKeyHashNode e = new LongKeyHashNode();
            e.key = key;
            e.value = value;
            // New nodes are linked at the head of their chain.
            e.next = buckets[index];
            buckets[index] = e;
            ++count;
            return null;
        }
    }

    public synchronized Object remove(long key) 
    {
        int index = (int) ((key & 0x7FFFFFFFFFFFFFFFL) % buckets.length);
        LongKeyHashNode e = buckets[index];
        for (LongKeyHashNode prev = null ; e != null ; prev = e, e = e.next) 
        {
            if (e.key == key) 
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
        }
        // An absent key returns null, which can't be mistaken for a stored value.
        return null;
    }
    
    /**
     * 清除
     */
    public synchronized void clear()
    {
        for (int i = 0 ; i < buckets.length ; i++) 
        {
            buckets[i] = null;
        }
        count = 0;
    }

    /**
     * 克隆
     */
    @Override
    public synchronized Object clone() 
    {
        // The same capacity and load factor give the copy the same threshold, so both tables grow
        // at the same count.
        LongKeyHashtable t = new LongKeyHashtable(buckets.length, loadFactor);
        for (int i = 0 ; i < buckets.length ; i++) 
        {
            // Each chain is duplicated through the node's recursive clone; the value objects
            // themselves are shared with this table.
            t.buckets[i] = (buckets[i] != null) ? (LongKeyHashNode) buckets[i].clone() : null;
        }
        // count is copied directly because the cloned chains hold the same number of nodes.
        t.count = count;
        return t;
    }
     
}
