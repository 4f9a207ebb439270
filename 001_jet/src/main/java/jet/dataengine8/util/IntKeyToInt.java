package jet.dataengine8.util;

/**
 * An Object represents a int to int mapping. Not in effecient way.
 * 
 * 
 */
public final class IntKeyToInt
{

	private int[][] entries;

	private int count = 0;

	private int size = 0;

	public IntKeyToInt()
	{
		// Twelve rows to start; unused rows hold key 0 and value 0.
		entries = new int[12][2];
	}

	private int findIndex( int key )
	{
		// The scan covers only the count filled rows, so key 0 never matches an empty row.
		for ( int i = 0, len = count; i < len; i++ )
		{
			if ( entries[i][0] == key )
			{
				return i;
			}
		}
		return -1;
	}

	private int indexOfValue( int value )
	{
		for ( int i = 0, len = count; i < len; i++ )
		{
			if ( entries[i][1] == value )
			{
				return i;
			}
		}
		return -1;

	}

	private boolean hasCapacity()
	{
		if ( count + 1 <= entries.length )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void put( int key, int value )
	{
		int index = findIndex( key );
		if ( index != -1 )
		{
			entries[index][1] = value;
		}
		else
		{
			if ( !hasCapacity() )
			{
				// Full storage doubles, e.g. 12 rows become 24, and the new entry goes in row
				// count of the larger array.
				int[][] temp = new int[entries.length * 2][2];
				System.arraycopy( entries, 0, temp, 0, entries.length );

				temp[count][0] = key;
				temp[count][1] = value;
				entries = temp;
			}
			else
			{
				entries[count][0] = key;
				entries[count][1] = value;
			}
			count++;
			size++;
		}
	}

	public boolean remove( int key )
	{
		int i = findIndex( key );
		if ( i != -1 )
		{
			// shift the following entries one slot to the left
			System.arraycopy( entries, i + 1, entries, i, entries.length - i - 1 );
			entries[entries.length - 1] = new int[2];

			count--;
			size--;
			return true;
		}
		return false;
	}

	public int get( int key )
	{
		// An absent key gives index -1 and so an ArrayIndexOutOfBoundsException rather than a
		// default value.
		return entries[findIndex( key )][1];
	}

	public int getKey( int value )
	{
		return entries[indexOfValue( value )][0];

	}

	public int size()
	{
		return size;
	}

}
