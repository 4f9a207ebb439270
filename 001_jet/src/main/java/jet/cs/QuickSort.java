package jet.cs;

import java.io.File;
import java.util.Date;
import java.util.Vector;

import toolkit.db.SortCompareInterface;

/**
 * Sorts values by a parallel vector of keys, using an iterative quicksort. When no comparator is
 * given, this class serves as its own comparator.
 */
public class QuickSort implements SortCompareInterface {

	private Vector values,keys;
	private SortCompareInterface comparator = null;
	private boolean ascending = false;
	private boolean ignoreCase = true;

	public QuickSort(Vector values,Vector keys,SortCompareInterface comparator,boolean ascending,boolean ignoreCase){
		// The sort works on shallow copies, so the caller's vectors keep their order and only the
		// returned vector is sorted.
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
			// The keys vector sets the length. Each swap below is applied to both vectors, so
			// every value stays paired with the key at the same index.
			int length = keys.size();
			if (length < 2) {
				result = values;
			} else {
				int l0 = 0, l1 = length - 1;
				Object o, o0, o1;
				// explicit stack of pending ranges instead of recursion
				int nBlocks = length / 2;
				// The stack holds pending [low, high] ranges. For example, 10 keys give room for 5
				// ranges.
				int[][] stack = new int[nBlocks][2];
				int sp = 0;
				stack[sp][0] = l0;
				stack[sp][1] = l1;
				while (sp >= 0) {
					int i = l0 = stack[sp][0];
					int j = l1 = stack[sp][1];
					sp--;
					if (l0 >= l1)
						continue;
					// The middle key of the range is the pivot. It is held by reference, so swaps
					// do not change it.
					o = keys.elementAt((l0 + l1) / 2);
					while (i <= j) {
						// The bounds l1 and l0 stop the scans at the range edges, because the
						// comparator may return false for null or mismatched keys.
						while (i < l1 && comparator.isExchangeSortOrder(keys.elementAt(i),o))
							i++;
						while (j > l0 && comparator.isExchangeSortOrder(o,keys.elementAt(j)))
							j--;
						if (i <= j) {
							o0 = values.elementAt(i);
							values.setElementAt(values.elementAt(j),i);
							values.setElementAt(o0,j);
							
							o1 = keys.elementAt(i);
							keys.setElementAt(keys.elementAt(j),i);
							keys.setElementAt(o1,j);
							
							i++;
							j--;
						}
					}
					if (l0 < j) {
						sp++;
						stack[sp][0] = l0;
						stack[sp][1] = j;
					}
					if (i < l1) {
						sp++;
						stack[sp][0] = i;
						stack[sp][1] = l1;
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
					// In descending order, o0 comes first only when it is strictly greater.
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
