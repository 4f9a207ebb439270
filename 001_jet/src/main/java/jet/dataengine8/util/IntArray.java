package jet.dataengine8.util;

/**
 * Utility class to manipulate int type array(e.g. intersection and union)
 * <p>
 *
 */
public class IntArray
{
	/**
	 * get cross the two int sorted arrays.
	 * <p>
	 * @param ary1 is int type sorted array.
	 * <p>
	 * @param ary2 is int type sorted array.
	 * <p>
	 * @return int type sorted cross array.
	 */
	public int[] getCross( int[] ary1, int[] ary2){ 
		// An empty array on either side gives an empty intersection.
		int N = ary1.length; 
		int M = ary2.length; 
		if( N == 0 || M == 0)
			return new int[0];
		int j = 0, i = 0, k = 0; 
		// The intersection can never be longer than the shorter input, so min(N, M) is enough
		// room.
		int [] currArray = new int[java.lang.Math.min( N, M)]; 

		i = 0; 
		j = 0;
		int N1 = N - 1; 
		int M1 = M - 1; 

		if( N > M){ 

			// Skip the prefix of the array that starts lower; floor returns 0 when the other start
			// value is absent, so the scan then starts from the beginning.
			if( ary1[0] > ary2[j]){ 
				i = floor( ary1, ary2[0]); //get indexOf ary2[j] in ary1[0]-ary1[postion] 
			}else{ 
				j = floor( ary2, ary1[i]); //get indexOf ary1[i] in ary2[0]-ary2[postion] 
			}
			// Trim the tail of the array that ends higher so neither index passes the last element
			// both arrays can share.
			if( ary1[N1] > ary2[M1]) {
				N1 = lastIndexAtMost(ary1, ary2[M1]); //get position max element  0-N1 before ary2[M1] 
			}else{
				M1 = lastIndexAtMost( ary2, ary1[N1]); //get position max element  0-M1 before ary1[N1] 
			} 
			// When ary1 is longer, the loop is bounded by j over the trimmed ary2.
			while( j <= M1){ // walk ary2 up to the last element not greater than the max element of ary1
				if ( ary1[i] == ary2[j] ){
					currArray[k] = ary1[i]; 
					i++; 
					j++; 
					k++; 
				} else if ( ary1[i] > ary2[j] ){ 
					j++; 
				} else if ( ary1[i] < ary2[j] ){ 
					i++; 
				} 
			} 
		}else{ 
			if( ary1[0] > ary2[j] ){ 
				i = floor( ary1, ary2[0]); //get indexOf ary2[j] in ary1[0]-ary1[postion] 
			}else{ 
				j = floor( ary2, ary1[i]); //get indexOf ary1[i] in ary2[0]-ary2[postion] 
			}
			if( ary1[N1] > ary2[M1]) {
				N1 = lastIndexAtMost(ary1, ary2[M1]); //get position max element  0-N1 before ary2[M1] 
			}else{
				M1 = lastIndexAtMost( ary2, ary1[N1]); //get position max element  0-M1 before ary1[N1] 
			} 
			// When ary1 is not longer, the loop is bounded by i over the trimmed ary1.
			while( i <= N1){ 
				if ( ary1[i] == ary2[j] ){ 
					currArray[k] = ary1[i]; 
					i++; 
					j++; 
					k++; 
				} else if ( ary1[i] > ary2[j] ){ 
					j++; 
				} else if ( ary1[i] < ary2[j] ){ 
					i++; 
				} 
			} 
		} 

		// Copy only the k matches found, e.g. {1,3,5} and {3,5,7} give k = 2 and {3,5}.
		int[] ret = new int[k]; 
		for ( int l = 0; l < k; l++ ){ 
			ret[l] = currArray[l]; 
		} 
		return ret; 
	}

	/**
	 * get and the two int sorted arrays.
	 * <p>
	 * @param ary1 is int type sorted array.
	 * <p>
	 * @param ary2 is int type sorted array.
	 * <p>
	 * @return int type sorted and array.
	 */
	public static int[] getAnd( int[] ary1, int[] ary2){ 
		int N = ary1.length; 
		int M = ary2.length; 
		int i = 0, j = 0, k = 0; 
		// The union can hold at most N + M elements, when no value is shared.
		int[] currArray = new int[(N+M)]; /* at most all elements of both arrays */ 

		while ((i < N) && (j < M)) { 
			// A value present in both arrays is written once, so {1,3} and {3,4} give {1,3,4}.
			if (ary1[i] == ary2[j]) { 
				currArray[k++] = ary1[i++]; 
				j++; 
			} else if (ary1[i] > ary2[j]) { 
				currArray[k++] = ary2[j++]; 
			} else if (ary1[i] < ary2[j]) {  
				currArray[k++] = ary1[i++]; 
			} 
		}     
		// Only one of the two tail loops can run, since the merge loop stops when either array is
		// used up.
		while (i < N) { 
			currArray[k++] = ary1[i++]; 
		} 
		while (j < M) { 
			currArray[k++] = ary2[j++]; 
		} 

		int [] ret = new int[k]; 
		for ( int l = 0; l < k; l++ ){ 
			ret[l] = currArray[l]; 
		} 
		return ret; 
	}

	/**
	 * Binary search for v in a sorted array; returns its index, or 0 when v is absent.
	 */
	private static int floor( int[] ary, int v){
		int start = 0;
		int end = ary.length-1;
		int postion = ( int)Math.floor(( end)/2);
		while ( start <= end){
			if (v>ary[postion]){
				start = postion +1;
				postion = ( int)Math.floor(( end + start)/2);
			}
			else if (v<ary[postion]){
				end = postion -1;
				postion = ( int)Math.floor(( end + start)/2);
			}
			else if (v==ary[postion]){
				return (postion);
			}
		}
		return 0;
	}
	
	/**
	 * Returns the index of v, or end once the search fails, which is the last index holding a
	 * smaller value (-1 if every element is greater).
	 */
	private static int lastIndexAtMost( int[] ary, int v){ /* index of v, or of the largest element below v */
		int start = 0;
		int end = ary.length-1;
		int postion = ( int)Math.floor(( end)/2);
		while ( start <= end){
			if (v > ary[postion]){
				start = postion + 1;
				postion = ( int)Math.floor(( end + start)/2);
			}
			else if (v < ary[postion]){
				end = postion -1;
				postion = ( int)Math.floor(( end + start)/2);
			}
			else if (v == ary[postion]){
				return ( postion);
			}
		}
		return end;
	}
}
