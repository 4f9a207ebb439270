/*
 * Holds column arrays and a row count, and hands out a fresh SQLIterator over them on each
 * getIterator call; setCollection replaces the arrays but keeps count.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.JIterator;

public class SQLCollection implements JCollection
{
	int count;
	Object[] items;

	public SQLCollection (int count,Object[] items)
	{
		this.count = count;
		this.items = items;
	}

	public int size()
	{
		return count;
	}

	public JIterator getIterator()
	{
	 	return new SQLIterator(items,count);
	}

	public void setCollection(Object object)
	{
		items = (Object[])object;
	}
}
