/*
 * A fixed-size ring buffer of result-set tuples. add writes at tail and remove reads at head, and
 * both wrap modulo capacity. addedCount and removedCount give every tuple a running 1-based
 * position, which removeToIndex and get use to reach a tuple without knowing where it sits in the
 * array.
 */
package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.dataservice.relational.TupleDbValue4ResultSet;

import jet.dataengine.api.DSException;

public class DbValueTupleLoopQueue {

	private int head = 0;
	private int tail = 0;
    private TupleDbValue4ResultSet[] elements;
    private int capacity = 0;
    private int addedCount = 0;
    private int removedCount = 0;
    
	public DbValueTupleLoopQueue(int maxElements) {
		// one slot stays free so a full queue can be told from an empty one
        maxElements++;
        capacity = maxElements;
		elements = new TupleDbValue4ResultSet[capacity];
	}

	public void add(TupleDbValue4ResultSet tuple) throws DSException {
		// The queue is full when advancing tail would land on head; with maxElements 3 the
		// capacity is 4, so after three adds tail is 3 and (3+1)%4 equals head 0.
		if(((tail + 1) % capacity == head))
			throw new DSException(2134);
		elements[tail] = tuple;
		tail = (tail + 1) % capacity;
		addedCount++;
	}

	public void print() {
		int i = head;
		String record = "RET: ";
		for (int j = 0, lim = size(); j < lim; j++) {
			record += elements[i]+ ", "; 
			i = (i + 1) % capacity;
		}
	}

	public TupleDbValue4ResultSet remove() throws DSException {
		if (tail == head)
			throw new DSException(2134);
		TupleDbValue4ResultSet tuple = elements[head];
		head = (head + 1) % capacity;
		removedCount++;
		return tuple;
	}

	public int size() {
		// Adding the array length keeps the difference non-negative once tail has wrapped behind
		// head: head 3, tail 1 and length 4 give (1-3+4)%4 = 2.
		return (tail - head + elements.length) % elements.length;
	}

	public TupleDbValue4ResultSet getNext() throws DSException {
		if ((tail + 1) % capacity == head)
			throw new DSException(2134);
		return elements[(tail + 1) % capacity];
	}
	
	public void removeToIndex(int index) throws DSException {
		if(index > addedCount)
			throw new DSException(2134);
		// Removes until removedCount reaches index, so removeToIndex(5) after two earlier removals
		// drops three more tuples.
		int removeNumber = index - removedCount;
		for(int i = 0; i < removeNumber; i++) {
			remove();
		}
	}
	
	public void close() {
		int size = elements.length;
		for (int i = 0; i < size; i++)
			elements[i] = null;
	}
	public TupleDbValue4ResultSet get(int index) {
		if ((index <= addedCount) && (index >= removedCount))
			return elements[(index-1)%capacity];
		throw new IndexOutOfBoundsException();
	}

}
