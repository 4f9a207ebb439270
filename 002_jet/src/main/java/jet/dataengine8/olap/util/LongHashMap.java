/*
 * Maps primitive long keys to long values with separate chaining in a power-of-two table, so no
 * boxing is needed. put, get, contains and remove each mix the key through hash, mask the result
 * with table.length - 1 to pick a bucket, then walk that bucket's linked Entry chain. count tracks
 * live entries, and put compares it with threshold before inserting. Once count reaches threshold,
 * put doubles the table through rehash and retries the insert. No method takes a lock.
 */
package jet.dataengine8.olap.util;

import java.util.Arrays;
import java.util.Random;

public class LongHashMap
{
    /**
     * Hash表中元素的个数
     */
    transient int count;

    /**
     * 重新进行哈希的门限值
     */
    private int threshold;

    /**
     * 哈希因子
     */
    private float loadFactor;

    /**
     * 哈希表的主干
     */
    private transient Entry[] table;

    public LongHashMap ( int initialCapacity )
    {
        this ( initialCapacity, 0.75f );
    }

    LongHashMap ( int initialCapacity, float loadFactor )
    {
        // A non-positive capacity or load factor is rejected before any table is built.
        if ( initialCapacity <= 0 || loadFactor <= 0.0 ) throw new IllegalArgumentException ( );

        int i = 1;

        // Rounds the capacity up to a power of two so that masking with table.length - 1 can reach
        // every bucket; e.g. 100 becomes 128, giving threshold (int)(128 * 0.75) = 96.
        while ( i < initialCapacity )
            i <<= 1;

        this.loadFactor = loadFactor;
        table = new Entry[i];
        threshold = (int) (i * loadFactor);
        Arrays.fill ( table, null );
    }

    public LongHashMap ( )
    {
        this ( 128, 0.75f );
    }

    public int size ( )
    {
        return count;
    }

    public boolean isEmpty ( )
    {
        return count == 0;
    }

    public long[] keys ( )
    {
        // The array is sized from count, so it relies on count matching the chained entries; keys
        // come out in bucket order and then chain order, not insertion order.
        long[] list = new long[count];
        int curosr = 0;

        for ( int i = 0; i < table.length; i++ )
        {
            Entry e = table[i];

            while ( e != null )
            {
                list[curosr++] = e.getKey ( );
                e = e.next;
            }
        }

        return list;
    }

    public boolean contains ( long key )
    {
        int index = hash ( key ) & (table.length - 1);

        Entry entry = table[index];

        while ( entry != null )
        {
            if ( entry.getKey ( ) == key ) return true;

            entry = entry.next;
        }

        return false;
    }

    public long get ( long key )
    {
        // A missing key returns 0, which a caller cannot tell apart from a stored value of 0;
        // contains separates the two cases.
        int index = hash ( key ) & (table.length - 1);

        Entry entry = table[index];

        while ( entry != null )
        {
            if ( entry.getKey ( ) == key ) return entry.getValue ( );

            entry = entry.next;
        }

        return 0;
    }

    protected void rehash ( )
    {
        int oldCapacity = table.length;
        Entry[] oldMap = table;
        // Doubling keeps the length a power of two. Entries are relinked rather than reallocated,
        // and each is pushed to the head of its new bucket, so chain order can reverse.
        int newCapacity = oldCapacity << 1;
        Entry[] newMap = new Entry[newCapacity];

        // The threshold follows the new size; e.g. 128 buckets at 0.75 grow to 256 buckets with
        // threshold 192.
        threshold = (int) (newCapacity * loadFactor);
        table = newMap;

        for ( int i = 0; i < oldCapacity; i++ )
        {
            Entry oldEntry = oldMap[i];

            while ( oldEntry != null )
            {
                Entry e = oldEntry;

                oldEntry = oldEntry.next;

                int index = hash ( e.getKey ( ) ) & (newCapacity - 1);

                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    public void put ( long key, long value )
    {
        // Makes sure the key is not already in the hashtable.
        // 确保key 不在Hash表中
        int index = hash ( key ) & (table.length - 1);

        Entry entry = table[index];

        while ( entry != null )
        {
            // An existing key leaves its stored value unchanged, so put never overwrites; changing
            // a value needs remove followed by put.
            if ( entry.getKey ( ) == key ) return;
            else entry = entry.next;
        }

        // The check runs before the insert, so with 128 buckets the 97th distinct key triggers
        // rehash. The recursive call is needed because the bucket index computed above no longer
        // matches the resized table.
        if ( count >= threshold )
        {
            // 如果表中的数据超过门限，则重新进行哈希化
            rehash ( );

            put ( key, value );
        }
        else
        {
            // New entries are linked at the head of the bucket's chain.
            entry = new Entry ( key, value );

            entry.next = table[index];
            table[index] = entry;

            count++;
        }
    }

    private static int hash ( long key )
    {
        // Folds the high 32 bits into the low 32, so keys that differ only in the upper half can
        // still land in different buckets. The shifts and adds then spread those bits downward,
        // because callers keep only the low bits through the mask.
        int hash = (int) (key ^ (key >>> 32));

        hash += ~(hash << 9);
        hash ^= (hash >>> 14);
        hash += (hash << 4);
        hash ^= (hash >>> 10);

        return hash;
    }

    public boolean remove ( long key )
    {
        int index = hash ( key ) & (table.length - 1);

        Entry entry = table[index];
        Entry pre = null;

        while ( entry != null )
        {
            if ( entry.getKey ( ) == key )
            {
                // When the match is the chain head, there is no predecessor, so the bucket slot
                // itself is repointed.
                if ( pre != null ) pre.next = entry.next;
                else table[index] = entry.next;

                count--;
                return true;
            }
            else
            {
                pre = entry;
                entry = entry.next;
            }
        }

        return false;
    }

    public void clear ( )
    {
        // The table keeps its current length and only the entries are dropped, so a map enlarged
        // by rehash stays large.
        for ( int i = 0; i < table.length; i++ )
            table[i] = null;

        count = 0;
    }

    public int getTakeUpSize ( )
    {
        // Reports the bucket count, not the number of entries.
        return table.length;
    }

    private static class Entry
    {
        long key;

        long value;

        Entry next;

        Entry ( long key, long value )
        {
            this.key = key;
            this.value = value;
        }

        long getKey ( )
        {
            return key;
        }

        long getValue ( )
        {
            return value;
        }
    }

    public static void main ( String[] args )
    {
        Random rand = new Random ( );
        int count = (int) Math.pow ( 10, 7 );
        LongHashMap s = new LongHashMap ( );

        s.put ( 0, 100 );
        s.put ( 1, 0 );
    }
}
