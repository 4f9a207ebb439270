/*
 * Keeps nodes off the heap by serializing each one into a DataCache and storing only its key and
 * cache offset in a chained hash table. put writes the node through the map's single output stream
 * and records the offset. get, values and valueList read the bytes back through the single input
 * stream into a newly built Node each time. The table length is a power of two, so a bucket is
 * picked by masking the key with length minus one, and the table doubles once the entry count
 * reaches the threshold.
 */
package jet.dataengine8.olap.core.node;

import java.util.ArrayList;
import java.util.Arrays;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.LongArrayList;
import jet.dataengine8.util.dataswap.DataCache;

public class SwapedNodeHashMap  {

    /**
     * Bucket chain element holding the node key, where its serialized bytes start in the data
     * cache, and the next entry in the same bucket.
     */
    class Entry {
        long key;
        int cacheOffset;
        Entry next;

        public Entry(Entry entry) {
            this.key = entry.key;
            this.cacheOffset = entry.cacheOffset;
            this.next = entry.next;
        }

        public Entry(long hashCode) {
            this.key = hashCode;
        }
    }

    private static final ANode[] EMPTY_NODES = new ANode[0];

    private final CacheObjectOutputStream outputStream = new CacheObjectOutputStream(100);
    private final CacheObjectInputStream inputStream = new CacheObjectInputStream(100);

    private final transient DataCache dataCache;
    private final transient NodeMetaData metaData;

    private transient Entry[] table;

    transient int count;

    /**
     * Entry count at which the next new key triggers rehash, equal to table length times
     * loadFactor.
     */
    private int threshold;

    private float loadFactor;


    public SwapedNodeHashMap(DataCache dataCache, NodeMetaData metaData) {
        this(dataCache, metaData, 128, 0.75f);
    }

    public SwapedNodeHashMap(DataCache dataCache, NodeMetaData metaData, int initialCapacity) {
        this(dataCache, metaData, initialCapacity, 0.75f);
    }

    /**
     * Rounds the capacity up to a power of two so the mask in get and put can reach every bucket;
     * for example, initialCapacity 100 becomes 128 with a threshold of 96 at load factor 0.75.
     */
    SwapedNodeHashMap(DataCache dataCache, NodeMetaData metaData, int initialCapacity, float loadFactor) {
        if (initialCapacity <= 0 || loadFactor <= 0.0) {
            throw new IllegalArgumentException();
        }
        int capacity = 1;
        while (capacity < initialCapacity) {
            capacity <<= 1;
        }
        this.loadFactor = loadFactor;
        table = new Entry[capacity];
        threshold = (int) (capacity * loadFactor);
        Arrays.fill(table, null);
        this.dataCache = dataCache;
        this.metaData = metaData;
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }


    /**
     * The returned node is a freshly deserialized copy, so changing it has no effect on the map
     * until it is passed to put again.
     */
    public ANode get(long hashCode) throws DSException {
        int index = (int) (hashCode & (this.table.length - 1));
        Entry entry = this.table[index];
        while (entry != null) {
            if (entry.key == hashCode) {
                return readNode(entry);
            }
            entry = entry.next;
        }
        return null;
    }

    private ANode readNode(final Entry entry) throws DSException {
        final Node node = new Node(entry.key);
        this.inputStream.readFromDataCache(this.dataCache, entry.cacheOffset);
        node.read(metaData, inputStream);
        return node;
    }


    /**
     * Doubles the table and relinks the existing entries into their new buckets without touching
     * the data cache, since offsets stay valid; a key of 200 sits in bucket 72 of a 128 table and
     * moves to bucket 200 of a 256 table.
     */
    protected void rehash() {
        int oldCapacity = table.length;
        Entry[] oldMap = table;

        int newCapacity = oldCapacity << 1;
        Entry[] newMap = new Entry[newCapacity];

        threshold = (int) (newCapacity * loadFactor);
        table = newMap;

        for (int i = 0; i < oldCapacity; i++) {
            Entry entry = oldMap[i];
            while (entry != null) {
                Entry temp = entry;
                entry = entry.next;

                int index = (int) (temp.key & (newCapacity - 1));
                temp.next = newMap[index];
                newMap[index] = temp;
            }
        }
    }


