/*
 * Binary-searches an ascending long array for any element between fromKey and toKey inclusive; an
 * empty array gives false.
 */
package jet.dataengine8.olap.util;

public class Arrays
{

	
	public Arrays()
	{
	}
	
	public static boolean binarySearchContainsRange(long a[], long fromKey, long toKey)
	{
		int low = 0;
		int high = a.length - 1;

		while (low <= high) 
		{
			int mid = (low + high) >> 1;
			long midVal = a[mid];
			if (midVal < fromKey)
				low = mid + 1;
			else if (midVal > fromKey)
			{
				// On {10,11,22,75,99}, range 20..30 hits 22 at once; range 23..30 moves right to
				// 75, which is too large, and ends false.
				if (midVal <= toKey)
					return true;
				high = mid - 1;
			}else
				return true;
		}
		return false;
	}
	
	public static void main(String[] args)
	{
		long[] longs = {10, 11, 99, 75, 22};
		java.util.Arrays.sort(longs);
	}
}
