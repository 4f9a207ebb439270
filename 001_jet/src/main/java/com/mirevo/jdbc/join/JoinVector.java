package com.mirevo.jdbc.join;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Vector of JoinNode elements with synchronized access; indexOf and lastIndexOf compare with the
 * element's equals.
 */
public class JoinVector implements Cloneable, Serializable{
	/**
	 * The <code>{@link JoinNode}</code> array that backs this vector.
	 */
	protected JoinNode[] elementData;

	/**
	 * The number of elements in the <code>Vector</code>. The elements are
	 * stored in the first <code>elementCount</code> indices of the <code>
	 * elementData</code> array.
	 */
	protected int elementCount;

	/**
	 * The amount by which the array size increases in <code>addElement</code>.
	 * If 0, the array doubles in size.
	 */
	protected int capacityIncrement;

	private static final long serialVersionUID = 1475822639284773727L;

	/**
	 * A capacityIncrement of 0 or less makes the array double on growth.
	 */
	public JoinVector(int initialCapacity, int capacityIncrement) {
		elementData = new JoinNode[initialCapacity];
		this.capacityIncrement = capacityIncrement;
	}

	/**
	 * Constructs a new <code>Vector</code> using the specified capacity and a
	 * capacity increment of 0.
	 *
	 * @param initialCapacity the initial physical capacity of this <code>
	 *        Vector</code>
	 */
	public JoinVector(int initialCapacity) {
		this(initialCapacity, 0);
	}

	/**
	 * Constructs a new <code>Vector</code> using a capacity of 10 and a
	 * capacity increment of 0.
	 */
	public JoinVector() {
		this(10);
	}
	/**
	 * Copies the elements of this <code>Vector</code> into the specified
	 * array. The array must be big enough to hold all the objects in this
	 * <code>Vector</code>, else an <code>IndexOutOfBoundsException</code> is
	 * thrown.
	 *
	 * @param anArray the array to copy this <code>Vector</code> into
	 * @throws IndexOutOfBoundsException if the specified array is not large
	 *         enough to hold all elements
	 * @throws NullPointerException if <code>anArray</code> is null
	 */
	public final synchronized void copyInto(JoinNode[] anArray) {
		int i = elementCount;
		while (i-- > 0)
			anArray[i] = elementData[i];
	}

	/**
	 * Compacts this <code>Vector</code> such that it uses only the storage
	 * necessary to hold its elements.
	 */
	public final synchronized void trimToSize() {
		int oldCapacity = elementData.length;
		if (elementCount < oldCapacity) {
			JoinNode[] oldData = elementData;
			elementData = new JoinNode[elementCount];
			System.arraycopy(oldData, 0, elementData, 0, elementCount);
		}
	}

	/**
	 * Ensures that this <code>Vector</code> contains the specified capacity.
	 * If the <code>Vector</code> is smaller, new storage is allocated.
	 *
	 * @param minCapacity the desired minimum size of this <code>Vector</code>
	 */
	public final synchronized void ensureCapacity(int minCapacity) {
		if (minCapacity > elementData.length)
			growArray(minCapacity);
	}

	/**
	 * Grows the <code>elementData</code> array to be at least the specified
	 * size.
	 *
	 * @param minCapacity the desired minimum capacity of <code>elementData
	 *        </code>
	 */
	private void growArray(int minCapacity) {
		// Capacity 4 with increment 0 grows to 8; with increment 3 grows to 7. An empty array
		// doubles to 0, so minCapacity is used instead.
		int oldCapacity = elementData.length;
		JoinNode[] oldData = elementData;
		int newCapacity =
			(capacityIncrement > 0)
				? (oldCapacity + capacityIncrement)
				: (oldCapacity * 2);
		// If the requested size is still too small, use what they asked for
		if (newCapacity < minCapacity)
			newCapacity = minCapacity;
		elementData = new JoinNode[newCapacity];
		System.arraycopy(oldData, 0, elementData, 0, elementCount);
	}

	/**
	 * Sets the size of this <code>Vector</code>, appending nulls if needed.
	 *
	 * @param newSize the new size of this <code>Vector</code>
	 */
	public final synchronized void setSize(int newSize) {
		// Growing leaves the new slots null, since a new array starts filled with null.
		if (newSize > elementCount) {
			if (newSize > elementData.length)
				growArray(newSize);
		} else {
			// Null out any elements we have "freed"
			for (int i = newSize; i < elementCount; i++)
				elementData[i] = null;
		}
		elementCount = newSize;
	}

