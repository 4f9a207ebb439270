/*
 * Builds a sorted, grouped index over rows 0 to referenceSet.length - 1 during construction. Rows
 * whose keys the comparator finds equal are gathered in a TreeMap and flushed in key order as
 * records holding a count, the references and the key bytes. Up to 100000 rows form one chunk. A
 * single chunk is written straight to storage; several chunks become sorted runs that a loser-tree
 * merge combines into new storage, joining equal keys across runs.
 */
package com.mirevo.dataservice.util.dataswap;

import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

class DataCacheIndexData {
	private String name = null;
    
    private IIndexKeyMaker keyMaker = null;

    private VariableLengthDC storage = null;

    private CacheAttributes attributes = null;

    private byte[] buffer = new byte[100];

    /**
     * Current head entry of each run during the merge, plus a sentinel slot at index chunkCount.
     */
    private Object[] slots;

    private int written;

    private int chunkEntries = 0;

    private int chunkSize = 100000;

    private int chunkCount = 0;

    private int[] chunkEntrySize;

    /**
     * Loser tree over slots: loser[0] holds the run with the smallest head, and loser[1] onward
     * hold the losers at inner nodes.
     */
    private int[] loser;

    private boolean doExternalSort;
    
    boolean enabled = true;
    
    private int[] cursor;

    private TreeMap groups;

    /**
     * MAX_MARK fills the slot of an exhausted run and MIN_MARK the sentinel slot; MyCompKey tests
     * both by identity.
     */
    static final Object MAX_MARK = new Object();
    
    static final Object MIN_MARK = new Object();
    
    /**
     * Scratch entry filled by decodeEntry; a caller that keeps it must put a new DataResult in its
     * place before the next load.
     */
    private DataResult current;
    
    private MyCompKey comp;
    
    private Comparator comparator;
    
    private class MyCompKey implements Comparator {
         Comparator delegate = null;
         
        MyCompKey(Comparator delegate) {
		  this.delegate = delegate;
        }
        
        /**
         * Marks are tested on a first, so MAX_MARK ranks above anything and MIN_MARK below it;
         * DataResult keys are compared only when neither side is a mark.
         */
        public int compare(Object a, Object b) {
		  if (a == MAX_MARK) {
		    return 1;
		  } else if (a == MIN_MARK) {
		    return -1;
		  } else if (b == MAX_MARK) {
		    return -1;
		  } else if (b == MIN_MARK) {
		    return 1;
		  }
		  return delegate.compare(((DataResult) a).key, ((DataResult) b).key);
        }
     }
    
    class DataResult {
    	Object key = null;

        int[] refSet = new int[1];

        int cursor = 0;

        int refSetSize = 1;
        
        DataResult() {
            
        }
        
        /**
         * With appendSize the count comes first, so refs 4 and 9 give [2, 4, 9]; without it refSet
         * itself is returned, which is exact because add keeps its length equal to cursor and
         * decoded entries get an exact array through setRefSet.
         */
        int[] toArray(boolean appendSize) {
            if (appendSize) {
                int[] result = new int[cursor + 1];
                result[0] = cursor;
                for (int i = 1; i <= cursor; i++) {
                    result[i] = refSet[i - 1];
                }
                return result;
            } else {
                return refSet;
            }
        }
        
        void addAll(int[] vals) {
            int size = vals.length;
            for (int i = 0; i < size; i++) {
                add(vals[i]);
            }
        }

        void add(int val) {
            if (cursor >= refSetSize) {
            	refSetSize = cursor + 1;
                int[] nr = new int[refSetSize];
                for (int i = 0; i < cursor; i++) {
                    nr[i] = refSet[i];
                }
                nr[cursor++] = val;
                refSet = nr;
            } else {
            	refSet[cursor++] = val;
            }
        }

        void setRefSet(int[] refSet) {
        	this.refSet = refSet;
        }

        void reset() {
        	this.key = null;
            this.refSet = new int[1];
            this.cursor = 0;
            this.refSetSize = 1;
        }
    }
    
