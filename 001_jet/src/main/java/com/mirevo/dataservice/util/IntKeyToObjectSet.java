package com.mirevo.dataservice.util;

import java.util.ArrayList;

/**
 * Keys are kept sorted ascending in rows so they can be binary searched; each row stores a key and
 * an index into values, and equal values are stored once.
 */
public final class IntKeyToObjectSet
{
	private int[][] rows;

	private ArrayList values;

	private int rowCount = 0;

	private int valueCount = 0;

	public IntKeyToObjectSet()
	{
		this(12);
	}
	
	public IntKeyToObjectSet(int capacity)
	{
		rows = new int[capacity][2];
		values = new ArrayList(capacity);
		int len = rows.length;

		for (int i = 0; i < len; i++)
		{
			// Unused rows hold Integer.MAX_VALUE so the insertion scan treats them as larger than
			// any real key.
			rows[i][0] = Integer.MAX_VALUE;
		}
	}

	public void put(int key, Object value)
	{
		// Check if value exists in values. If not, add to values. If it
		// does, get the index of that value in values for the row.
		// Set row index to that value.
		int valueCol = values.indexOf(value);
		// Values are compared with equals; a value already stored is reused, not added again.
		if (valueCol == -1)
		{
			values.add(valueCount, value);
			valueCol = valueCount;
			valueCount++;
		}

		// Search for key in rows. If it exists, update the row's index
		// to be the index of the value in values. If it doesn't insert
		// a new row into key in its proper row position.
		int row = indexOfKey(key);

		if (row == -1)
		{
			insertKey(key, valueCol);
		}
		else
		{
			rows[row][1] = valueCol;
		}
	}

	private void insertKey(int key, int valueIndex)
	{
		// if rows still has capacity, just add new key to it in
		// the proper position
		if (rows.length > rowCount)
		{
			int i = 0;
			int ex = indexOfKey(key);

			// search for position of key
			while (i <= rowCount && ex == -1)
			{
				// if we passed the position or found, just set it,
				// otherwise, shift to the right
				if (rows[i][0] > key)
				{
					// shift to the right
					for (int k = rowCount; k > i; k--)
					{
						rows[k][0] = rows[k - 1][0];
						rows[k][1] = rows[k - 1][1];
					}

					// and finally insert the key
					rows[i][0] = key;
					rows[i][1] = valueIndex;
					break;
				}
				else
				{
					if (rows[i][0] == key)
					{
						rows[i][1] = valueIndex;
					}
					i++;
				}
			}
			rowCount++;
		}

		// otherwise, expand the row and try again
		else
		{
			int[][] temp = new int[rows.length * 2][2];
			System.arraycopy(rows, 0, temp, 0, rows.length);
			rows = temp;
			// The new rows are filled with MAX_VALUE to keep the sentinel rule before the insert
			// is tried again.
			for (int i = rowCount, len = temp.length; i < len; i++)
			{
				temp[i][0] = Integer.MAX_VALUE;
			}
			insertKey(key, valueIndex);
		}
	}

	/**
	 * Binary search over the first rowCount rows; returns the row index or -1.
	 */
	private int indexOfKey(int key)
	{
		int index = -1;
		int mid = 0;
		int high = rowCount - 1;
		int low = 0;

		// loop while low is less than or equal to high
		while (low <= high)
		{
			// set mid equal to the average of high and low
			mid = (int) Math.floor((low + high) / 2);

			// if key is equal to mid, return mid
			if (rows[mid][0] == key)
				return mid;

			// if key is less than mid, set high equal to mid - 1.
			// shift to the left half
			if (key < rows[mid][0])
			{
				high = mid - 1;
			}
			// otherwise, shift to the right half
			else
			{
				low = mid + 1;
			}
		}

		return index;
	}

	public Object get(int key)
	{
		int i = indexOfKey(key);
		if (i != -1)
		{
			return values.get(rows[i][1]);
		}
		return null;
	}

	public ArrayList getValues()
	{
		// Returns a shallow copy of the list, so the caller cannot reorder the values that rows
		// point to.
		return (ArrayList) values.clone();
	}

	public int[] getKeys()
	{
		int[] k = new int[rowCount];
		for(int i=0; i < rowCount; i++)
		{
			k[i] = rows[i][0]; 
		}
		rows.clone();
		return k;
	}
}