	/**
	 * Returns the capacity of this <code>Vector</code>.
	 *
	 * @return the capacity of this <code>Vector</code>
	 */
	public final int capacity() {
		return elementData.length;
	}

	/**
	 * Returns the number of elements in this <code>Vector</code>.
	 *
	 * @return the number of elements in this <code>Vector</code>
	 */
	public final int size() {
		return elementCount;
	}

	/**
	 * Tests if this <code>Vector</code> is empty.
	 *
	 * @return true if this <code>Vector</code> is zero length
	 */
	public final boolean isEmpty() {
		return elementCount == 0;
	}

	/**
	 * Returns an Enumeration of the elements of this <code>Vector</code>
	 *
	 * @return an <code>Enumeration</code>
	 * @see Enumeration
	 */
	public final synchronized Enumeration elements() {
		return new VectorEnumerator(this);
	}

	/**
	 * Returns true if this <code>Vector</code> contains the specified <code>
	 * JoinNode</code>.
	 *
	 * @param elem the element to check
	 * @return true if the object is in this <code>Vector</code>
	 */
	public final boolean contains(JoinNode elem) {
		return indexOf(elem, 0) >= 0;
	}

	/**
	 * Returns the first occurrence of the given object in this <code>Vector
	 * </code>, or -1 if the object is not found.
	 *
	 * @param elem the object to search for
	 * @return the index of the first occurrence, or -1 if not found
	 */
	public final int indexOf(JoinNode elem) {
		return indexOf(elem, 0);
	}

	/**
	 * Returns the first occurrence of the given object in this <code>Vector
	 * </code>, starting the search at the specified index, or -1 if the
	 * object is not found.
	 *
	 * @param e the object to search for
	 * @return the index of the first occurrence, or -1 if not found
	 */
	public final synchronized int indexOf(JoinNode e, int index) {
		// Calls equals on the argument, so a null elem throws NullPointerException unless the
		// range is empty.
		for (int i = index; i < elementCount; i++)
			if (e.equals(elementData[i]))
				return i;
		return -1;
	}

	/**
	 * Returns the last occurrence of the given object in this <code>
	 * Vector</code>, or -1 if the object is not found.
	 *
	 * @param elem the object to search for
	 * @return the index of the last occurrence, or -1 if not found
	 */
	public final int lastIndexOf(JoinNode elem) {
		// On an empty vector this starts at -1 and returns -1 without a lookup.
		return lastIndexOf(elem, elementCount - 1);
	}

	/**
	 * Returns the last occurrence of the given object in this <code>Vector
	 * </code>, starting the search at the specified index, or -1 if the
	 * object is not found.
	 *
	 * @param elem the object to search for
	 * @return the index of the last occurrence, or -1 if not found
	 */
	public final synchronized int lastIndexOf(JoinNode elem, int index) {
		for (int i = index; i >= 0; i--)
			if (elem.equals(elementData[i]))
				return i;
		return -1;
	}

	/**
	 * Returns the element at the specified position in this <code>Vector</code>.
	 *
	 * @param index the position from which to get the element
	 * @return the element at the specified index
	 * @throws ArrayIndexOutOfBoundsException if the index is out of range
	 * ({@code index < 0 || index >= size()})
	 */
	public final synchronized JoinNode elementAt(int index) {
		if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(
				index + " >= " + elementCount);
		// Negative indexes are not checked here; the array access throws
		// for them.
		try {
			return elementData[index];
		} catch (ArrayIndexOutOfBoundsException e) {
			// Only a negative index can fail here.
			throw new ArrayIndexOutOfBoundsException(index + " < 0");
		}
	}

	/**
	 * Returns the first element of this <code>Vector</code>.
	 *
	 * @return the first element of this <code>Vector</code>
	 * @throws NoSuchElementException if this <code>Vector</code> has no elements
	 */
	public final synchronized JoinNode firstElement() {
		if (elementCount == 0)
			throw new NoSuchElementException();
		return elementData[0];
	}

	/**
	 * Returns the last element of this <code>Vector</code>.
	 *
	 * @return the last element of this <code>Vector</code>
	 * @throws NoSuchElementException if this <code>Vector</code> has no elements
	 */
	public final synchronized JoinNode lastElement() {
		if (elementCount == 0)
			throw new NoSuchElementException();
		return elementData[elementCount - 1];
	}