    DataCacheIndexData(int[] referenceSet, IIndexKeyMaker keyMaker, Comparator comparator,
        String indexName) {
        name = indexName;
        comp = new MyCompKey(comparator);
        this.comparator = comparator; 
        // The map uses the caller's comparator, so keys it treats as equal share one group even
        // when they are different objects.
        groups = new TreeMap(comparator);
        this.keyMaker = keyMaker; 
        attributes = new CacheAttributes();
        attributes.setMemoryCacheSize(150);
        storage = new VariableLengthDC(attributes);
        current = new DataResult();
        // One chunk slot per started block of chunkSize rows: 250000 rows need 3, 200000 need 2
        // and 0 rows need none.
        if (referenceSet.length % chunkSize != 0) {
            chunkEntrySize = new int[(referenceSet.length / chunkSize) + 1];           
        } else {
            chunkEntrySize = new int[referenceSet.length / chunkSize];            
        }
        
        
        loser = new int[chunkEntrySize.length];
        
        cursor = new int[chunkEntrySize.length];
        doExternalSort = buildChunks(referenceSet);

        // All runs were appended to storage; the merge writes to a separate store, which replaces
        // the run store once that is closed.
        if (doExternalSort) {
            VariableLengthDC target = new VariableLengthDC(attributes);
            mergeChunks(target);
            storage.close();
            storage = target;
        }

        buffer = null;
        cursor = null;
        chunkEntrySize = null;
        slots = null;
        loser = null;

    }

    /**
     * Returns false when all rows fit in the first chunk, leaving storage final; otherwise writes
     * one sorted run per chunk and returns true.
     */
    private boolean buildChunks(int[] referenceSet) {
        int entryNum = referenceSet.length;
        int entryCount = chunkSize;
        int beginIndex = 0;

        while (true) {
            // endIndex is the smaller of the running chunk limit and the row count, so 250000 rows
            // give chunks ending at 100000, 200000 and 250000.
            int endIndex = ((entryCount - entryNum) > 0) ? entryNum : entryCount;
            for (int i = beginIndex; i < endIndex; i++) {                
                // A row is identified by its position i, which is what setReference receives and
                // what the group records; the values held in referenceSet are not read.
                keyMaker.setReference(i);
            	DataResult res = ((DataResult) groups.get(keyMaker.getIndexKey()));
            	if (res == null) {
            		res = new DataResult();
            		res.key =keyMaker.getIndexKey();
            		res.add(i);
            		groups.put(res.key, res);
            	} else {
            		res.add(i);
            	}
            }

            if ((endIndex == entryNum) && (chunkCount == 0)) {
                flushGroups(groups, storage);
                return false;
            } else { // external sort
                flushGroups(groups, storage);
                // Each run's group count is recorded so mergeChunks can find where each run starts
                // in the shared storage.
                chunkEntrySize[chunkCount++] = chunkEntries;
                chunkEntries = 0;

                if (endIndex != entryNum) {
                    beginIndex = endIndex;
                    entryCount += chunkSize;
                } else {
                    break;
                }
            }
        }
        return true;
    }

    VariableLengthDC getStorage() {
        return storage;
    }
  
    Comparator getComparator() {
        return comparator;
    }
    
    String getName() {
        return name;
    }
    
    IIndexKeyMaker getKeyMaker() {
        return keyMaker;
    }

    private void flushGroups(TreeMap groups, VariableLengthDC storage) {
    	for (Iterator iter = groups.entrySet().iterator(); iter.hasNext(); ) {
    		Map.Entry pair = (Map.Entry) iter.next();
    		writeGroup(storage, pair.getKey(), ((DataResult) pair.getValue()).toArray(true));
    		chunkEntries++;
    	}

    	groups.clear();
    }

    private int writeGroup(VariableLengthDC target, Object indexKey, int[] refSet) {
        byte[] groupKey = keyMaker.convertIndexKeyToByteArray(indexKey);
        int[] b = refSet;
        int refSetLen = b.length * 4;

        int expectedLen = groupKey.length + refSetLen;
        if (buffer.length < expectedLen) {
            buffer = new byte[expectedLen];
        }

        PoolTools.writeInts(b, buffer, 0);
        System.arraycopy(groupKey, 0, buffer, refSetLen, groupKey.length);

        return target.writeRecord(InnerTypes.BYTES, buffer, 0, expectedLen);
    }

