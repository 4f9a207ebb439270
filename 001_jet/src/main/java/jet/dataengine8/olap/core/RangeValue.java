/*
 * Pairs a range index with its member name. Equality, hash code and ordering use only the index,
 * so two values with the same index are equal whatever their names, and sorting follows range
 * order.
 */
package jet.dataengine8.olap.core;

public class RangeValue implements Comparable
{
	private int key;
	private String value;

	public RangeValue(int key, String value)
	{
		this.key = key;
		this.value = value;
		
	}
	public void setKey(int key)
	{
		this.key = key;
	}
	public void setValue( String value)
	{
		this.value = value;
	}
	public void setKeyValue(int key, String value)
	{
		this.key = key;
		this.value = value;
	}
	public int getKey()
	{
		return key;
	}
	public String getValue()
	{
		return value;
	}
	@Override
	public boolean equals( Object obj )
	{
		boolean equal = false;
		// equal when the keys match
		if( obj instanceof RangeValue )
		{
			equal = (key == ((RangeValue) obj).key);
		}
		
		return equal;
	}

	@Override
	public int hashCode( )
	{
		return key;
	}
	
	@Override
	public int compareTo(Object obj2)
	{
		if(obj2 instanceof RangeValue)
		{
			return key - ((RangeValue)obj2).key;
		}
		// Anything that is not a RangeValue, null included, makes this value sort first.
		return -1;
	}
}
