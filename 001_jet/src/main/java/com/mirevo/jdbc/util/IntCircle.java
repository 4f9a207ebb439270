/*
 * Stores ints in an array that doubles when full, with a cursor kept apart from the count.
 * addElement appends without moving the cursor. removeElement shifts the cursor so it stays on the
 * same following element. first, next, hasNext and reStart only read or move the cursor.
 */
package com.mirevo.jdbc.util;

/**
 * A growable list of ints with a cursor: first gives the first element and leaves the cursor
 * on the second, next gives the element at the cursor and moves on, reStart sets the cursor
 * back to the first element.
 */
public class IntCircle {

	private int[] data;

	private int count = 0;

	private int cursor = 0;

	public IntCircle() {
		this(10);
	}

	public IntCircle(int initialCapacity) {
		// Keeps at least one slot, so doubling in addElement never stays at zero length.
		data = new int[Math.max(1, initialCapacity)];
	}

	public void addElement(int value) {
		if (count == data.length) {
			// Doubles the capacity: 2 grows to 4, then 8, copying only the count elements in use.
			int[] grown = new int[data.length * 2];
			System.arraycopy(data, 0, grown, 0, count);
			data = grown;
		}
		data[count++] = value;
	}

	public int size() {
		return count;
	}

	public int elementAt(int index) {
		if (index < 0 || index >= count) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return data[index];
	}

	public boolean contains(int value) {
		return indexOf(value) != -1;
	}

	private int indexOf(int value) {
		for (int i = 0; i < count; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Removes the first element equal to the value.
	 *
	 * @return whether it was found
	 */
	public boolean removeElement(int value) {
		int index = indexOf(value);
		if (index == -1) {
			return false;
		}
		// Shifts the tail left by one; with count 4 and index 1, the elements at 2 and 3 move to 1
		// and 2.
		System.arraycopy(data, index + 1, data, index, count - index - 1);
		count--;
		// A cursor past the removed slot moves back so it still points at the same element; a
		// cursor at the removed index now points at the element that followed it.
		if (cursor > index) {
			cursor--;
		}
		return true;
	}

	/**
	 * The first element, or -1 for an empty list; the cursor goes to the second element.
	 */
	public int first() {
		// An empty list also resets the cursor, so hasNext is false afterwards.
		if (count == 0) {
			cursor = 0;
			return -1;
		}
		cursor = 1;
		return data[0];
	}

	public boolean hasNext() {
		return cursor < count;
	}

	public int next() {
		// Throws once the cursor reaches count, unlike first, which returns -1 when there is
		// nothing to give.
		if (cursor >= count) {
			throw new java.util.NoSuchElementException();
		}
		return data[cursor++];
	}

	/**
	 * Unlike first, returns nothing and leaves the cursor on element 0, so next then yields the
	 * first element.
	 */
	public void reStart() {
		cursor = 0;
	}
}