    private void mergeChunks(VariableLengthDC target) {
        local: {
            slots = new Object[chunkCount + 1];

            int[] initCursor = new int[cursor.length];
            int cursorOffset = 0;
            int step = 1;
            // Runs occupy consecutive positions, so each starts one past the total of the earlier
            // run sizes: sizes 40, 35 and 20 start at 1, 41 and 76.
            for (int i = 0; i < chunkCount; i++) {
                if (i == 0) {
                    cursor[i] = 1;
                    initCursor[i] = 1;
                } else {
                    cursorOffset += chunkEntrySize[i -1];
                    cursor[i] = cursorOffset + 1;
                    initCursor[i] = cursorOffset + 1;
                }
                loadEntry(cursor[i]);
                slots[i] = current;
                // loadEntry reuses current, so a new one is needed or the next load would
                // overwrite this slot's entry.
                current = new DataResult();
            }

            buildHeap();

            DataResult group = new DataResult();
            group.key = ((DataResult) slots[loser[0]]).key;
            group.addAll(((DataResult) slots[loser[0]]).toArray(false));

            while (true) {
                if (slots[loser[0]] == MAX_MARK)
                    break local;

                cursor[loser[0]] += step;
                // A run is spent once its cursor has moved past as many records as the run holds.
                if (cursor[loser[0]] - initCursor[loser[0]] == chunkEntrySize[loser[0]]) {
                    slots[loser[0]] = MAX_MARK;
                } else {
                    loadEntry(cursor[loser[0]]);
                    slots[loser[0]] = current;
                    current = new DataResult();
                }

                siftDown(loser[0]);
                // A different winner, including MAX_MARK, ends the group, which is then written
                // with its merged references; equal keys from other runs are appended instead.
                if (comp.compare(group, slots[loser[0]]) != 0) {
                	written = writeGroup(target, group.key, group.toArray(true));
                    group.reset();
                    if (slots[loser[0]] instanceof DataResult) {
                    	group.key =((DataResult) slots[loser[0]]).key;
                    	group.addAll(((DataResult) slots[loser[0]]).toArray(false));
                    }
                } else {
                	group.addAll(((DataResult) slots[loser[0]]).toArray(false));
                }

            }
        }
    }

    private void siftDown(int pos) {
        // Walks from the leaf's parent to the root; at each node the larger entry stays as loser
        // and the smaller moves upward, ending in loser[0].
        for (int i = ((pos + chunkCount) / 2); i > 0; i = i / 2) {
            if (comp.compare(slots[pos], slots[loser[i]]) > 0) {
                int tmp = pos;
                pos = loser[i];
                loser[i] = tmp;
            }
            loser[0] = pos;
        }
    }

    private void buildHeap() {
        // Every node starts pointing at the MIN_MARK slot, which compares below every entry, so
        // feeding the leaves in reverse pushes the sentinel out and leaves the true minimum in
        // loser[0].
        slots[chunkCount] = MIN_MARK;
        for (int i = 0; i < chunkCount; i++) {
            loser[i] = chunkCount;
        }
        for (int i = chunkCount - 1; i >= 0; i--) {
            siftDown(i);
        }
    }

    private DataResult decodeEntry(int recordLen) {

        current.reset();
        
        byte[] b = buffer;
        int refSetLen = PoolTools.readInt(b, 0);
        int[] refSet = PoolTools.readInts(b, 4, refSetLen * 4);

        // The key bytes are what remains after the 4-byte count and 4 bytes per reference; a
        // 30-byte record with 2 references leaves 18 key bytes.
        int keyPartLen = recordLen - (4+ refSetLen * 4);

        Object key = keyMaker.convertByteArrayToIndexKey(b, 4 + refSetLen * 4, keyPartLen);

        current.key =key;
        current.setRefSet(refSet);
        return current;
    }

    DataResult loadEntry(int pos) {    	
        int len  = storage.readRecord(InnerTypes.BYTES, pos, 0, buffer);        
        
        // grow the buffer until the whole record fits
        while (len == buffer.length) {
            byte[] b = new byte[grownSize(buffer.length)];
            for (int i = 0; i < len; i++) {
                b[i] = buffer[i];
            }        
            len = len + storage.readRecord(InnerTypes.BYTES, pos, len, b, len, b.length - len);        
            buffer = b;        
        }

        return decodeEntry(len);
    }

    static int grownSize(int a) {
        return (int) (2.0F * a);
    }
    
    void release() {
    	// Closes this index's storage; DataCache calls it when dropping the index.
    	storage.close();
        storage=null;
    }
}
