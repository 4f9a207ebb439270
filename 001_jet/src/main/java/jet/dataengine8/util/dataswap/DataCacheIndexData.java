package jet.dataengine8.util.dataswap;

import com.mirevo.dataservice.util.dataswap.IIndexKeyMaker;

import java.util.Comparator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * a sorted disk cache, to handle some very very big dataset
 */
class DataCacheIndexData
{
	/**
	 *  The name of this index
	 */
	private String name = null;
	/**
	 *  the key maker for this index
	 */
	private IIndexKeyMaker keyMaker = null;
	/**
	 * the disk cache to store the sorted data
	 */
	private VariableLengthDC dataStore = null;
	/**
	 * the attributes of the disk caches
	 */
	private CacheAttributes cacheAttributes = null;
	/**
	 * a byte buffer
	 */
	private byte[] keyBuffer = new byte[100];
	/**
	 *  used to store the data read from the temp file in the merge stage
	 */
	private Object[] results;
	/**
	 * the value returned by the last write in the merge stage
	 */
	private int lastWrittenLength;
	/**
	 *  the count of the entries
	 */
	private int entryCount = 0;
	/**
	 * each chunk contains 100K values
	 */
	private int chunkSize = 100000;
	/**
	 * runs in the temp file
	 */
	private int runCount = 0;
	/**
	 *  entry number int each run
	 */
	private int[] runLengths;
	/**
	 * used in the merge stage, to find the minimum value
	 */
	private int[] heap;
	/**
	 * true if have only one run,not need the merge stage
	 */
	private boolean singlePass;
	boolean initialized = true;
	/**
	 * the current read position of each run in the merge stage
	 */
	private int[] runPositions;
	/**
	 * store the mapping between the key and value
	 */
	private TreeMap pending;
	/**
	 * the max key value
	 */
	static final Object MAX_SENTINEL = new Object();
	/**
	 * the min key value
	 */
	static final Object MIN_SENTINEL = new Object();
	/**
	 * store the result read the temp file
	 */
	private DataResult currentResult;
	/**
	 * the comparator to compare to keys
	 */
	private MyCompKey keyComparator;
	/**
	 *  to compare the key
	 */
	private Comparator comparator;
	/**
	 * Compares 2 keys together based on the specified comparitor
	 */
	private class MyCompKey implements Comparator
	{
		/**
		 * to compare the two objects
		 */
		Comparator delegate = null;
		
		MyCompKey(Comparator comparator)
        {
            delegate = comparator;
        }
		
        /* (non-Javadoc)
         * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
         */
        public int compare(Object o1, Object o2)
        {
            // The sentinels are tested before the delegate is used, so an exhausted run
            // (MAX_SENTINEL) sorts after every real key and the heap filler (MIN_SENTINEL) sorts
            // before it.
            if(o1 == MAX_SENTINEL)
            {
                return 1;
            }
            if(o1 == MIN_SENTINEL)
            {
                return -1;
            }
            if(o2 == MAX_SENTINEL)
            {
                return -1;
            }
            if(o2 == MIN_SENTINEL)
            {
                return 1;
            } else
            {
                // Only reached when both sides are DataResult objects, since a sentinel on either
                // side returns above.
                return delegate.compare(((DataResult)o1).key, ((DataResult)o2).key);
            }
        }
    }
	
	/**
	 * store the key/value pair
	 *
	 */
	class DataResult
	{
		/**
		 * the key
		 */
		Object key;
		/**
		 * the value
		 */
		int[] values;
		/**
		 *  the number of values
		 */
		int size;
		/**capacity*/
		int capacity;

		DataResult()
		{
			key = null;
			values = new int[1];
			size = 0;
			capacity = 1;
		}

		/**
		 * @param flag true to return a new array with the value count in front of the values
		 * @return the values
		 */
		int[] toArray(boolean flag)
		{
			if(flag)
			{
				// The count goes in slot 0 so that decodeEntry can tell how many ints come before
				// the key bytes; for size 2 the array is {2, v0, v1}.
				int[] ai = new int[size + 1];
				ai[0] = size;
				for(int i = 1; i <= size; i++)
                {
                    ai[i] = values[i - 1];
                }

				return ai;
			} else
			{
				// Returns the backing array itself, which may be longer than size after setValues.
				return values;
			}
		}

		void addAll(int[] ai)
		{
	        for (int i : ai) {
	            add(i);
	        }
		}

		void add(int i)
		{
			// Capacity grows by exactly one slot, so n adds copy about n*n/2 ints in total.
			if(size >= capacity)
			{
				capacity = size + 1;
				int[] ai = new int[capacity];
				for(int j = 0; j < size; j++)
                {
                    ai[j] = values[j];
                }

				ai[size++] = i;
				values = ai;
			} else
			{
				values[size++] = i;
			}
		}

		void setValues(int[] ai)
		{
			values = ai;
		}

		void reset()
		{
			key = null;
			values = new int[1];
			size = 0;
			capacity = 1;
		}
	}

	
	
