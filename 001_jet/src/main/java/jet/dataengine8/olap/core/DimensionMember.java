/*
 * Keeps the level values in the array it was given, without copying; getValue throws
 * ArrayIndexOutOfBoundsException for a level outside it.
 */
package jet.dataengine8.olap.core;

/**
 * A member of a dimension instance: its value at each level (index 0 is the member's own value;
 * a range member holds a RangeValue there).
 */
public class DimensionMember
{
	private final Object[] values;

	public DimensionMember(Object[] values)
	{
		this.values = values;
	}

	public Object getValue(int level)
	{
		return values[level];
	}
}
