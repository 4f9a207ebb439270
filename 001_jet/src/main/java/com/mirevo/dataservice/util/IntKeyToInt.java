/*
 * Int-to-int map kept as an unsorted array of [key, value] rows, where every lookup linearly scans
 * the first rowCount rows. put overwrites an existing key or appends a row, doubling the array
 * from its starting 12 rows when full. remove closes the gap by shifting.
 */
package com.mirevo.dataservice.util;

public final class IntKeyToInt
{
	private int[][] rows;

	private int rowCount = 0;

	private int size = 0;

	public IntKeyToInt()
	{
		rows = new int[12][2];
	}

	/**
	 * Scans the used rows and returns the first row whose key matches, or -1.
	 */
	private int rowOf(int key)
	{
		int len = rowCount;
		for (int i = 0; i < len; i++)
		{
			if (rows[i][0] == key)
			{
				return i;
			}
		}
		return -1;
	}
	
	 private int indexOfValue(int value) 
	 {
	    int len = rowCount;
	    for (int i = 0; i < len; i++) 
	    {
	      if (rows[i][1] == value) {
	        return i;
	      }
	    }
	    return -1;
	 }

	private boolean hasCapacity()
	{
		return (rowCount + 1 <= rows.length);
	}

	public void put(int key, int value)
	{
		int i = rowOf(key);
		if (i != -1)
		{
			rows[i][1] = value;
		}
		else
		{
			if (hasCapacity())
			{
				rows[rowCount][0] = key;;
				rows[rowCount][1] = value;
			}
			else
			{
				int[][] temp = new int[rows.length * 2][2];

				// Only the row references are copied; the rows in temp beyond the old length are
				// already fresh pairs.
				System.arraycopy(rows, 0, temp, 0, rows.length);
				temp[rowCount][0] =  key;
				temp[rowCount][1] = value;

				rows = temp;
			}
			rowCount++;
			size++;
		}

	}

	public boolean remove(int key)
	{
		int i = rowOf(key);
		if (i != -1)
		{
			// shift the following rows to the left and give the last slot a fresh row
			System.arraycopy(rows, i + 1, rows, i, rows.length - i - 1);
			// After the shift, the last two slots hold the same row array, so without a fresh row
			// a later write to one would also change the other.
			rows[rows.length - 1] = new int[2];
			rowCount--;
	    size--;
			return true;
		}
		return false;
	}

	/**
	 * A missing key makes rowOf return -1, and indexing with it throws
	 * ArrayIndexOutOfBoundsException; getKey does the same for an unknown value.
	 */
	public int get(int key)
	{
    return rows[rowOf(key)][1];
	}

	public int getKey(int value)
	{
      return rows[indexOfValue(value)][0];
	}

	public int size()
	{
		return size;
	}
}
