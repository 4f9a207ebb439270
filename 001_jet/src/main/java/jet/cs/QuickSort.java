/*
 * Sorts a Vector of values by a parallel Vector of keys with an iterative quicksort, swapping both
 * Vectors in step. Both are cloned on construction, so the caller's Vectors keep their order, and
 * when no keys are given the values themselves are used as keys. Ordering comes from a
 * SortCompareInterface, which defaults to this class's own isExchangeSortOrder, driven by the
 * ascending and ignoreCase flags. The static sort methods build an instance and return getResult.
 */
package jet.cs;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import toolkit.db.SortCompareInterface;

public class QuickSort implements SortCompareInterface {

	/**
	 * keys and values must have the same size, because the loop length comes from keys while each
	 * swap touches both.
	 */
	private Vector values,keys;
	private SortCompareInterface comparator = null;
	private boolean ascending = false;
	private boolean ignoreCase = true;

	public QuickSort(Vector values,Vector keys,SortCompareInterface comparator,boolean ascending,boolean ignoreCase){
		this.values = values != null ? (Vector)values.clone() : values;
		this.keys = keys != null ? (Vector)keys.clone() : (values != null ? (Vector)values.clone() : null);
		this.comparator = comparator;
		this.ascending = ascending;
		this.ignoreCase = ignoreCase;
		if (this.comparator == null) {
			this.comparator = this;
		}
	}
	
	public QuickSort(Vector values,Vector keys,SortCompareInterface comparator,boolean ascending){
		this(values,keys,comparator,ascending,true);
	}
	
	public QuickSort(Vector values,Vector keys,boolean ascending){
		this(values,keys,null,ascending);
	}
	
	public QuickSort(Vector values,boolean ascending){
		this(values,null,ascending);
	}
	
	public Vector getResult(){
		Vector result = null;
		if (values == null || comparator == null) {
			result = values;
		} else {
			// keys is non-null here because the constructor copies values whenever keys is null.
			// With fewer than two keys, the copy of values is returned unsorted.
			int length = keys.size();
			if (length < 2) {
				result = values;
			} else {
				int low = 0, high = length - 1;
				Object pivot, value, key;
				// explicit stack of pending ranges instead of recursion
				int nBlocks = length / 2;
				// Holds pending [low, high] ranges. Each iteration pops one range, partitions it
				// and pushes up to two subranges.
				int[][] stack = new int[nBlocks][2];
				int sp = 0;
				stack[sp][0] = low;
				stack[sp][1] = high;
				while (sp >= 0) {
					int i = low = stack[sp][0];
					int j = high = stack[sp][1];
					sp--;
					if (low >= high)
						continue;
					// The pivot is the middle key, for example index 2 for low 0 and high 5. It is
					// read before the swaps, so later swaps do not change the pivot object.
					pivot = keys.elementAt((low + high) / 2);
					while (i <= j) {
						// The bounds high and low stop the scans at the range edges, because the
						// comparator may return false for null or mismatched keys.
						while (i < high && comparator.isExchangeSortOrder(keys.elementAt(i),pivot))
							i++;
						while (j > low && comparator.isExchangeSortOrder(pivot,keys.elementAt(j)))
							j--;
						// Swapping the value and the key at the same indexes keeps each value
						// paired with its key.
						if (i <= j) {
							value = values.elementAt(i);
							values.setElementAt(values.elementAt(j),i);
							values.setElementAt(value,j);
							
							key = keys.elementAt(i);
							keys.setElementAt(keys.elementAt(j),i);
							keys.setElementAt(key,j);
							
							i++;
							j--;
						}
					}
					// Pushes the left part low..j and the right part i..high only when they hold
					// at least two elements.
					if (low < j) {
						sp++;
						stack[sp][0] = low;
						stack[sp][1] = j;
					}
					if (i < high) {
						sp++;
						stack[sp][0] = i;
						stack[sp][1] = high;
					}
				}
				result = values;
			}
		}
		return result;
	}
	
	public static Vector sort(Vector values,Vector keys,SortCompareInterface comparator,boolean ascending,boolean ignoreCase){
		return new QuickSort(values,keys,comparator,ascending,ignoreCase).getResult();
	}
	
	public static Vector sort(Vector values,Vector keys,SortCompareInterface comparator,boolean ascending){
		return sort(values,keys,comparator,ascending,true);
	}
	
	public static Vector sort(Vector values,Vector keys,boolean ascending){
		return sort(values,keys,null,ascending);
	}
	
	public static Vector sort(Vector values,boolean ascending){
		return sort(values,null,ascending);
	}
	
	@Override
	public boolean isExchangeSortOrder(Object o0,Object o1){
		try{
			boolean result = false;
			if( o0 == null || o1 == null )
				result = false;
			else if( o0 instanceof Date && o1 instanceof Date ){
				Date o00 = (Date)o0, o11 = (Date)o1;
				if( ascending ){
					if( o00.before(o11) )
						result = true;
				}else if( o00.after(o11) )
					result = true;
			}else{
				String s0, s1;
				if (o0 instanceof String) {
					s0 = (String)o0;
					s1 = (String)o1;
				} else if (o0 instanceof File && o1 instanceof File) {
					s0 = ((File)o0).getName();
					s1 = ((File)o1).getName();
				} else {
					s0 = o0.toString();
					s1 = o1.toString();
				}
				if (ignoreCase) {
					s0 = s0.toUpperCase();
					s1 = s1.toUpperCase();
				}
				if (ascending) {
					if (s0.compareTo(s1) < 0)
						result = true;
				} else {
					if (s0.compareTo(s1) <= 0)
						result = false;
					else
						result = true;
				}
			}
			return result;
		} catch (Throwable e) {
			return false;	
		}
	}
	
	// not implemented, always false
	@Override
	public boolean isLargerOrEqual(Object o0,Object o1){
		return false;
	}
	
	@Override
	public boolean isLessOrEqual(Object o0,Object o1){
		return false;
	}
	
}
