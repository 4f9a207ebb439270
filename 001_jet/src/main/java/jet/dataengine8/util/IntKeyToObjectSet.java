/*
 * Keeps each distinct value once in an ArrayList and maps int keys to positions in that list
 * through rows of [key, value index] sorted by key. put finds or appends the value, then updates
 * the key's row or inserts a new row in order; get binary-searches the rows and follows the index.
 * Several keys may share one value.
 */
package jet.dataengine8.util;

import java.util.ArrayList;

/**
 * Maps int keys to distinct values; the keys are kept sorted.
 * 
 */
public final class IntKeyToObjectSet
{

	private int[][] entries;

	private ArrayList values;

	private int count = 0;

	private int size = 0;

	public IntKeyToObjectSet()
	{
		this( 12 );
	}

	public IntKeyToObjectSet( int cap )
	{
		entries = new int[cap][2];
		values = new ArrayList( cap );
		// unused slots hold MAX_VALUE so that they sort last
		for ( int i = 0, len = entries.length; i < len; i++ )
		{
			entries[i][0] = Integer.MAX_VALUE;
		}
	}

	public void put( int key, Object value )
	{
		// Values are matched with equals; a new value takes the next list position.
		int index = values.indexOf( value );
		if ( index == -1 )
		{
			values.add( size, value );
			index = size;
			size++;
		}
		int entryIndex = findIndex( key );
		if ( entryIndex == -1 )
		{
			insertEntry( key, index );
		}
		else
		{
			entries[entryIndex][1] = index;
		}
	}

	private void insertEntry( int key, int index )
	{
		int i = 0;
		if ( entries.length > count )
		{
			int found = findIndex( key );
			// Rows past count hold MAX_VALUE, so for a key below MAX_VALUE a larger row is found
			// by i == count at the latest; with keys 3 and 7 and new key 5, row 1 moves to row 2
			// and 5 lands in row 1.
			while ( i <= count && found == -1 )
			{
				if ( entries[i][0] > key )
				{
					for ( int j = count; j > i; j-- )
					{
						entries[j][0] = entries[j - 1][0];
						entries[j][1] = entries[j - 1][1];
					}
					entries[i][0] = key;
					entries[i][1] = index;
					break;
				}
				else if ( entries[i][0] == key )
				{
					entries[i][1] = index;
				}
				i++;
			}
			count++;
		}
		else
		{
			// When full, doubles the rows, marks the new ones with MAX_VALUE and retries.
			int[][] temp = new int[entries.length * 2][2];
			System.arraycopy( entries, 0, temp, 0, entries.length );
			entries = temp;
			for ( int j = count, len = entries.length; j < len; j++ )
			{
				entries[j][0] = Integer.MAX_VALUE;
			}
			insertEntry( key, index );
		}
	}

	private int findIndex( int key )
	{
		int start = 0;
		int limit = count - 1;
		while ( start <= limit )
		{
			int index = ( int ) Math.floor( ( start + limit ) / 2 );
			if ( entries[index][0] == key )
			{
				return index;
			}
			else if ( key < entries[index][0] )
			{
				limit = index - 1;
			}
			else
			{
				start = index + 1;
			}

		}
		return -1;
	}

	public Object get( int key )
	{
		int index = findIndex( key );
		if ( index != -1 )
		{
			return values.get( entries[index][1] );
		}
		else
		{
			return null;
		}
	}

	public ArrayList getValues()
	{
		return ( ArrayList ) values.clone();
	}

	public int[] getKeys()
	{
		int[] keys = new int[count];
		for ( int i = 0; i < count; i++ )
		{
			keys[i] = entries[i][0];
		}
		entries.clone();
		return keys;
	}
}
