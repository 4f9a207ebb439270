/*
 * Declares the operations of a list of int values: adding, lookup by index or by value, and
 * removal, plus sort, merge and interSection, which return their result as an IntList. Once the
 * list is no longer needed, close releases what it holds.
 */
package com.mirevo.dataservice.util;

/**
 * A list of ints (row ids and the like), held in memory or swapped out.
 */
public interface IntList {

	int size();

	boolean isEmpty();

	int get(int index);

	boolean add(int elem);

	boolean addAll(IntList list);

	boolean addAll(int[] ints);

	boolean contains(int elem);

	int indexOf(int elem);

	/**
	 * Removes the element at the index and returns it.
	 */
	int remove(int index);

	/**
	 * Removes the first element equal to the value.
	 */
	int removeElement(int elem);

	void clear();

	int[] getIntArray();

	/**
	 * The list sorted.
	 */
	IntList sort();

	/**
	 * The elements of both lists.
	 */
	IntList merge(IntList other);

	/**
	 * The elements found in both lists.
	 */
	IntList interSection(IntList other);

	void trimToSize();

	/**
	 * Frees what the list holds (its swap space).
	 */
	void close();

	Object clone();
}