	/**
	 * @param rowIds
	 * @param keyMaker1
	 * @param comparator
	 * @param name
	 */
	DataCacheIndexData(int[] rowIds, IIndexKeyMaker keyMaker1, Comparator comparator, String name)
    {
		this.name = name;
        keyComparator = new MyCompKey(comparator);
        this.comparator = comparator;
        pending = new TreeMap(comparator);
        this.keyMaker = keyMaker1;
        cacheAttributes = new CacheAttributes();
        cacheAttributes.setMemoryCacheSize(150);
        dataStore = new VariableLengthDC(cacheAttributes);
        currentResult = new DataResult();
        
        int chunkCount = 0;
        // Rounds up: 250000 rows with a chunk of 100000 give 3 chunks, and 200000 rows give 2.
        if (rowIds.length %chunkSize != 0)
        {
        	chunkCount = (rowIds.length/chunkSize + 1); 
        }else
        {
        	chunkCount = rowIds.length/chunkSize;
        }
        runLengths = new int[chunkCount];
        heap = new int[chunkCount];
        runPositions = new int[chunkCount];
        // With a single run the entries are already sorted in dataStore, so the merge and the
        // second cache are skipped.
        singlePass = loadChunks(rowIds);
        if(!singlePass)
        {
        	VariableLengthDC vCache = new VariableLengthDC(cacheAttributes);
        	merge(vCache);
        	// The run cache is closed only after the merge, because merge reads every run from it
        	// through readEntry.
        	dataStore.close();
        	dataStore = vCache;
        }
        
        //Empty this stuff, its done with
        keyBuffer = null;
        runPositions = null;
        runLengths = null;
        results = null;
        heap = null;
    }

	/**
	 * @param rowIds
	 * @return true if all rows fit into a single run
	 */
	private boolean loadChunks(int[] rowIds)
	{
		int length = rowIds.length;
		int lastNdx = 0;
		int nextNdx = chunkSize;
		do
		{
			// Clamps the last chunk to the row count, so 250000 rows end with a chunk from 200000
			// to 250000.
			if(nextNdx - length > 0)
            {
                nextNdx = length;
            }
			for (int i = lastNdx; i < nextNdx; i++)
			{
				keyMaker.setReference(i);
				// Rows whose keys compare equal under the comparator share one DataResult, so each
				// key is written once per run with all its row ids.
				DataResult dc = (DataResult)pending.get(keyMaker.getIndexKey());
				if (dc == null)
				{
					DataResult dcNew = new DataResult();
					dcNew.key = keyMaker.getIndexKey();
					dcNew.add(i);
					pending.put(dcNew.key, dcNew);
				} else
				{
					dc.add(i);
				}
			}

			// One chunk that holds every row is flushed without recording a run length, which is
			// what lets the caller skip merging.
			if(nextNdx == length && runCount == 0)
			{
				flush(pending, dataStore);
				return true;
			}
			flush(pending, dataStore);
			// runLengths holds the number of distinct keys in each run, which merge uses to find
			// where each run starts and ends.
			runLengths[runCount++] = entryCount;
			entryCount = 0;
			if(nextNdx == length)
			{
				return false;
			}
			lastNdx = nextNdx;
			nextNdx += chunkSize;
		} while(true);
	}

	/**
	 * @return cache
	 */
	VariableLengthDC getStore()
	{
		return dataStore;
	}

	/**
	 * @return comparator
	 */
	Comparator getComparator()
	{
		return comparator;
	}

	/**
	 * @return String
	 */
	String getName()
	{
		return name;
	}

	/**
	 * @return IIndexKeyMaker
	 */
	IIndexKeyMaker getIndexKeyMaker()
	{
		return keyMaker;
	}

	/**
	 * writes all pending entries to the cache and clears the map
	 * @param treemap
	 * @param cache
	 */
	private void flush(TreeMap treemap, VariableLengthDC cache)
	{
		// TreeMap iteration is in comparator order, so each flushed run is sorted by key.
		for (Map.Entry entry : (Set<Map.Entry>) treemap.entrySet())
		{
			writeEntry(cache, entry.getKey(), ((DataResult)entry.getValue()).toArray(true));
			entryCount++;
		}

		treemap.clear();
	}

	/**
	 * @param cache
	 * @param obj
	 * @param ai
	 * @return int
	 */
	private int writeEntry(VariableLengthDC cache, Object obj, int[] ai)
	{
		byte abyte0[] = keyMaker.convertIndexKeyToByteArray(obj);
		// Each int takes 4 bytes; the record is the int block (count first) followed by the key
		// bytes.
		int i = ai.length * 4;
		int j = abyte0.length + i;
		// The buffer only grows, so it keeps the largest record size seen.
		if(keyBuffer.length < j)
		{
			keyBuffer = new byte[j];
		}
		PoolTools.writeInts(ai, keyBuffer, 0);
		System.arraycopy(abyte0, 0, keyBuffer, i, abyte0.length);
		int k = cache.append(keyBuffer, 0, j);
		return k;
	}

