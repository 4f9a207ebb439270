/*
 * Growable list of primitive longs kept in an array whose first size slots are the elements.
 * Writers call ensureCapacity first, and get and set go through checkIndex so slots past size stay
 * unreachable. sort and interSectionForDataTeam work on clones, leaving the receiver's order
 * alone, while merge appends into the receiver. Serialization sends the array length and then only
 * the live values, since the array field is transient.
 */
package com.mirevo.dataservice.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Arrays;

public class LongArrayList implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Rejects a negative capacity; zero is allowed, and the first add then grows the array to
	 * length 1 (0 * 2 + 1).
	 */
	public LongArrayList(int i) {
		modCount = 0;
		if (i < 0) {
			throw new IllegalArgumentException("Illegal Capacity: " + i);
		} else {
			elements = new long[i];
			return;
		}
	}

	public LongArrayList() {
		this(30);
	}

	/**
	 * Uses the passed array itself as storage, with every slot counted as an element, so writes
	 * through either side show in the other until growth replaces it.
	 */
	public LongArrayList(long ai[]) {
		modCount = 0;
		elements = ai;
		size = elements.length;
	}

	public void trimToSize() {
		modCount++;
		if (size < elements.length) {
			long ai[] = elements;
			elements = new long[size];
			System.arraycopy(ai, 0, elements, 0, size);
		}
	}

	public void ensureCapacity(int i) {
		modCount++;
		if (i > elements.length) {
			long ai[] = elements;
			// Grows to the larger of double-plus-one and the request: length 30 needing 31 becomes
			// 61, while addAll of 100 onto 30 elements becomes 130.
			int j = elements.length * 2 + 1;
			elements = j <= i ? new long[i] : new long[j];
			System.arraycopy(ai, 0, elements, 0, size);
		}
	}

	public int size() {
		return size;
	}

	public boolean isEmpty() {
		return size == 0;
	}

	public boolean contains(long l) {
		return indexOf(l) >= 0;
	}

	public int indexOf(long l) {
		for (int i = 0; i < size; i++)
			if (elements[i] == l)
				return i;

		return -1;
	}

	public int lastIndexOf(long l) {
		for (int i = size - 1; i >= 0; i--)
			if (elements[i] == l)
				return i;

		return -1;
	}

	public long[] toArray() {
		long[] as = new long[size];
		System.arraycopy(elements, 0, as, 0, size);
		return as;
	}

	public long[] toArray(long ai[]) {
		if (ai.length < size)
			ai = (long[]) Array.newInstance(ai.getClass().getComponentType(), size);
		System.arraycopy(elements, 0, ai, 0, size);
		// When the caller's array is longer, the slot just past the copied values is set to 0 to
		// mark where they end.
		if (ai.length > size)
			ai[size] = 0;
		return ai;
	}

	public long get(int i) {
		checkIndex(i);
		return elements[i];
	}

	public long set(int i, long l) {
		checkIndex(i);
		long l1 = elements[i];
		elements[i] = l;
		return l1;
	}

	public boolean add(long l) {
		ensureCapacity(size + 1);
		elements[size++] = l;
		return true;
	}

	public boolean addAll(long ai[]) {
		int i = ai.length;
		ensureCapacity(size + i);
		System.arraycopy(ai, 0, elements, size, i);
		size += i;
		return i != 0;
	}

	public void add(int i, long l) {
		if (i > size || i < 0)
			throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + size);
		ensureCapacity(size + 1);
		System.arraycopy(elements, i, elements, i + 1, size - i);
		elements[i] = l;
		size++;
	}

	public void clear() {
		modCount++;
		for (int i = 0; i < size; i++)
			elements[i] = 0;

		size = 0;
	}

	private void checkIndex(int i) {
		if (i >= size || i < 0)
			throw new IndexOutOfBoundsException("Index: " + i + ", Size: " + size);
		else
			return;
	}

	private synchronized void writeObject(ObjectOutputStream objectoutputstream) throws IOException {
		objectoutputstream.defaultWriteObject();
		// Size travels through defaultWriteObject; readObject reads this capacity, then reads size
		// longs.
		objectoutputstream.writeInt(elements.length);
		for (int i = 0; i < size; i++)
			objectoutputstream.writeLong(elements[i]);
	}

	private synchronized void readObject(ObjectInputStream objectinputstream) throws IOException, ClassNotFoundException {
		objectinputstream.defaultReadObject();
		int i = objectinputstream.readInt();
		elements = new long[i];
		for (int j = 0; j < size; j++)
			elements[j] = objectinputstream.readLong();
	}

	/**
	 * Appends each value of arg not already present, so duplicates inside arg are added once:
	 * [1,2] merged with [2,3,3] becomes [1,2,3]. The receiver itself is modified and returned.
	 */
	public LongArrayList merge(LongArrayList arg) {
		int len = arg.size();
		for (int i = 0; i < len; i++) {
			if (!contains(arg.elements[i])) {
				this.add(arg.elements[i]);
			}
		}
		return this;
	}

	public LongArrayList sort() {
		// The clone's array has exactly size slots, so sorting it whole leaves this list
		// untouched.
		LongArrayList xxx = (LongArrayList) this.clone();
		long[] sorted = xxx.elements;
		Arrays.sort(sorted);
		return xxx;
	}

	public LongArrayList interSectionForDataTeam(LongArrayList arg) {
		LongArrayList intersection = new LongArrayList();
		LongArrayList list1 = size <= arg.size() ? this : arg;
		LongArrayList list2 = size > arg.size() ? this : arg;

		list1 = list1.sort();  //更短
		list2 = list2.sort();  //更长

		if (list1.size() == 0 || list2.size() == 0) {
			return intersection;
		}

		long v1, v2;
		v1 = v2 = 0;

		v1 = list1.elements[0];
		v2 = list2.elements[0];

		int index1, index2;
		index1 = index2 = 0;
		int em1 = list1.size();
		int em2;

		// Merge-style walk over both sorted copies: the smaller value's index advances, while
		// equal values are recorded and both indexes advance, so duplicates pair up. [1,2,2,5] and
		// [2,2,3,5] give [2,2,5]; the loop stops once either list is exhausted.
		while (true) {
			em2 = list2.size();

			v1 = list1.elements[index1];
			v2 = list2.elements[index2];

			if (v1 == v2) {
				intersection.add(v1);
				index1++;
				index2++;

			} else if (v1 > v2) {
				index2++;
			} else {
				index1++;
			}

			//this loop to be finished here
			if (index1 >= em1 || index2 >= em2) {
				break;
			}
		}

		return intersection;
	}

	@Override
	public Object clone() {
		try {
			LongArrayList v = (LongArrayList) super.clone();
			v.elements = new long[size];
			System.arraycopy(elements, 0, v.elements, 0, size);
			v.modCount = 0;
			return v;
		} catch (CloneNotSupportedException e) {
			// this shouldn't happen, since we are Cloneable
			throw new InternalError();
		}
	}

	private transient long[] elements;
	private int size;
	private int modCount;

}
