/*
 * Maps primitive long keys to non-null objects, chaining nodes in an array of buckets. The bucket
 * index is the key with its sign bit cleared, modulo the table length. put prepends new nodes;
 * once count reaches threshold it calls rehash to grow to 2n+1 buckets and retries. Every method
 * except size, isEmpty and rehash is synchronized on the table, and rehash is reached through put.
 */
package jet.util;

public class LongKeyHashtable
{

    private transient LongKeyHashNode table[];
    private transient int count;
    /**
     * The count at which the next new key grows the table: length times loadFactor, truncated. For
     * example, 103 * 0.618 gives 63.
     */
    private int threshold;
    private float loadFactor;

    /**
     * A non-positive capacity or load factor throws IllegalArgumentException.
     */
    public LongKeyHashtable(int i, float f)
    {
        if(i <= 0 || f <= 0.0D)
        {
            throw new IllegalArgumentException();
        } else
        {
            loadFactor = f;
            table = new LongKeyHashNode[i];
            threshold = (int)((float)i * f);
            return;
        }
    }

    public LongKeyHashtable(int i)
    {
        this(i, 0.618F);
    }

    public LongKeyHashtable()
    {
        this(103, 0.618F);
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
     * Searches values, not keys, across every bucket. A null argument throws, since null values
     * can never be stored.
     */
    public synchronized boolean contains(Object obj)
    {
        if(obj == null)
            throw new NullPointerException();
        for(int i = 0; i < table.length; i++)
        {
            for(LongKeyHashNode longkeyhashnode = table[i]; longkeyhashnode != null; longkeyhashnode = longkeyhashnode.next)
                if(longkeyhashnode.value.equals(obj))
                    return true;

        }

        return false;
    }

    public synchronized boolean containsKey(long l)
    {
        // Clearing the sign bit keeps the remainder non-negative, so negative keys still map to a
        // valid bucket. For example, key 206 in 103 buckets lands in bucket 0.
        int i = (int)((l & 0x7fffffffffffffffL) % (long)table.length);
        for(LongKeyHashNode longkeyhashnode = table[i]; longkeyhashnode != null; longkeyhashnode = longkeyhashnode.next)
            if(longkeyhashnode.key == l)
                return true;

        return false;
    }

    public synchronized Object get(long l)
    {
        int i = (int)((l & 0x7fffffffffffffffL) % (long)table.length);
        for(LongKeyHashNode longkeyhashnode = table[i]; longkeyhashnode != null; longkeyhashnode = longkeyhashnode.next)
            if(longkeyhashnode.key == l)
                return longkeyhashnode.value;

        return null;
    }

    protected void rehash()
    {
        int i = table.length;
        LongKeyHashNode longkeyhashnode[] = table;
        // Growing 103 buckets gives 207, and threshold becomes 127. Nodes are relinked rather than
        // copied, so chain order within a bucket can reverse.
        int j = i * 2 + 1;
        LongKeyHashNode longkeyhashnode1[] = new LongKeyHashNode[j];
        threshold = (int)((float)j * loadFactor);
        table = longkeyhashnode1;
        for(int k = 0; k < i; k++)
            for(LongKeyHashNode longkeyhashnode2 = longkeyhashnode[k]; longkeyhashnode2 != null;)
            {
                LongKeyHashNode longkeyhashnode3 = longkeyhashnode2;
                longkeyhashnode2 = longkeyhashnode2.next;
                int l = (int)((longkeyhashnode3.key & 0x7fffffffffffffffL) % (long)j);
                longkeyhashnode3.next = longkeyhashnode1[l];
                longkeyhashnode1[l] = longkeyhashnode3;
            }

    }

    public synchronized Object put(long l, Object obj)
    {
        if(obj == null)
        {
            throw new NullPointerException();
        } else
        {
            int i = (int)((l & 0x7fffffffffffffffL) % (long)table.length);
            LongKeyHashNode longkeyhashnode;
            for(longkeyhashnode = table[i]; longkeyhashnode != null; longkeyhashnode = longkeyhashnode.next)
                if(longkeyhashnode.key == l)
                {
                    Object obj1 = longkeyhashnode.value;
                    longkeyhashnode.value = obj;
                    return obj1;
                }

            // The existing-key scan runs first, so replacing a value never triggers growth. The
            // recursive call recomputes the bucket for the new length.
            if(count >= threshold)
            {
                rehash();
                return put(l, obj);
            }
            longkeyhashnode = new LongKeyHashNode();
            longkeyhashnode.key = l;
            longkeyhashnode.value = obj;
            longkeyhashnode.next = table[i];
            table[i] = longkeyhashnode;
            count++;
            return null;
        }
    }

    public synchronized Object remove(long l)
    {
        int i = (int)((l & 0x7fffffffffffffffL) % (long)table.length);
        LongKeyHashNode longkeyhashnode = table[i];
        // The predecessor is tracked so a match can be unlinked. A match at the chain head updates
        // the bucket slot instead.
        for(LongKeyHashNode longkeyhashnode1 = null; longkeyhashnode != null; longkeyhashnode = longkeyhashnode.next)
        {
            if(longkeyhashnode.key == l)
            {
                if(longkeyhashnode1 != null)
                    longkeyhashnode1.next = longkeyhashnode.next;
                else
                    table[i] = longkeyhashnode.next;
                count--;
                return longkeyhashnode.value;
            }
            longkeyhashnode1 = longkeyhashnode;
        }

        return null;
    }

    public synchronized void clear()
    {
        // Keeps the bucket array at its current size.
        for(int i = 0; i < table.length; i++)
            table[i] = null;

        count = 0;
    }

    @Override
    public synchronized Object clone()
    {
        // Builds a table with the same length and load factor, so threshold matches, and
        // deep-copies each chain. The values themselves are shared references.
        LongKeyHashtable longkeyhashtable = new LongKeyHashtable(table.length, loadFactor);
        for(int i = 0; i < table.length; i++)
            longkeyhashtable.table[i] = table[i] == null ? null : (LongKeyHashNode)table[i].clone();

        longkeyhashtable.count = count;
        return longkeyhashtable;
    }
}
