/*
 * Set of ints stored as the keys of an IntKeyHashtable, each mapped to one shared marker object.
 * Membership, size, clearing and removal are passed straight to the table. The order in toArray
 * and toString follows the table's buckets, not insertion order.
 */
package com.mirevo.dataservice.util;

import jet.util.IntVector;

public class IntSet implements Cloneable
{
    private IntKeyHashtable table=null;
    private Object marker    = new Object();;
    public IntSet()
    {
	table = new IntKeyHashtable();
    }
   
    public IntSet(int capacity)
    {
	table = new IntKeyHashtable(capacity);
    }
    
    public void add(int e)
    {
	// Adding a value already present only replaces the marker with itself, so size does not
	// change.
	table.put(e,marker);
    }
   
    public void remove(int e)
    {
        table.remove(e);
    }
   
    public boolean contains(int e)
    {
	return table.containsKey(e);
    }
   
    public int size()
    {
	return table.size();
    }
   
    public void clear()
    {
        table.clear();
    }

    public boolean isEmpty()
    {
	return table.isEmpty();
    }
    public int[] toArray()
    {
	// keys() gives null for an empty table
	IntVector keys = table.keys();
	return keys == null ? new int[0] : keys.toArray();
    }
    public boolean containsAll(int[] c) 
    {
		for(int index = 0; index < c.length; index++) 
		{
			if (!table.containsKey(c[index])) 
				return false;
		}
		return true;
    }
    
    public void addAll(int[] c)
    {
        for (int index = 0; index < c.length; index++)
		    table.put(c[index], marker);
    }
    
    
    public void retainAll(int[] c)
    {
		// Builds the result from c instead of filtering the current table. Each value of c already
		// present is put once, duplicates in c collapse, and the old table is then replaced.
		IntKeyHashtable newTable = new IntKeyHashtable(c.length);
		for(int i=0;i<c.length; i++)
		{
	    	if(table.containsKey(c[i]))
	        	newTable.put(c[i],marker);
		}
		table = newTable;
		newTable = null;
    }

    public Object clone() 
    {
    	try
    	{
    		IntSet copy = (IntSet)super.clone();		
    		// super.clone shares the marker and would also share the table; cloning the table
    		// gives the copy its own node lists.
    		copy.table  = (IntKeyHashtable)table.clone();
    		return copy;
    	}
    	catch (CloneNotSupportedException e) 
    	{
    		// should never get here
    		throw new InternalError();
    	}
    }
    
    public String toString() 
    {
		int[] array = toArray();
		// print list with separator
		int size = array.length;
		// Example: a set holding 3 and 7 prints as "[3 , 7]", and an empty set prints as "[]".
		String result = (size==0 ? "" : String.valueOf(array[0]));
		for (int i = 1; i < size; i++) 
		{
		    // separate with ','
		    result += " , " + String.valueOf(array[i]);
		}
		return "[" + result + "]";
    }
}