	/**
	 * Changes the element at the specified index of this <code>Vector</code>
	 * to be the specified object. The previous element at that position is
	 * discarded.
	 *
	 * @param obj the object to replace the element at <code>index</code>
	 * @param index the index of the element to replace
	 * @throws ArrayIndexOutOfBoundsException if the index is out of range
	 *         ({@code index < 0 || index >= size()})
	 */
	public final synchronized void setElementAt(JoinNode obj, int index) {
		// A negative index is left to the array access to reject.
		if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(
				index + " >= " + elementCount);
		elementData[index] = obj;
	}

	/**
	 * Removes the element at the specified position from this <code>Vector</code>.
	 * All elements to the right of this position are shifted to the left, and
	 * the size is reduced by 1.
	 *
	 * @param index the position from which to remove the element
	 * @throws ArrayIndexOutOfBoundsException if the index is out of range
	 * ({@code index < 0 || index >= size()})
	 */
	public final synchronized void removeElementAt(int index) {
		if (index >= elementCount)
			throw new ArrayIndexOutOfBoundsException(
				index + " >= " + elementCount);
		else if (index < 0)
			throw new ArrayIndexOutOfBoundsException(index);
		int j = elementCount - index - 1;
		if (j > 0)
			System.arraycopy(elementData, index + 1, elementData, index, j);
		elementCount--;
		elementData[elementCount] = null; // Let gc do its work
	}

	/**
	 * Inserts the specified object as an element at the specified position in
	 * this <code>Vector</code>. Elements with an index greater than or equal to
	 * the specified index are shifted upward.
	 *
	 * @param obj the object to insert
	 * @param index the index at which the object is inserted
	 * @throws ArrayIndexOutOfBoundsException if the index is out of range
	 *         ({@code index < 0 || index > size()})
	 */
	public final synchronized void insertElementAt(JoinNode obj, int index) {
		// index may equal elementCount, which appends. A negative index is rejected only by
		// System.arraycopy.
		int size = elementCount + 1;
		if (index >= size)
			throw new ArrayIndexOutOfBoundsException(
				index + " > " + elementCount);
		if (size > elementData.length)
			growArray(size);
		System.arraycopy(elementData, index, elementData, index + 1,
				elementCount - index);
		elementData[index] = obj;
		elementCount++;
	}

	/**
	 * Adds the specified object as an element at the end of this <code>Vector</code>.
	 *
	 * @param obj the object to add
	 */
	public final synchronized void addElement(JoinNode obj) {
		int size = elementCount + 1;
		if (size > elementData.length)
			growArray(size);
		elementData[elementCount++] = obj;
	}

	/**
	 * Removes the given object from this <code>Vector</code>. If the object
	 * occurs multiple times, only the first occurrence is removed. Elements
	 * after it are shifted down, and the size is reduced by 1.
	 *
	 * @param obj the object to remove
	 * @return true if the object was removed, false if it was never in the list
	 */
	public final synchronized boolean removeElement(JoinNode obj) {
		int index = indexOf(obj);
		if (index >= 0) {
			removeElementAt(index);
			return true;
		}
		return false;
	}

	/**
	 * Removes all elements from this <code>Vector</code> and sets its size to
	 * zero.
	 */
	public final synchronized void removeAllElements() {
		// Put in this loop to help GC out a little
		for (int i = 0; i < elementCount; i++)
			elementData[i] = null;
		elementCount = 0;
	}

	/**
	 * Creates a shallow copy of this <code>Vector</code>. The copy's array
	 * references identical objects to this <code>Vector</code>'s array.
	 *
	 * @return the shallow copy
	 */
	public synchronized Object clone() {
		try {
			JoinVector clone = (JoinVector) super.clone();
			// The copy's capacity is trimmed to elementCount.
			clone.elementData = new JoinNode[elementCount];
			System.arraycopy(elementData, 0, clone.elementData, 0,
					elementCount);
			return clone;
		} catch (CloneNotSupportedException e) {
			// Impossible to get here.
			throw new InternalError();
		}
	}

	/**
	 * Returns a string representation of this <code>Vector</code>, placing
	 * the result inside square brackets.
	 *
	 * @return the string representation of this <code>Vector</code>
	 */
	public final synchronized String toString() {

		// Calls elementAt-free enumeration; an empty vector prints "[]".
		int i = size() - 1;

		StringBuffer buf = new StringBuffer();
		Enumeration e = elements();

		buf.append("[");
		for (int c = 0; c <= i; c++) {
			String s = (e.nextElement()).toString();
			buf.append(s);
			if (c < i)
				buf.append(", ");
		}
		buf.append("]");
		return buf.toString();
	}	
}