    /**
     * The key must equal node.getKey() because readNode rebuilds the node from the stored key; an
     * existing key is overwritten by serializing the node again and pointing its entry at the new
     * bytes.
     */
    public void put(long hashCode, ANode node) throws DSException {
        if (node == null) {
            throw new NullPointerException();
        } else if (node.getKey() != hashCode) {
            throw new IllegalArgumentException();
        }
        int index = (int) (hashCode & (this.table.length - 1));
        Entry entry = this.table[index];
        while (entry != null) {
            if (entry.key == hashCode) {
                this.writeEntry(entry, node);
                return;
            }
            entry = entry.next;
        }

        // After growing, put is called again so the bucket index is recomputed for the larger
        // table.
        if (count >= threshold) {
            rehash();
            this.put(hashCode, node);
            return;
        } else {
            entry = new Entry(hashCode);
            this.writeEntry(entry, node);
            entry.next = this.table[index];
            this.table[index] = entry;
            count++;
        }
    }

    /**
     * The shared stream is refreshed before each node is written, and the position returned by
     * writeToDataCache becomes the entry's offset.
     */
    private void writeEntry(Entry entry, final ANode node) throws DSException {
        this.outputStream.refresh();
        node.write(this.metaData, this.outputStream);
        long bcodePtr = outputStream.writeToDataCache(this.dataCache);
        entry.cacheOffset = (int) bcodePtr;
    }

    public void remove(long hashCode) {
        int index = (int) (hashCode & (this.table.length - 1));
        Entry entry = this.table[index];
        Entry prev = null;
        while (entry != null) {
            if (entry.key == hashCode) {
                if (prev != null) {
                    prev.next = entry.next;
                } else {
                    this.table[index] = entry.next;
                }
                count--;
            }
            prev = entry;
            entry = entry.next;
        }
    }

    /**
     * Only drops the entries; the table keeps its current size and nothing is removed from the
     * data cache.
     */
    public void clear() {
        for (int index = 0; index < this.table.length; index++) {
            this.table[index] = null;
        }
        this.count = 0;
    }

    @Override
    public Object clone() {
        // Entries are copied, but their offsets still point at the same bytes in the same data
        // cache, so both maps read identical data; inserting at the head of each bucket reverses
        // chain order.
        SwapedNodeHashMap newMap = new SwapedNodeHashMap(this.dataCache, this.metaData, this.table.length, this.loadFactor);
        Entry[] arrayEntry = this.table;
        for (int i = 0, length = arrayEntry.length; i < length; i++) {
            Entry entry = arrayEntry[i];
            while (entry != null) {
                Entry newEntry = new Entry(entry);
                newEntry.next = newMap.table[i];
                newMap.table[i] = newEntry;
                entry = entry.next;
            }
        }
        newMap.count = this.count;
        return newMap;
    }


    /**
     * Returns null, not an empty list, when the map is empty.
     */
    public LongArrayList keys() {
        LongArrayList keys = null;
        if (this.count != 0) {
            keys = new LongArrayList(this.count);
            for (int i = 0; i < this.table.length; i++) {
                Entry entry = this.table[i];
                while (entry != null) {
                    keys.add(entry.key);
                    entry = entry.next;
                }
            }
        }
        return keys;
    }


    /**
     * An empty map returns the shared zero-length array; otherwise each entry is deserialized into
     * its own node, in bucket order.
     */
    public ANode[] values() throws DSException {
        if (this.count == 0) {
            return EMPTY_NODES;
        }
        int index = 0;
        ANode[] values = new ANode[this.count];
        for (int i = 0; i < this.table.length; i++) {
            Entry entry = this.table[i];
            while (entry != null) {
                values[index++] = readNode(entry);
                entry = entry.next;
            }
        }
        return values;
    }

    public ArrayList valueList()  throws DSException {
        ArrayList values =  new ArrayList(this.count);
        for (int i = 0; i < this.table.length; i++) {
            Entry entry = this.table[i];
            while (entry != null) {
                values.add(readNode(entry));
                entry = entry.next;
            }
        }
        return values;
    }

}
