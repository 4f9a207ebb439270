/*
 * Reads a sorted index stored as records 1 to count in a VariableLengthDC, each laid out as an int
 * n, then n int row references, then the key bytes. getRefSet finds a key by binary search, and
 * next walks the records in either order. Both move the same cursor, so a lookup resets any
 * iteration in progress.
 */
package jet.dataengine8.util.dataswap;

import com.mirevo.dataservice.util.dataswap.IDataCacheIndex;
import com.mirevo.dataservice.util.dataswap.IIndexKeyMaker;

import java.util.Comparator;

public class DataCacheIndex implements IDataCacheIndex{

	private boolean ascending = true;
	/**
	 * Read buffer that is grown on demand and kept for later reads.
	 */
	private byte[] compare = new byte[100];
	private int cursor = 1;
	private int high;
	private int count;
	
	
	private String name = null;
	private VariableLengthDC store = null;
	private Comparator comparator = null;
	private IIndexKeyMaker keyMaker = null;

	DataCacheIndex(DataCacheIndexData index) {
		name = index.getName();
		store = index.getStore();
		count = store.size();
		comparator = index.getComparator();
		keyMaker = index.getIndexKeyMaker();
	}

	public String getName() {
		return name;
	}

	// binary search over the sorted index entries
	public int[] getRefSet(Object key) {
		cursor = 1;
		high = count;
		
		if(high < 1)
			return null;
		
		
		while (cursor <= high) {
			int mid;
			// Shift binds looser than plus, so this is (cursor + high) / 2; for cursor 1 and high
			// 10, mid is 5.
			mid = cursor + high >> 1;
			if(mid == 0)
				mid = 1;
			Object compareValue;
			int read = store.read(mid, 0, compare);	
			// A full buffer may mean the record is longer, so it is grown with doubleSize and
			// reading continues from the bytes already held.
			while(read == compare.length) {
				byte[] data = new byte[DataCacheIndexData.doubleSize(compare.length)];
				for (int k = 0; k < read; k++)
					data[k] = compare[k];					
				read += store.read(mid, read, data, read, data.length - read);
				compare = data;
			}
			// The key starts after the header: with n = 3, the references fill bytes 4 to 15 and
			// the key begins at byte 16.
			int start = PoolTools.readInt(compare, 0) * 4 + 4;
			compareValue = keyMaker.convertByteArrayToIndexKey(compare, start, read - start);
			int comp = comparator.compare(compareValue, key);
			if (comp < 0) // the compared value less than the search key
				cursor = mid + 1;
			else if (comp > 0)//the compared value great than the search key
				high = mid - 1;
			else {
				return  PoolTools.readInts( compare, 4, start - 4);			
			}	
		}
		return null;
	}
	
	int[] readRefSet(int mid)
	{
		int read = store.read(mid, 0, compare);	
		while(read == compare.length) {
			byte[] data = new byte[DataCacheIndexData.doubleSize(compare.length)];
			for (int k = 0; k < read; k++)
				data[k] = compare[k];					
			read += store.read(mid, read, data, read, data.length - read);
			compare = data;
		}
		int byteEnd = PoolTools.readInt( compare, 0)*4;
		int [] rows = PoolTools.readInts( compare, 4, byteEnd);
		return rows;
	}
	

	public boolean hasNext() {
		if(count < 1)
			return false;
		return cursor <= count;
	}

	public Object next() {
		if (ascending)
			return readRefSet(cursor++);
		else {
			// Descending order maps cursor 1 to record count, cursor 2 to count - 1, and so on.
			int t=cursor++;
			return readRefSet(count-(t-1));
		}
	}

	public void setAscending(boolean isAscending) {
		this.ascending = isAscending;
	}
	
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
