/*
 * Walks row positions over column arrays, starting before the first row; next() advances the index
 * and returns one shared RecordResult that reads the new row.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.obj.JIterator;

public class SQLIterator implements JIterator
{
	int index;
	int last;
	Object[] elements;
	RecordResult record;
	public SQLIterator(Object[] elements,int size)
	{
		this.elements=elements;
		last=size-1;
		index=-1;
		record= new RecordResult(this);
	}

	public boolean hasNext( )
	{
		// With size 3, last is 2, so hasNext is true at index -1, 0 and 1, which gives three rows;
		// size 0 gives last -1 and no rows.
		return index<last;
	}

	public Object next( )
	{
		index ++;
		return record;

	}

	Object getElement(int columnIndex)
	{
		return this.elements [columnIndex];
	}
}
