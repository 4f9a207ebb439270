/*
 * Stores int keys and objects in two parallel sequences, an int array that doubles when full and
 * an ArrayList, so the key at position i belongs to the value at position i. Lookups scan linearly
 * and stop at the first match.
 */
package jet.dataengine8.util;

import java.util.ArrayList;

/**
 * An Object represents a int to Object pair. Not in effecient way.
 * 
 * 
 */
public final class IntKeyToObjectPair
{

	private int[] keys;

	private ArrayList values;

	private int count = 0;

	private int size = 0;

	public IntKeyToObjectPair()
	{
		keys = new int[12];
		values = new ArrayList();
	}

	/**
	 * Appends without checking for the key, so a repeated key adds a second pair that get never
	 * reaches.
	 */
	public void put( int key, Object value )
	{
		if ( !hasCapacity() )
		{
			int[] temp = new int[keys.length * 2];
			System.arraycopy( keys, 0, temp, 0, keys.length );
			keys = temp;
		}
		keys[count] = key;
		values.add( value );
		count++;
		size++;
	}

	private boolean hasCapacity()
	{
		if ( count + 1 <= keys.length )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * A missing key gives index -1, so values.get throws IndexOutOfBoundsException.
	 */
	public Object get( int key )
	{
		return values.get( findIndex( key ) );
	}

	public int getKey( Object value )
	{
		return keys[values.indexOf( value )];
	}

	public boolean remove( int key )
	{
		int i = findIndex( key );
		if ( i != -1 )
		{
			// shift the following keys one slot to the left
			System.arraycopy( keys, i + 1, keys, i, keys.length - i - 1 );
			values.remove( i );
			count--;
			size--;
			return true;
		}
		return false;
	}

	public boolean remove( Object value )
	{
		int i = values.indexOf( value );
		if ( i != -1 )
		{
			// shift the following keys one slot to the left
			System.arraycopy( keys, i + 1, keys, i, keys.length - i - 1 );
			values.remove( value );
			count--;
			size--;
			return true;
		}
		return false;
	}

	private int findIndex( int key )
	{
		for ( int i = 0, len = count; i < len; i++ )
		{
			if ( keys[i] == key )
			{
				return i;
			}
		}
		return -1;
	}

	public int size()
	{
		return size;
	}

	public ArrayList getValues()
	{
		return values;
	}

	/**
	 * Returns the backing array itself, whose length can exceed size; slots past size are unused.
	 */
	public int[] getKeys()
	{
		return keys;
	}

}
