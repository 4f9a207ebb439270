/*
 * Static helpers over arrays: counting distinct values, a plain ratio, intersecting sorted arrays
 * and reversing. The primitive distinctCount variants and both intersection variants sort their
 * input in place before a single linear pass, so callers see their arrays reordered afterwards.
 * The methods share no state.
 */
package jet.dataengine8.util;

import java.util.Arrays;
import java.util.HashSet;

public class ArraysUtil {

    /**
     * Counts by equals and hashCode through a HashSet, so null counts as one value and the input
     * keeps its order; e.g. {"a", "b", "a", null} gives 3.
     */
    public static int distinctCount(Object[] elements){
    	HashSet set = new HashSet();
    	for(int i = 0; i < elements.length; i++){
    		set.add(elements[i]);
    	}
    	return set.size();
    }

	/**
	 * Sorts elements[0..maxInt) in place, then counts from 1 each change between neighbours; e.g.
	 * {3,1,3} with maxInt 3 sorts to {1,3,3} and gives 2. When maxInt is below the array length
	 * one more is added, so {3,1,3,0} with maxInt 3 gives 3. elements[0] is always read, so an
	 * empty array throws ArrayIndexOutOfBoundsException.
	 */
	public static int distinctCount(short[] elements, int maxInt) {

		Arrays.sort(elements,0, maxInt);
		
		int distinctCount = 1;
		
		short previous = elements[0];
		
		for(int i = 1; i < maxInt; i++){
			
			if (elements[i] != previous){
			
				distinctCount ++ ;
				
				previous = elements[i];
			}
		}
		if (maxInt == elements.length){
			return distinctCount;
		} else {
			return distinctCount + 1;
		}
	}

	/**
	 * Same sort-and-scan as the short variant, including the extra one when maxInt is below the
	 * array length.
	 */
	public static int distinctCount(int[] elements, int maxInt) {

		Arrays.sort(elements,0, maxInt);
		
		int distinctCount = 1;
		
		int previous = elements[0];
		
		for(int i = 1; i < maxInt; i++){
			
			if (elements[i] != previous){
			
				distinctCount ++ ;
				
				previous = elements[i];
			}
		}
		if (maxInt  == elements.length){
			return distinctCount;
		} else {
			return distinctCount + 1;
		}
    	
	}

	/**
	 * Same sort-and-scan as the short variant, including the extra one when maxInt is below the
	 * array length.
	 */
	public static int distinctCount(long[] elements, int maxInt) {

		Arrays.sort(elements,0, maxInt);
		
		int distinctCount = 1;
		
		long previous = elements[0];
		
		for(int i = 1; i < maxInt; i++){
			
			if (elements[i] != previous){
			
				distinctCount ++ ;
				
				previous = elements[i];
			}
		}
		if (maxInt  == elements.length){
			return distinctCount;
		} else {
			return distinctCount + 1;
		}
    	
	}

	/**
	 * Same sort-and-scan as the short variant; values compare with !=, so -0.0 and 0.0 count as
	 * one, while each NaN (sorted last) counts as its own value.
	 */
	public static int distinctCount(float[] elements, int maxInt) {

		Arrays.sort(elements,0, maxInt);
		
		int distinctCount = 1;
		
		float previous = elements[0];
		
		for(int i = 1; i < maxInt; i++){
			
			if (elements[i] != previous){
			
				distinctCount ++ ;
				
				previous = elements[i];
			}
		}
		if (maxInt  == elements.length){
			return distinctCount;
		} else {
			return distinctCount + 1;
		}
    	
	}

	/**
	 * Same sort-and-scan as the float variant, with the same -0.0 and NaN behaviour under !=.
	 */
	public static int distinctCount(double[] elements, int maxInt) {

		Arrays.sort(elements,0, maxInt);
		
		int distinctCount = 1;
		
		double previous = elements[0];
		
		for(int i = 1; i < maxInt; i++){
			
			if (elements[i] != previous){
			
				distinctCount ++ ;
				
				previous = elements[i];
			}
		}
		if (maxInt  == elements.length){
			return distinctCount;
		} else {
			return distinctCount + 1;
		}
    	
	}

	/**
	 * Returns the plain ratio without scaling by 100, e.g. (1, 4) gives 0.25; b of 0 yields
	 * Infinity or NaN rather than an exception.
	 */
	public static double percentage(double a, double b){
		return a / b;
	}
	
	/**
	 * Intersection of two arrays. Both arrays are sorted in place first.
	 * 
	 * @param array0
	 *            first array
	 * @param array1
	 *            second array
	 */
	public static int[] intersection(int[] array0, int[] array1) {

		// Two-pointer merge over the sorted arrays: the smaller head advances, equal heads are
		// copied once and both advance, so duplicates pair up; {2,1,1} and {1,1,1} give {1,1}.
		Arrays.sort(array0);
		Arrays.sort(array1);

		int i0 = 0;
		int i1 = 0;
		int rs = 0;

		// The shorter length is the largest possible intersection; the buffer is trimmed to rs
		// afterwards, so empty input gives an empty array.
		int[] result = new int[Math.min(array0.length, array1.length)];

		while (i0 < array0.length && i1 < array1.length) {
			// intersection
			if (array0[i0] < array1[i1]) {
				i0++;
			} else if (array0[i0] > array1[i1]) {
				i1++;
			} else {
				result[rs++] = array0[i0];
				i0++;
				i1++;
			}
		}

		int[] rs_array = new int[rs];
		System.arraycopy(result, 0, rs_array, 0, rs);

		return rs_array;
	}

	public static long[] intersection(long[] array0, long[] array1) {

		// Same merge as the int variant; both arguments are sorted in place as a side effect.
		Arrays.sort(array0);
		Arrays.sort(array1);

		int i0 = 0;
		int i1 = 0;
		int rs = 0;

		long[] result = new long[Math.min(array0.length, array1.length)];

		while (i0 < array0.length && i1 < array1.length) {
			// intersection
			if (array0[i0] < array1[i1]) {
				i0++;
			} else if (array0[i0] > array1[i1]) {
				i1++;
			} else {
				result[rs++] = array0[i0];
				i0++;
				i1++;
			}
		}

		long[] rs_array = new long[rs];
		System.arraycopy(result, 0, rs_array, 0, rs);

		return rs_array;
	}

	/**
	 * Reverse an array
	 * 
	 * @param array
	 */
	public static void reverse(int[] array) {
		int left = 0; // index of leftmost element
		int right = array.length - 1; // index of rightmost element

		// Swaps from both ends toward the middle for length/2 steps; with odd length the middle
		// stays, e.g. {1,2,3} becomes {3,2,1}.
		for (int i = 0, len = array.length >> 1; i < len; i++, left++, right--) {
			int temp = array[left]; // element in the left
			array[left] = array[right]; // exchanged by element in the right;
			array[right] = temp; // element in the right
		}
	}

	/**
	 * Reverse an array. Notice: this method will not check the validness of
	 * parameters.
	 */
	public static void reverse(int[] src, int[] tgt) {
		// Writes src[i] to tgt[length-1-i]; tgt must hold at least src.length elements or the
		// first write throws.
		for (int i = 0, len = src.length, j = src.length - 1; i < len; i++, j--) {
			tgt[j] = src[i];
		}
	}

}
