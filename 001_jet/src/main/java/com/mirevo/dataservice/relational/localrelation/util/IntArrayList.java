/*
 * A growable list of primitive int values with an ArrayList-like API, storing ints directly rather
 * than boxed. Elements occupy the first size slots of the elements array, and every adding method
 * calls ensureCapacity before writing. Beyond plain list operations it offers merge, which adds
 * values not yet present, and an intersection computed over sorted copies. Custom serialization
 * writes the array length plus only the live values.
 */
package com.mirevo.dataservice.relational.localrelation.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

public class IntArrayList implements Cloneable, Serializable {
	private int modCount = 0;
	/**
	 * Transient; writeObject and readObject handle it so that only the first size entries are
	 * written.
	 */
	private transient int[] elements;
	/**
	 * Count of live entries; the slots from size up to elements.length are spare capacity.
	 */
	private int size;

	public IntArrayList(int initialCapacity) {
		if (initialCapacity < 0) {
			throw new IllegalArgumentException("Illegal Capacity: "
					+ initialCapacity);
		}
		this.elements = new int[initialCapacity];
	}

	public IntArrayList() {
		// The default capacity is 30.
		this(30);
	}

	/**
	 * Shrinks the array to exactly size slots, e.g. size 5 in capacity 30 yields a 5-slot array.
	 * Nothing is copied when the array is already full.
	 */
	public void trimToSize() {
		this.modCount += 1;
		int oldCapacity = this.elements.length;
		if (this.size < oldCapacity) {
			int[] oldData = this.elements;
			this.elements = new int[this.size];
			System.arraycopy(oldData, 0, this.elements, 0, this.size);
		}
	}

	public void ensureCapacity(int minCapacity) {
		this.modCount += 1;
		int oldCapacity = this.elements.length;
		if (minCapacity > oldCapacity) {
			int[] oldData = this.elements;
			// Doubling keeps repeated add amortized constant. E.g. capacity 30 needing 31 grows to
			// 60, while addAll of 100 into capacity 30 jumps straight to the requested 130. From
			// capacity 0, doubling gives 0, so the minimum takes over.
			int newCapacity = oldCapacity * 2;
			if (newCapacity < minCapacity) {
				newCapacity = minCapacity;
			}
			this.elements = new int[newCapacity];
			System.arraycopy(oldData, 0, this.elements, 0, this.size);
		}
	}

	public int size() {
		return this.size;
	}

	public boolean isEmpty() {
		return this.size == 0;
	}

	public boolean contains(int elem) {
		return indexOf(elem) >= 0;
	}

	public int indexOf(int elem) {
		for (int i = 0; i < this.size; i++) {
			if (this.elements[i] == elem)
				return i;
		}
		return -1;
	}

	public int lastIndexOf(int elem) {
		if ((elem >= -2147483648) && (elem <= 2147483647)) {
			for (int i = this.size - 1; i >= 0; i--) {
				if (this.elements[i] == elem)
					return i;
			}
		}
		return -1;
	}

	public Object clone() {
		try {
			IntArrayList
					v = (IntArrayList) super.clone();
			// The copy gets its own array sized to the live entries, so later changes to either
			// list do not show in the other.
			v.elements = new int[this.size];
			System.arraycopy(this.elements, 0, v.elements, 0, this.size);
			v.modCount = 0;
			return v;
		} catch (CloneNotSupportedException e) {
		}

		// Reached only if super.clone throws, which cannot happen because the class implements
		// Cloneable.
		throw new InternalError();
	}

	public int[] toArray() {
		int[] result = new int[this.size];
		System.arraycopy(this.elements, 0, result, 0, this.size);
		return result;
	}

	public int[] toArray(int[] a) {
		// An array that is too small is replaced by a new int array of exactly size slots. A
		// larger one gets 0 written just past the copied values, e.g. size 2 into length 4 gives
		// [a, b, 0, old].
		if (a.length < this.size)
			a = (int[]) Array.newInstance(a
					.getClass().getComponentType(), this.size);

		System.arraycopy(this.elements, 0, a, 0, this.size);

		if (a.length > this.size) {
			a[this.size] = 0;
		}
		return a;
	}

	public int get(int index) {
		checkIndex(index);
		return this.elements[index];
	}

	public int set(int index, int element) {
		checkIndex(index);
		int oldValue = this.elements[index];
		this.elements[index] = element;
		return oldValue;
	}

	public boolean add(int o) {
		ensureCapacity(this.size + 1);
		this.elements[(this.size++)] = o;
		return true;
	}

	public boolean addAll(int[] arr) {
		int numNew = arr.length;
		ensureCapacity(this.size + numNew);
		System.arraycopy(arr, 0, this.elements, this.size, numNew);
		this.size += numNew;
		return numNew != 0;
	}

	public boolean addAll(IntArrayList arr) {
		int numNew = arr.size();
		// Reads the other list's backing array directly; only its first numNew entries are copied.
		int[] elementData = arr.elements;
		return appendArray(elementData, numNew);
	}

	private boolean appendArray(int[] a, int numNew) {
		ensureCapacity(this.size + numNew);
		System.arraycopy(a, 0, this.elements, this.size, numNew);
		this.size += numNew;
		return numNew != 0;
	}

