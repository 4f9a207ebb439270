/*
 * Copies any array, primitive or object, into a new array of the same component type; null gives
 * null.
 */
package jet.dataengine8.util;

import java.lang.reflect.Array;

public class ArrayToolkit {

	public static Object duplicate(Object array) {

		if ( array == null )
			return null;
		
		int countOfElement = Array.getLength( array );
		
		Object duplicate = Array.newInstance( array.getClass().getComponentType(), countOfElement );
		
		System.arraycopy( array, 0, duplicate, 0 , countOfElement );
		
		return duplicate; 
	}
}
