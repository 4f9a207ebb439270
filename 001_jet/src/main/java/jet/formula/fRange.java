package jet.formula;

import jet.connect.DbValue;

/**
 * Array variant that always holds exactly two elements: the start at index 0 and the end at index
 * 1.
 */
public abstract class fRange extends fArray
{
	/**
	 * empty constructor does not allocate space.
	 */
	public fRange()
	{
		super();
	}

	/**
	 * fRange is a Array Variant that can hold fixed size (2) element
	 * @param length 2 is allowed.
	 */
	public fRange(int length)
	{
		super(length);
		checkLength(length);
	}
	
	/**
	 * you can create fRange by specifying two value of same type
	 */
	public fRange(DbValue endedValue, DbValue startedValue)
	{
		super(2);
		value[0] = startedValue;
		value[1] = endedValue;
	}
	
	/**
	 * you can create fRange by specifying two value of same type
	 */
	public fRange(DbValue[] p_values, boolean p_isNull)
	{
		// Checked before allocating, so an array whose length is not 2 throws
		// IllegalArgumentException. Only the first two elements are referenced, not copied.
		checkLength(p_values.length);
		value = new DbValue[2];
		value[0] = p_values[0];
		value[1] = p_values[1];
		bNull = p_isNull;
	}	

	public String toString() 
	{
		if( this.bNull )
			return "null";
		
		// Assumes both elements are non-null whenever the range itself is not null.
		return "[" + value[0].toString() + " to " + value[1].toString() + "]";
	}	
	
	
	
	
	/**
	 * this method check the size of the argument
	 * @param length
	 */
	private final void checkLength(int length)
	{
		if( length != 2 )
		{
			throw new IllegalArgumentException("The length of value array must be 2.");
		}
	}	
}
