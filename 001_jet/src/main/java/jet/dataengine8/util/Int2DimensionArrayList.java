/*
 * Keeps ints in fixed 32-slot rows held by an outer array, so growing reallocates only the outer
 * array and appends new rows while the existing rows stay in place. Position p lives at row p/32,
 * column p%32, and count marks how many positions are used. Sorting, intersection and merging
 * first flatten the rows with getIntArray and hand the result to a new OneDimensionIntArrayList.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;

import java.util.Arrays;

public class Int2DimensionArrayList implements IntList {
	private int count;
	private transient int[][] data;
	private int growthThreshold = 1;
	
	public Int2DimensionArrayList(){
		this(32);
	}
	
	public Int2DimensionArrayList(final int initSize){
		// Rounds up to whole rows, e.g. 70 gives 2 + 1 = 3 rows; zero still gets one row.
		int size = (initSize >> 5) + (((initSize & 31)!=0)?1:0);
		if(size==0){
			size++;
		}
		data = new int[size][32];
	}

	public boolean add(int o) {
		grow(count + 1);
		data[ count / 32][ count % 32] = o;
		count++;
		return true;
	}

	public int remove(int o) {
		throw new UnsupportedOperationException();
	}

	public int[] getIntArray() {
		int[] rtn = new int[count];
		int len = (count < 32)?count:32;
		int offset = 0;
		int row = 0;
		while(len > 0){
			System.arraycopy(data[row], 0, rtn, offset, len);
			offset += len;
	        // After the first row, each pass copies a full row of 32 or whatever remains; the loop
	        // ends when nothing is left, so count 0 returns an empty array.
	        len = ((count - offset) < 32)?(count - offset):32;
			row++;
		}
		return rtn;
	}

	public IntList sort() {
		int[] array = getIntArray();
		Arrays.sort(array);
		IntList rtn = new OneDimensionIntArrayList(array.length);
		rtn.addAll(array);
		return rtn;
	}

	public IntList interSection(IntList b) {
		int[] aa = getIntArray();
		int[] bb = b.getIntArray();
		int[] rtn = ArraysUtil.intersection(aa, bb);
		IntList ir = new OneDimensionIntArrayList(rtn.length);
		ir.addAll(rtn);
		return ir;		
	}

	public synchronized int size() {
		return count;
	}

	public IntList merge(IntList b) {
		int[] aa = getIntArray();
		IntList ia = new OneDimensionIntArrayList(aa.length);
		ia.addAll(aa);
		ia.merge(b);
		return ia;
	}

	public synchronized int get(int pos) {
		if(pos >= size() || pos < 0){
			throw new ArrayIndexOutOfBoundsException(pos);
		}
		return data[(pos/32)][pos%32];
	}

	public boolean contains(int pos) {
		return indexOf(pos) >= 0;
	}

	public int indexOf(int value) {
		int tmp = 0;
		while(tmp < count){
			if(value == this.get(tmp)){
				return tmp;
			}
			tmp++;
		}
		
		return -1;
	}

	public int removeElement(int obj) {
		throw new UnsupportedOperationException();
	}

	public boolean addAll(IntList col) {
		return addAll(col.getIntArray());
	}

	public boolean addAll(int[] col) {
		int row = this.count / 32;
		int offset = this.count % 32;
		// The first copy fills only what is left of the current row, e.g. count 30 with 5 new
		// values copies 2 into row 0 and then 3 into row 1.
		int len = (offset + col.length) < 32 ? col.length : (32 - offset);
		int srcPos = 0;
		grow(count + col.length);
		while(len > 0){
			System.arraycopy(col, srcPos, data[row], offset, len);
			srcPos += len;
			len = (col.length - srcPos < 32)?(col.length - srcPos):32;
			offset = 0;
			row++;
		}
		this.count += col.length;
		return true;
	}

	public void clear() {
		// Only resets count; old values stay in the rows, but get rejects positions at or past
		// count.
		count = 0;
	}

	public boolean isEmpty() {
		return count == 0;
	}

	public void trimToSize() {
		int size = (count / 32 ) + (count% 32 != 0?1:0);
		if(size < data.length){
			int[][] arr = data;
			data = new int[size][];
			System.arraycopy(arr, 0, data, 0, size);
		}
	}

	public Object clone() {
		int[] n = getIntArray();
		Int2DimensionArrayList rtn = new Int2DimensionArrayList(n.length);
		rtn.addAll(n);
		return rtn;
	}

	public void close() {
	}
	
	private void grow(int newCapacity) {
		if(newCapacity > (data.length * 32)) {
			int size = (newCapacity >> 5);
			// A single add grows by growthThreshold extra rows rather than by one. With 32 slots
			// full, 1 + 1 gives 2 rows and a threshold of 1; at 64, 1 + 2 gives 3 rows and a
			// threshold of 2; at 96, 2 + 3 gives 5 rows. Bulk growth rounds up to exactly the rows
			// needed.
			if(newCapacity == count + 1)
				size = growthThreshold + (newCapacity >> 5);
			else
				size = (newCapacity >> 5) + ((newCapacity & 31) != 0?1:0);
            growthThreshold = Math.max(1, (int) (size * 0.75));
			int[][] old = data;
			data = new int[size][];
			// Existing rows are kept by reference, so values already stored stay where they are.
			System.arraycopy(old, 0, data, 0, old.length);
			for(int i = old.length; i < size; i++){
				data[i] = new int[32];
			}
		}
	}

}
