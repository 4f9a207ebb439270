/*
 * Set operations over int arrays that getCross and getAnd treat as sorted ascending. getCross
 * keeps the values both arrays share, and getAnd merges them into one ascending array where a
 * value found in both appears once. Both walk two cursors forward and collect into a scratch array
 * sized for the largest possible result, then copy the filled prefix into an exact-length array.
 * getCross first narrows its scan with the private binary searches floor and binarySearchIndex.
 */
package com.mirevo.dataservice.util;

public class IntArray 
{
	public static int[] getCross(int[] set1, int[] set2)
	{
		int length1 = set1.length;
		int length2 = set2.length;
		int cursor1 = 0, cursor2 = 0;

		int crossLength = 0;
		int point1_last = length1 - 1;
		int point2_last = length2 - 1;

		// The shared values can never outnumber the shorter input, so this buffer cannot overflow.
		int[] cross = new int[Math.min(length1, length2)];

		if(length1 == 0 || length2 == 0)
			return new int[0];

		// Example: set1 {1,3,5,7} and set2 {3,4,5}. cursor2 stays 0 because 1 is absent from set2,
		// point1_last becomes 2, and the merge collects 3 and 5.
		if(length1 > length2)
		{
			// start both cursors at the first common value
			if(set1[0] > set2[0])
		   		cursor1 = floor(set1, set2[0]);
			else
		   		cursor2 = floor(set2, set1[0]);

			if(set1[point1_last] > set2[point2_last])
		   		point1_last = binarySearchIndex(set1, set2[point2_last]);
			else
				point2_last = binarySearchIndex(set2, set1[point1_last]);
	        
		    // The cursor at the smaller value advances. Equal values are recorded and both cursors
		    // advance, so each matched pair is taken once.
		    while( cursor2 <= point2_last && cursor1 < length1 )
		    {
		    	if(set1[cursor1] == set2[cursor2])
		    	{
		      		cross[crossLength] = set1[cursor1];
		      		cursor1++;
		      		cursor2++;
		      		crossLength++;
		    	}
		    	else if(set1[cursor1] > set2[cursor2])
		      		cursor2++;
		    	else if(set1[cursor1] < set2[cursor2])
		      		cursor1++;
		    }
		}	
		else
		{
			// start both cursors at the first common value
			if(set1[0] > set2[0])
		   		cursor1 = floor(set1, set2[0]);
			else
		   		cursor2 = floor(set2, set1[0]);

			if(set1[point1_last] > set2[point2_last])
		   		point1_last = binarySearchIndex(set1, set2[point2_last]);
			else
				point2_last = binarySearchIndex(set2, set1[point1_last]);
	        
		    while( cursor1 <= point1_last && cursor2 < length2 )
		    {
		    	if(set1[cursor1] == set2[cursor2])
		    	{
		      		cross[crossLength] = set1[cursor1];
		      		cursor1++;
		      		cursor2++;
		      		crossLength++;
		    	}
		    	else if(set1[cursor1] > set2[cursor2])
		      		cursor2++;
		    	else if(set1[cursor1] < set2[cursor2])
		      		cursor1++;
		    }	
		}
		
		
		int[] returnset = new int[crossLength];
		
		for(int i = 0; i < crossLength; i++)
		{
	    	returnset[i] = cross[i];	
		}
		
		return returnset;
	}


	public static int[] getAnd(int[] set1, int[] set2)
	{	
		int m = set1.length;
		int n = set2.length;		
		int andLength = 0, cursor1 = 0, cursor2 = 0;	
		// The merged result holds at most every element of both inputs, which is m + n.
		int[] and = new int[m + n];
		
		while( cursor1 < m && cursor2 < n )
		{
			// Example: {1,3,5} and {3,4} yield {1,3,4,5}, with the shared 3 written once.
			if(set1[cursor1] == set2[cursor2])
		   	{	  		
		      	and[andLength] = set1[cursor1];
		      	cursor1++;
		      	cursor2++;
		      	andLength++;
		   	}
		   	else if(set1[cursor1] > set2[cursor2])
		   	{	  		
		      	and[andLength] = set2[cursor2];
		      	cursor2++;
		      	andLength++;
		   	}
		   	else if(set1[cursor1] < set2[cursor2])
		   	{	  		
		      	and[andLength] = set1[cursor1];
		      	cursor1++;
		      	andLength++;
		   	}
		}
		
		// At most one of these tail loops runs, since the loop above ends as soon as either array
		// is used up.
		while(cursor1 < m)
		{
		   and[andLength] = set1[cursor1];
		   cursor1++;
		   andLength++;
		}		
		while(cursor2 < n)
		{
		   and[andLength] = set2[cursor2];
		   cursor2++;
		   andLength++;
		}
		
		int[] returnset = new int[andLength];
		int i = 0;
		
		for(i = 0; i < andLength; i++)
		{
		   returnset[i] = and[i];	
		}
		
		return returnset;	
	}
    
    /**
     * Returns the index of key. On a miss it returns the final high, which is the index of the
     * last element below key, or -1 if key is below them all. For example, {2,4,6} with 5 gives 1.
     */
    private static int binarySearchIndex(int[] a, int key) 
    {	
    	int low = 0;
    	int high = a.length - 1;
    	int mid = (int)Math.floor(high/2);
    	while (low <= high) 
    	{
    		if ( key > a[mid] )
    		{ 
    			low = mid + 1;
    			mid = (int)Math.floor((low + high)/2);
    		} 
    		else if ( key < a[mid] )
    		{
    			high = mid - 1;
    			mid = (int)Math.floor((low + high)/2);
    		} 
    		else if (key == a[mid]) 
    		{
    			return mid;
    		}
    	}	
    	
    	return high;
    }

    /**
     * Unlike binarySearchIndex, a miss gives 0, so the caller's cursor moves ahead only when the
     * key is present exactly.
     */
    private static int floor(int[] a, int key) 
    {
    	int low = 0;
    	int high = a.length - 1;
    	int mid = (int)Math.floor(high/2);
    	while (low <= high) 
    	{
    		if ( key > a[mid] )
    		{ 
    			low = mid + 1;
    			mid = (int)Math.floor((low + high)/2);
    		} 
    		else if ( key < a[mid] )
    		{
    			high = mid - 1;
    			mid = (int)Math.floor((low + high)/2);
    		} 
    		else if (key == a[mid]) 
    		{
    			return mid;	
    		}
    	}	
    	
    	return 0;
    }
    
    /**
     * Returns Integer.MIN_VALUE for an empty array.
     */
    public static int serchFirstMAX(int[] a) 
    {
    	int MAX = Integer.MIN_VALUE;
    	int length = a.length;
    	for (int i=0; i < length; i++) 
    	{
    		if(a[i] > MAX) MAX = a[i];
    	}	
    	
    	return MAX;
    }
}
