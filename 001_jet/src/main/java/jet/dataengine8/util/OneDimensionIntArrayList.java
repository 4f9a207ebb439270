/*
 * Growable list of primitive int values held in a backing array whose first size slots are the
 * live elements in insertion order; the remaining slots are spare capacity, and removals zero the
 * slots they free. Insertions go through ensureCapacity, and index-based reads, writes and
 * removals go through append, which checks bounds against size rather than capacity. sort and
 * interSection work on copies made by clone and leave this list unchanged, while merge and the
 * addAll methods change it in place. Custom serialization hooks store the capacity and then only
 * the live values.
 */
package jet.dataengine8.util;

import com.mirevo.dataservice.util.IntList;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

public class OneDimensionIntArrayList
	implements Cloneable, Serializable, IntList {
	private static final long serialVersionUID = 1L;
	/**
	 * Skipped by default serialization; writeObject and readObject store its length and its first
	 * size values instead.
	 */
	private transient int[] elements;
	/**
	 * Count of live elements; slots from size up to elements.length are spare capacity.
	 */
	private int size;
	private int modCount = 0;

	public OneDimensionIntArrayList(int initialCapacity) {
		super();
		if(initialCapacity < 0)
			throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
		this.elements = new int[initialCapacity];
	}
	public OneDimensionIntArrayList() {
		this(30);
	}
	/**
	 * Shrinks the backing array to exactly size slots, so the next add has to reallocate.
	 */
	@Override
	public void trimToSize() {
		this.modCount++;
		int oldCapacity = this.elements.length;
		if (this.size < oldCapacity) {
			int[] oldData = this.elements;
			this.elements = new int[this.size];
			System.arraycopy(oldData, 0, this.elements, 0, this.size);
		}
	}
	/**
	 * Grows to twice the current capacity, or to minCapacity when doubling falls short. With
	 * capacity 30, a request for 31 gives 60; with capacity 0 (trimToSize on an empty list)
	 * doubling stays 0, so minCapacity is used.
	 */
	public void ensureCapacity(int minCapacity) {
		this.modCount++;
		int oldCapacity = this.elements.length;
		if (minCapacity > oldCapacity) {
			int[] oldData = this.elements;
			int newCapacity = oldCapacity * 2;
			if (newCapacity < minCapacity)
				newCapacity = minCapacity;
			this.elements = new int[newCapacity];
			System.arraycopy(oldData, 0, this.elements, 0, this.size);
		}
	}
	@Override
	public int size() {
		return this.size;
	}
	@Override
	public boolean isEmpty() {
		return this.size == 0;
	}
	@Override
	public boolean contains(int elem) {
		return indexOf(elem) >= 0;
	}
	@Override
	public int indexOf(int elem) {
		for (int i = 0; i < this.size; ++i) {
			if (this.elements[i] == elem)
				return i;
		}

		return -1;
	}



	/**
	 * Scans from the end, so among duplicates the highest index is returned.
	 */
	public int lastIndexOf(int elem) {
		if (elem < -2147483648 || elem > 2147483647)
			return -1;
		for (int i = this.size - 1; i >= 0; --i)
			if (this.elements[i] == elem)
				return i;
		return -1;
	}

	/**
	 * The copy gets its own array of exactly size slots, so later changes to either list leave the
	 * other alone.
	 */
	public Object clone() {
		try {
			OneDimensionIntArrayList v = (OneDimensionIntArrayList)super.clone();
			v.elements = new int[this.size];
			System.arraycopy(this.elements, 0, v.elements, 0, this.size);
			v.modCount = 0;

			return v;
		} catch (CloneNotSupportedException e) {
		}
		throw new InternalError();
	}
	public int[] toArray() {
		int[] result = new int[this.size];
		System.arraycopy(this.elements, 0, result, 0, this.size);
		return result;
	}

	/**
	 * A too-short array is replaced by a new int array of length size. A longer one gets a 0 just
	 * after the copied values; for example, size 2 into length 4 gives [x, y, 0, a[3]].
	 */
	public int[] toArray(int[] a) {
		if (a.length < this.size) {
			a = (int[])Array.newInstance(
					a.getClass().getComponentType(), this.size);
		}
		System.arraycopy(this.elements, 0, a, 0, this.size);
		if (a.length > this.size) {
			a[this.size] = 0;
		}
		return a;
	}

	/**
	 * append only checks bounds here; an index at or past size throws even when the array has
	 * room.
	 */
	@Override
	public int get(int index) {
		append(index);

		return this.elements[index];
	}

	public int set(int index, int element) {
		append(index);

		int oldValue = this.elements[index];
		this.elements[index] = element;
		return oldValue;
	}

	@Override
	public boolean add(int elem) {
		ensureCapacity(this.size + 1);
		this.elements[(this.size++)] = elem;

		return true;
	}

	@Override
	public boolean addAll(int[] a) {
		int[] arrayOfT = a;
		int numNew = arrayOfT.length;
		ensureCapacity(this.size + numNew);
		System.arraycopy(arrayOfT, 0, this.elements, this.size, numNew);
		this.size += numNew;
		return numNew != 0;
	}

	@Override
	public boolean addAll(IntList c) {
		// Takes only the first c.size() values of c's array copy.
		return appendArray(c.getIntArray(),c.size());
	}

	private boolean appendArray(int[] a,int sz) {

		int[] arrayOfT = a;
		int numNew = sz;
		ensureCapacity(this.size + numNew);
		System.arraycopy(arrayOfT, 0, this.elements, this.size, numNew);
		this.size += numNew;
		return numNew != 0;
	}

	/**
	 * index may equal size, which appends; otherwise the values from index onward shift one slot
	 * right.
	 */
	public void add(int index, int elem) {
		if (index > this.size || index < 0) {
			throw new IndexOutOfBoundsException(
					"Index: " + index + ", Size: " + this.size);
		}
		ensureCapacity(this.size + 1);
		System.arraycopy(this.elements, index, this.elements, index + 1,
				this.size - index);
		this.elements[index] = elem;
		this.size += 1;
	}

	/**
	 * Zeroes the live slots but keeps the capacity.
	 */
	@Override
	public void clear() {
		this.modCount += 1;
		for (int i = 0; i < this.size; ++i)
			this.elements[i] = 0;
		this.size = 0;
	}

	/**
	 * Example: with size 5, removing [1,3) moves the values at 3 and 4 down to 1 and 2, then
	 * zeroes slots 4 and 3, leaving size 3.
	 */
	protected void removeRange(int fromIndex, int toIndex) {
		this.modCount += 1;
		int numMoved = this.size - toIndex;
		System.arraycopy(this.elements, toIndex, this.elements, fromIndex,
				numMoved);
		int newSize = this.size - (toIndex - fromIndex);
		while (this.size != newSize) {
			this.elements[(--this.size)] = 0;
		}
	}
	private void append(int index) {
		if (index >= this.size || index < 0) {
			throw new IndexOutOfBoundsException(
					"Index: " + index + ", Size: " + this.size);
		}
	}

	/**
	 * Compares size and then each position against the other IntList, so the same values in the
	 * same order are equal whatever the class.
	 */
	@Override
	public synchronized boolean equals(Object other) {
		if (other == this) return true; //identity
		if (!(other instanceof Object)) return false;

		IntList l2 = (IntList)other;
		if (l2.size() != size())
			return false; //size

		try {
			for (int i = 0; i < l2.size() ; i++) {
				if (get(i) != l2.get(i))
					return false;
			}
		} catch (ClassCastException cce) {
			return false;
		} catch (NullPointerException npe) {
			return false;
		}
		return true;
	}

	@Override
	public int remove(int index) {
		append(index);
		this.modCount += 1;
		int oldValue = this.elements[index];
		int numMoved = this.size - index - 1;
		if (numMoved > 0) {
			System.arraycopy(this.elements, index + 1, this.elements, index,
					numMoved);
		}
		this.elements[(--this.size)] = 0;

		return oldValue;
	}
	/**
	 * Removes the first occurrence only. When ele is absent it returns ele-1, which never equals
	 * ele because the minimum int wraps to the maximum, so comparing the result with ele shows
	 * whether a value was removed.
	 */
	@Override
	public int removeElement(int ele){
		int index = indexOf(ele);
		if(index >= 0){
			return remove(index);
		}else {
			return ele-1;
		}
	}
	/**
	 * The capacity is written ahead of the values so readObject can rebuild an array of the same
	 * length; size travels with the default fields.
	 */
	private synchronized void writeObject(ObjectOutputStream s)
			throws IOException{
		s.defaultWriteObject();

		s.writeInt(this.elements.length);

		for (int i=0; i<this.size; i++)
			s.writeInt(this.elements[i]);
	}

	private synchronized void readObject(ObjectInputStream s)
			throws IOException, ClassNotFoundException{
		// This must run first because it restores size, which bounds the read loop.
		s.defaultReadObject();

		int arrayLength = s.readInt();
		this.elements = new int[arrayLength];
		for (int i=0; i < this.size; i++)
			this.elements[i] = s.readInt();
	}
	/**
	 * Appends each value of hwlist not yet present and returns this list. A value repeated in
	 * hwlist is added once, but duplicates already here stay; each contains call is a linear scan.
	 */
	@Override
	public IntList merge(IntList hwlist) {

		for (int i = 0, len = hwlist.size(); i < len; i++) {
			if (!this.contains(hwlist.get(i))) {
				this.add(hwlist.get(i));
			}
		}

		return this;
	}
	@Override
	public IntList sort() {
		OneDimensionIntArrayList clonedObj = (OneDimensionIntArrayList)clone();
		// the clone's backing array is exactly size long, so sort it in place
		int[] validArr = clonedObj.elements;
		Arrays.sort(validArr);
		return clonedObj;
	}
	/**
	 * Walks sorted copies of both lists with two cursors, advancing the one at the smaller value
	 * and emitting on equality, so a value is kept as many times as it appears in both. For
	 * example, [1,2,2,5] and [2,2,3,5] give [2,2,5].
	 */
	@Override
	public IntList interSection(IntList list2) {
		IntList result = new OneDimensionIntArrayList();
		IntList list1 =  this.size > list2.size() ? list2 : this;
		IntList list = this.size > list2.size() ? this : list2;
		IntList clone1 = list1.sort();
		IntList clone2 = list.sort();
		int i1=0, i2=0;
		// An empty list on either side gives an empty result before the loop starts.
		if (clone1.size() == 0 || clone2.size() == 0)
			return result;
		int element1 = clone1.get(i1);
		int element2 = clone2.get(i2);
		int size1 = clone1.size();
		int size2 = 0;

		// The do-while reads an element before testing, which the empty check above makes safe.
		do {
			size2 = clone2.size();
			element1 = clone1.get(i1);
			element2 = clone2.get(i2);
			if (element1 == element2) {
				result.add(element1);
				i1++;
				i2++;
			} else if (element1 > element2) {
				i2++;
			} else {
				i1++;
			}
		} while ((i1 < size1) && (i2 < size2));

		return result;
	}
	/**
	 * Returns a fresh copy, so callers such as addAll(IntList) cannot alter this list through it.
	 */
	@Override
	public int[] getIntArray() {
		int[] result = new int[this.size];
		System.arraycopy(this.elements, 0, result, 0, this.size);
		return result;
	}
	@Override
	public void close() {

	}
}