	/**
	 * merges the sorted runs into the given cache
	 * @param cache
	 */
	private void merge(VariableLengthDC cache)
	{
		// The extra slot at index runCount holds MIN_SENTINEL for buildHeap.
		results = new Object[runCount + 1];
		int[] ai = new int[runPositions.length];
		int last = 0;
        int step=1;
		for(int i = 0; i < runCount; i++)
		{
			// Record positions start at 1 and runs are stored back to back: with run lengths 5 and
			// 3 the runs begin at 1 and 6.
			if(i == 0)
			{
				runPositions[i] = 1;
				ai[i] = 1;
			} else
			{
				last += runLengths[i - 1];
				runPositions[i] = last + 1;
				ai[i] = last + 1;
			}
			readEntry(runPositions[i]);
			results[i] = currentResult;
			// A new object is needed because readEntry refills currentResult, and each run must
			// keep its own head entry.
			currentResult = new DataResult();
		}

		buildHeap();
		DataResult dcOut = new DataResult();
		// The smallest head starts the output entry; equal keys from later reads are appended to
		// it before it is written.
		dcOut.key = ((DataResult)results[heap[0]]).key;
		dcOut.addAll(((DataResult)results[heap[0]]).toArray(false));
		while(results[heap[0]]!= MAX_SENTINEL)
		{
			runPositions[heap[0]]+=step;
			// A run is marked exhausted once its position has moved past its last record;
			// MAX_SENTINEL then keeps it at the bottom of the heap.
			if(runPositions[heap[0]] - ai[heap[0]] == runLengths[heap[0]])
            {
                results[heap[0]] = MAX_SENTINEL;
            } else
			{
				readEntry(runPositions[heap[0]]);
				results[heap[0]] = currentResult;
				currentResult = new DataResult();
			}
			siftDown(heap[0]);
			// Equal keys coming from different runs are combined into one output entry.
			if(keyComparator.compare(dcOut, results[heap[0]]) == 0)
			{
				dcOut.addAll(((DataResult)results[heap[0]]).toArray(false));
				continue;
			}

			lastWrittenLength = writeEntry(cache, dcOut.key, dcOut.toArray(true));
			dcOut.reset();
			// After the last run is exhausted the head is MAX_SENTINEL, so the loop ends with
			// nothing further to start.
			if(results[heap[0]] instanceof DataResult)
			{
				dcOut.key = ((DataResult)results[heap[0]]).key;
				dcOut.addAll(((DataResult)results[heap[0]]).toArray(false));
			}
		}
		return;
	}

	/**
	 * moves the run i through the heap, leaving the run with the smallest key at heap[0]
	 * @param i
	 */
	private void siftDown(int i)
	{
		// Heap slots are walked from the leaf position of run i up to slot 1. The smaller key
		// moves upward and the larger one stays in the slot, so slot 0 ends up with the smallest
		// key.
		int temp = (i + runCount) / 2;
		for(; temp > 0; temp /= 2)
		{
			if(keyComparator.compare(results[i], results[heap[temp]]) > 0)
			{
				int j = i;
				i = heap[temp];
				heap[temp] = j;
			}
			heap[0] = i;
		}
		return;
	}

	/**
	 * initializes the heap with the first entry of each run
	 */
	private void buildHeap()
	{
		results[runCount] = MIN_SENTINEL;
		for(int i = 0; i < runCount; i++)
		{
			// Every slot starts at the MIN_SENTINEL index, so the first siftDown passes always
			// displace it.
			heap[i] = runCount;
		}
		for(int i = runCount - 1; i >= 0; i--)
		{
			siftDown(i);
		}
	}

	/**
	 * @param i
	 * @return DataResult
	 */
	private DataResult decodeEntry(int i)
	{
		currentResult.reset();
		int j = PoolTools.readInt(keyBuffer, 0);
		// Record layout: count j, then j ints, then the key bytes, which fill the rest of the i
		// bytes read.
		int ai[] = PoolTools.readInts(keyBuffer, 4, j * 4);
		Object obj = keyMaker.convertByteArrayToIndexKey(keyBuffer, 4 + j * 4, i - (4 + j * 4));
		currentResult.key = obj;
		currentResult.setValues(ai);
		return currentResult;
	}

	/**
	 * @param i
	 * @return DataResult
	 */
	DataResult readEntry(int i)
	{
		int j = dataStore.read(i, 0, keyBuffer);
		// A read that fills the whole buffer may have been cut short, so the buffer is doubled and
		// the rest is read until a read comes back shorter.
		while(j == keyBuffer.length) 
		{
			byte abyte0[] = new byte[doubleSize(keyBuffer.length)];
			for(int k = 0; k < j; k++)
            {
                abyte0[k] = keyBuffer[k];
            }

			j += dataStore.read(i, j, abyte0, j, abyte0.length - j);
			keyBuffer = abyte0;
		}
		return decodeEntry(j);
	}

	/**
	 * @param i
	 * @return the size
	 */
	static int doubleSize(int i)
	{
		return (int)(2.0F * i);
	}

	/**
	 * release the cache
	 */
	void release()
	{
		dataStore.close();
		dataStore = null;
	}
}
