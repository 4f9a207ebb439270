/*
 * Builds a DataCacheIndex over 250000 rows whose key is the row number modulo 1000, then walks it
 * with hasNext and next. Each call to next is expected to return the array of row numbers sharing
 * the next key, in ascending key order, so key counts up by one per call. A BitSet checks that no
 * row appears twice and that every row appears once.
 */
package jet.dataengine8.util.dataswap;

import static org.junit.jupiter.api.Assertions.*;

import java.util.BitSet;

import com.mirevo.dataservice.util.dataswap.IIndexKeyMaker;

import org.junit.jupiter.api.Test;

class DataCacheIndexDataTest {

	@Test
	void indexOverSeveralRunsHoldsEveryRowOnceInKeyOrder() {
		// Each of the 1000 keys covers 250 rows.
		int rows = 250000;
		// The key maker holds state: setReference picks the row, and getIndexKey then returns that
		// row's key, so the two calls must come in that order.
		IIndexKeyMaker keys = new IIndexKeyMaker() {
			int row;
			public void setReference(int rowIndex) { row = rowIndex; }
			public Object getIndexKey() { return Integer.valueOf(row % 1000); }
			// Keys are stored as four bytes written by PoolTools.writeInts and read back with
			// readInt at the given offset, so the two must agree on byte layout.
			public byte[] convertIndexKeyToByteArray(Object key) { byte[] b = new byte[4]; PoolTools.writeInts(new int[] { (Integer) key }, b, 0); return b; }
			public Object convertByteArrayToIndexKey(byte[] buf, int offset, int len) { return Integer.valueOf(PoolTools.readInt(buf, offset)); }
		};
		// The key maker ignores the contents of the int array and uses only the row index; keys
		// compare as Integers.
		DataCacheIndex index = new DataCacheIndex(new DataCacheIndexData(new int[rows], keys, (a, b) -> ((Integer) a).compareTo((Integer) b), "byKey"));
		BitSet seen = new BitSet();
		int key = 0;
		while (index.hasNext()) {
			int[] refs = (int[]) index.next();
			for (int r : refs) {
				assertFalse(seen.get(r));
				// The rows returned by the call for a given key must leave that remainder. For
				// example, the fourth call (key 3) returns rows 3, 1003, 2003 and so on.
				assertEquals(key, r % 1000);
				seen.set(r);
			}
			key++;
		}
		assertEquals(rows, seen.cardinality());
	}
}