	public void add(int index, int element) {
		if ((index > this.size) || (index < 0)) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
					+ this.size);
		}

		ensureCapacity(this.size + 1);
		// Shifts the entries from index onward one slot right to open a gap; index == size simply
		// appends.
		System.arraycopy(this.elements, index, this.elements, index + 1,
				this.size - index);

		this.elements[index] = element;
		this.size += 1;
	}

	/**
	 * Zeros the used slots and keeps the capacity.
	 */
	public void clear() {
		this.modCount += 1;
		for (int i = 0; i < this.size; i++)
			this.elements[i] = 0;
		this.size = 0;
	}

	/**
	 * Removes the range from fromIndex inclusive to toIndex exclusive by shifting the tail left,
	 * then zeroes the vacated slots while shrinking size. E.g. size 6 with range 1..3 moves 3
	 * entries and leaves size 4. Callers must pass 0 <= fromIndex <= toIndex <= size.
	 */
	protected void removeRange(int fromIndex, int toIndex) {
		this.modCount += 1;
		int numMoved = this.size - toIndex;
		System.arraycopy(this.elements, toIndex, this.elements, fromIndex,
				numMoved);

		int newSize = this.size - (toIndex - fromIndex);
		while (this.size != newSize)
			this.elements[(--this.size)] = 0;
	}

	private void checkIndex(int index) {
		if ((index >= this.size) || (index < 0))
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: "
					+ this.size);
	}

	public synchronized boolean equals(Object o) {
		if (o == this) {
			return true;
		}

		if (!(o instanceof IntArrayList)) {
			return false;
		}

		// Only sizes and live entries are compared, so lists with different capacities can be
		// equal.
		IntArrayList other = (IntArrayList) o;
		if (other.size() != size())
			return false;
		try {
			for (int i = 0; i < other.size(); i++)
				if (this.elements[i] != other.elements[i])
					return false;
		} catch (ClassCastException unused) {
			return false;
		} catch (NullPointerException unused) {
			return false;
		}

		return true;
	}

	public int remove(int index) {
		checkIndex(index);
		this.modCount += 1;
		int oldValue = this.elements[index];

		int numMoved = this.size - index - 1;
		if (numMoved > 0) {
			System.arraycopy(this.elements, index + 1, this.elements, index,
					numMoved);
		}

		// The vacated last slot is zeroed so spare capacity keeps holding 0.
		this.elements[(--this.size)] = 0;
		return oldValue;
	}

	/**
	 * Removes the first occurrence and returns the removed value. When the value is absent it
	 * returns obj - 1 instead, e.g. 6 for 7.
	 */
	public int removeElement(int obj) {
		int index = indexOf(obj);
		if (index >= 0) {
			return remove(index);
		}
		return obj - 1;
	}

	private synchronized void writeObject(ObjectOutputStream s)
			throws IOException {
		s.defaultWriteObject();

		// The array length is written so readObject can restore the same capacity; size itself
		// goes out with defaultWriteObject.
		s.writeInt(this.elements.length);

		for (int i = 0; i < this.size; i++) {
			s.writeInt(this.elements[i]);
		}
	}

	private synchronized void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException {
		s.defaultReadObject();

		// size was already restored by defaultReadObject, so the loop reads exactly the values
		// that writeObject wrote.
		int arrayLength = s.readInt();
		this.elements = new int[arrayLength];

		for (int i = 0; i < this.size; i++)
			this.elements[i] = s.readInt();
	}

	/**
	 * Appends each value of other that is not yet in this list, then returns this list, changed. A
	 * value repeated in other is added once, because contains finds it after the first add: [1,2]
	 * merged with [2,3,3] gives [1,2,3]. Each contains is a linear scan, so the cost is about n
	 * times m.
	 */
	public IntArrayList merge(IntArrayList other) {
		int size = other.size();
		for (int i = 0; i < size; i++)
			if (!contains(other.elements[i]))
				add(other.elements[i]);

		return this;
	}

	public IntArrayList sort() {
		// Sorts a clone whose array is exactly size long, so spare zero slots cannot sort into the
		// result; this list keeps its order.
		IntArrayList sorted = (IntArrayList) clone();
		Arrays.sort(sorted.elements);
		return sorted;
	}

	/**
	 * Walks two sorted copies with one index each, keeping equal values and advancing past the
	 * smaller one; the result is a new list. E.g. this [5,1,3] and other [3,4] give sorted [1,3,5]
	 * and [3,4]: 1<3 advances i, 3==3 adds 3, then 5>4 moves j past the end, giving [3]. Repeated
	 * values match pairwise, so [1,1,2] with [1,1] gives [1,1].
	 */
	public IntArrayList interSectionForDataTeam(IntArrayList other) {
		IntArrayList retVal = new IntArrayList();

		IntArrayList maxL = this.size > other.size() ? this : other;
		IntArrayList minL = this.size <= other.size() ? this : other;

		maxL = maxL.sort();
		minL = minL.sort();

		// nothing to intersect with an empty list
		if (minL.size() == 0) {
			return retVal;
		}

		int i = 0;
		int j = 0;

		int maxCurr = maxL.elements[i];
		int minCurr = minL.elements[j];

		int maxLen = maxL.size();

		while (true) {
			int minLen = minL.size();
			maxCurr = maxL.elements[i];
			minCurr = minL.elements[j];

			if (maxCurr == minCurr) {
				retVal.add(maxCurr);
				i++;
				j++;
			} else if (maxCurr > minCurr) {
				j++;
			} else {
				i++;
			}

			// Checked after each step, so the first pass reads index 0 of both lists. Both are
			// non-empty here, because maxL is at least as large as the non-empty minL.
			if ((i >= maxLen) || (j >= minLen))
				break;
		}
		return retVal;
	}
}
