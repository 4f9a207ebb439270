package jet.dataengine8.util;

import jet.util.IntVector;

/**
 * The <i>IntSet</i> class
 * 
 * <p>
 * 
 * <code>This class implements a Set, using the hastable</code>
 * <p>
 * 
 */
public class IntSet implements Cloneable
{
	private IntKeyHashtable table = null;

	/**
	 * One shared placeholder object is stored as the value for every key, because the table
	 * rejects null values.
	 */
	private Object marker = new Object();

	/**
	 * Constructs a new, empty set with a default capacity and load factor.
	 * 
	 */
	public IntSet()
	{
		table = new IntKeyHashtable();
	}

	/**
	 * Constructs a new, empty set with the specified initial capacity and the default load factor
	 * 
	 */
	public IntSet( int initialCapacity )
	{
		table = new IntKeyHashtable( initialCapacity );
	}

	/**
	 * Add a element
	 * 
	 */
	public void add( int key )
	{
		table.put( key, marker );
	}

	/**
	 * Remove a element
	 * 
	 */
	public void remove( int key )
	{
		table.remove( key );
	}

	/**
	 * Tests if the specified object is a key in this hashtable.
	 * 
	 */
	public boolean contains( int key )
	{
		return table.containsKey( key );
	}

	/**
	 * Returns the number of keys in this hashtable.
	 * 
	 */
	public int size()
	{
		return table.size();
	}

	/**
	 * Clears this hashable so that it contains no keys.
	 * 
	 */
	public void clear()
	{
		table.clear();
	}

	/**
	 * Tests if this hashtable maps no keys to values.
	 * 
	 */
	public boolean isEmpty()
	{
		return table.isEmpty();
	}

	/**
	 * Gets the element array of the hash table.
	 * 
	 */
	public int[] toArray()
	{
		IntVector keys = table.keys();
		// keys() returns null for an empty table, so an empty array is returned here instead.
		return keys == null ? new int[0] : keys.toArray();

	}

	/**
	 * Tests if this hashtable contains all of the elements in the specified array.
	 * 
	 */
	public boolean containsAll( int[] elements )
	{
		for ( int i = 0; i < elements.length; i++ )
		{
			if ( !table.containsKey( elements[i] ) )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * add all the elements from the argument array
	 * 
	 */
	public void addAll( int[] elements )
	{
		for ( int i = 0; i < elements.length; i++ )
		{
			table.put( elements[i], marker );
		}
	}

	/**
	 * retains only the elements in this collection that are contained in the specified array.
	 * 
	 */
	public void retainAll( int[] elements )
	{
		// The new table is sized by the argument length, and duplicate elements in the argument
		// are stored once.
		IntKeyHashtable temp = new IntKeyHashtable( elements.length );
		for ( int i = 0; i < elements.length; i++ )
		{
			if ( table.containsKey( elements[i] ) )
			{
				temp.put( elements[i], marker );
			}
		}
		// Swapping in a new table drops every element not found in the argument, so an empty
		// argument empties the set.
		table = temp;
		temp = null;
	}

	/**
	 * clone
	 * 
	 */
	public Object clone()
	{
		try
		{
			IntSet t = ( IntSet ) super.clone();
			// The table is cloned separately so the two sets do not share buckets; both still
			// share the same marker object.
			t.table = ( IntKeyHashtable ) table.clone();
			return t;
		}
		catch ( CloneNotSupportedException e )
		{
			// this shouldn't happen, since we are Cloneable
			throw new InternalError();
		}
	}

	/**
	 * get the string format of the set
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString()
	{
		int[] ary = toArray();
		int size = ary.length;
		// Elements come out in bucket order, not sorted; an empty set prints as "[]".
		String str = ( size == 0 ) ? "" : String.valueOf( ary[0] );
		for ( int i = 1; i < size; i++ )
		{
			str = str + " , " + String.valueOf( ary[i] );
		}

		return "[" + str + "]";
	}
}
