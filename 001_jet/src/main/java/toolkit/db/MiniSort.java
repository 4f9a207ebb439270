/*
 * Sorts a Vector in place with a shell sort whose gaps have the form 2^k - 1. It uses either a
 * caller-supplied SortCompareInterface or its own name comparison. The static sort helpers build
 * an instance and return getResult, which is the same Vector reordered. The built-in comparison
 * uses strings directly, files by their names and other objects by toString, with optional case
 * folding and descending order.
 */
package toolkit.db;

import java.io.File;
import java.util.Vector;

import jet.dataengine.util.DSLog;

public class MiniSort implements SortCompareInterface {
    private Vector items;
    /**
     * When null, this falls back to the instance itself, so the built-in name comparison applies.
     */
    private SortCompareInterface compareTo = null;

    private boolean descending = false;
    private boolean ignoreCase = true; // default case insensitive

    /**
     * Comparison Class for Vector with elements of type String
     */
    public MiniSort(Vector items, SortCompareInterface compareTo,boolean descending,boolean ignoreCase)
    {
        this.items = items;
        this.compareTo = compareTo;
        this.descending = descending;
        this.ignoreCase = ignoreCase;
        if (null == this.compareTo)
            this.compareTo = this;
    }
    public MiniSort(Vector items,SortCompareInterface compareTo,boolean descending)
    {
        this(items,compareTo,descending,true);
    }
    public MiniSort(Vector items,SortCompareInterface compareTo)
    {
        this(items,compareTo,false);
    }
    public Vector getResult()
    {
        if( null == items || null == compareTo) // nothing to compare against
        {
            return items;
        }
        int i,j,k,aNumber,aNumber1;
        Object temp1;
        int number = items.size();
        if (number < 2)
            return items;
        // Gaps run 1, 3, 7, 15 and so on, up to the first value at least the element count. For 10
        // elements the gaps are 1, 3, 7 and 15, and the gap-15 pass moves nothing.
        int aShell[]= new int[20]; // storage for shell numbers
        aNumber = 0;  // initialise
        aNumber1 = 1;
        do { // generate shell numbers
            aNumber1 = aNumber1 << 1;
            aShell[aNumber] = aNumber1 -1;
            if( aShell[aNumber++]  >= number) // too big!
            {
                break;
            }
        } while ( true);
        // The gaps are reversed so passes run from the largest gap down. The loop ends after the
        // gap-1 pass.
        int aShell1[] = new int[aNumber];
        k = 0;
        while (--aNumber >= 0) aShell1[k++] = aShell[aNumber];
        aNumber = 0;
        do
        {
            aNumber1 = aShell1[aNumber];   // process each shell number
            for( j=0; j<aNumber1; j++)
            {   // for each key in shell
                for( i= j+aNumber1; i<number; i+=aNumber1)   // starting from second element
                {
                    temp1 = items.elementAt(i);
                    // While temp1 must come before element k, earlier elements of the same gap
                    // chain shift up by one gap. temp1 lands in the last slot vacated.
                    k=i-aNumber1;
                    // find location for current wanderer
                    while( compareTo.isExchangeSortOrder(temp1,items.elementAt(k)))
                    {
                        items.setElementAt(items.elementAt(k),k+aNumber1);
                        k -=aNumber1;
                        if(k<0)
                             break;
                    }
                    items.setElementAt(temp1,k+aNumber1);
                }
            }
            aNumber++;
        } while (aNumber1 > 1); // pass to next set of aElements
        return items;
    }
    public static Vector sort(Vector items,SortCompareInterface compareTo,boolean descending,boolean ignoreCase)
    {
        return new MiniSort(items,compareTo,descending,ignoreCase).getResult();
    }
    public static Vector sort(Vector items,SortCompareInterface compareTo,boolean descending)
    {
        return sort(items,compareTo,descending,true);
    }
    public static Vector sort(Vector items,SortCompareInterface compareTo)
    {
        return new MiniSort(items,compareTo).getResult();
    }
    public static Vector sort(Vector items,boolean descending, boolean ignoreCase)
    {
        return new MiniSort(items,null,descending,ignoreCase).getResult();
    }
    public static Vector sort(Vector items)
    {
        return new MiniSort(items,null).getResult();
    }
    /**
     * Returns true when left must be placed before right. It returns false for a null on either
     * side, for equal names, and for a String left with a non-String right, where the
     * ClassCastException is caught and logged.
     */
    public boolean isExchangeSortOrder(Object left,Object right)
    {
    	try
    	{
    		String leftName, rightName;
	    	if(null == left || null == right)
	    		return false;
	        if(left instanceof String){
	            leftName = (String) left;
	        	rightName = (String) right;
	        }else if(left instanceof File && right instanceof File){
	            leftName = ((File) left).getName();
	        	rightName = ((File) right).getName();
	        }else{
	        	leftName = left.toString();
	        	rightName = right.toString();
	        }
	
	        // Upper-casing makes "abc" and "ABC" compare equal, so neither is moved past the
	        // other.
	        if (ignoreCase){
	        	leftName = leftName.toUpperCase();
	        	rightName = rightName.toUpperCase();
	        }
	
	        if ( descending )
	        {
	            if ( leftName.compareTo (rightName) > 0)	// descending alphabetic order
	            {
	                return true;
	            }
	        } else {
	            if ( leftName.compareTo (rightName) >= 0)	// ascending alphabetic order
	            {
	                return false;	// already have correct order
	            } else {
	                return true;	// swap this one
	            }
	        }
        }
        catch(Throwable e)
        {
        	DSLog logger = DSLog.getDSLog(MiniSort.class.getName());
        	logger.debug(e.getMessage());
        }
        return false;
    }
    /**
     * getResult calls only isExchangeSortOrder. These two always return false.
     */
    public boolean isLessOrEqual(Object one, Object two)
    {
        return false;
    }
    public boolean isLargerOrEqual(Object one, Object two)
    {
        return false;
    }
}
