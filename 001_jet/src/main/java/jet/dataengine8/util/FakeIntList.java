/*
 * Implements IntList as the implicit run 1..count without storing elements: position i holds i+1,
 * so get, indexOf and contains are computed from count alone. Only appending the next value, size
 * queries and clone do real work; most other operations assert false and return a default.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;

public class FakeIntList implements IntList {
	private int count = 0;
	
	public FakeIntList(int count){
		this.count = count;
	}
	
	/**
	 * Grows count first, then accepts only the value equal to the new count; e.g. with count 3,
	 * add(4) returns true, while add(7) asserts and still leaves count at 4.
	 */
	@Override
	public boolean add(int index) {
		count ++;
		if (index == count){
			return true;
		}
		
		assert false;
		
		return false;
	}

	@Override
	public int remove(int index) {
		assert false;
		return 0;
	}

	@Override
	public int[] getIntArray() {
		assert false;
		return null;
	}

	@Override
	public IntList sort() {
		assert false;
		return null;
	}

	@Override
	public IntList interSection(IntList other) {
		assert false;
		return null;
	}

	@Override
	public int size() {
		return count;
	}

	@Override
	public IntList merge(IntList other) {
		assert false;
		return null;
	}

	@Override
	public int get(int index) {
		if (index < size() && index >= 0){
			return index + 1;
		}
		throw new ArrayIndexOutOfBoundsException(index);
	}

	@Override
	public boolean contains(int obj) {
		if (obj <= count){
			return true;
		}
		return false;
	}

	@Override
	public int indexOf(int aIndex) {
		
		return aIndex - 1;
	}

	@Override
	public int removeElement(int obj) {
		assert false;
		return 0;
	}

	@Override
	public boolean addAll(IntList aOther) {
		assert false;
		return false;
	}

	@Override
	public void clear() {
	}

	@Override
	public void trimToSize() {
		assert false;
	}

	@Override
	public void close() {
		
	}

	@Override
	public boolean isEmpty() {
		return count == 0;
	}

	@Override
	public Object clone() {
		return new FakeIntList(count);
	}

	@Override
	public boolean addAll(int[] aInputArr) {
		assert false;
		return false;
	}
}
