/*
 * Encodes per-dimension member indexes as one long coordinate in a mixed-radix system and decodes
 * it back. calculateRadix derives the place values from member counts, each dimension taking count
 * + 1 slots; convertToDecimal packs an index tuple with them, and convertFromDecimal unpacks one
 * by repeated division and remainder.
 */
package jet.dataengine8.olap.core;

import jet.dataengine.api.DSException;

public class CoordinateCalculator{
	
	public static long[] calculateRadix( int[] memeberOfdimension ) throws DSException{
		long[] radix = new long[ Math.max( memeberOfdimension.length - 1, 0 ) ];
		return calculateRadix( memeberOfdimension, radix );
	}
	
	public static long[] calculateRadix( int[] memeberOfdimension, long[] radix ) throws DSException{
		final int cols = memeberOfdimension.length;
		if( cols > 1 ){
			// For counts {2,3,4}: radix[1] = 4 + 1 = 5 and radix[0] = 5 * (3 + 1) = 20, so the
			// tuple (a,b,c) maps to 20a + 5b + c.
			radix[ radix.length - 1] = memeberOfdimension[ cols - 1] + 1;
			for( int i = radix.length - 1; i > 0 ; i-- ){
				int result = memeberOfdimension[ i] + 1;
				radix[ i - 1] = radix[ i] * result;
			}					
		}	
		// The highest tuple, the counts themselves (2*20 + 3*5 + 4 = 59 in the example), is
		// encoded as a check; a negative result from long overflow raises 3024.
		if( convertToDecimal(radix, memeberOfdimension ) < 0 ){
			throw new DSException( 3024 );
		}		
		return radix;
	}
	
	public static long convertToDecimal( long[] radix, int[] value ){
		long result = 0;		
		int i = 0;
		for( ; i < radix.length; i ++ ){
			result += value[ i] * radix[ i];				
		}
		return result + ( value.length == 0 ? 0 : value[ i] );		
	}

	public static long convertToDecimal( long[] radix, short[] value ){
		long result = 0;		
		int i = 0;
		for( ; i < radix.length; i ++ ){
			result += value[ i] * radix[ i];				
		}			
		return result + value[ i];		
	}
		
	public static int[] convertFromDecimal( long[] radix, long value ){
		int[] result = new int[ radix.length + 1];
		int i = 0;
		for( ; i < radix.length; i++ ){			
			result[ i] = (int)( value / radix[ i]);
			value %= radix[ i];
		}
		result[ i] = (int)value;			
		return result;
	}
	
	/**
	 * Writes into the caller's buffer, which needs radix.length + 1 entries.
	 */
	public static int[] convertFromDecimal(int[] result, long[] radix, long value ){
		int i = 0;
		for( ; i < radix.length; i++ ){			
			result[ i] = (int)( value / radix[ i]);
			value %= radix[ i];
		}
		result[ i] = (int)value;			
		return result;
	}
}
