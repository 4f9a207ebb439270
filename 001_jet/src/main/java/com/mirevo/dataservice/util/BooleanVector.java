/*
 * Keeps booleans in an array that starts with ten slots and doubles each time it fills (10, 20, 40
 * and so on); count marks how many slots are in use.
 */
package com.mirevo.dataservice.util;

/**
 * A growable list of booleans.
 */
public class BooleanVector {

	private boolean[] data = new boolean[10];

	private int count = 0;

	public int size() {
		return count;
	}

	public void addElement(boolean value) {
		if (count == data.length) {
			boolean[] grown = new boolean[data.length * 2];
			System.arraycopy(data, 0, grown, 0, count);
			data = grown;
		}
		data[count++] = value;
	}

	public boolean elementAt(int index) {
		if (index < 0 || index >= count) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return data[index];
	}

	public int indexOf(boolean value) {
		for (int i = 0; i < count; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public boolean contains(boolean value) {
		return indexOf(value) != -1;
	}

	public void removeElementAt(int index) {
		if (index < 0 || index >= count) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		// Shifts the later elements one place left, so removing index 1 of five moves elements 2
		// to 4 down by one.
		System.arraycopy(data, index + 1, data, index, count - index - 1);
		count--;
	}
}
