/*
 * Date range whose constructors all forward to fRange; clone builds a new fDateRange from a fresh
 * array of the two end values, the null flag and the column description.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A range of two date values.
 */
public class fDateRange extends fRange
{
	public fDateRange()
	{
		super();
	}

	public fDateRange(int length)
	{
		super(length);
	}

	public fDateRange(DbValue endedValue, DbValue startedValue)
	{
		super(endedValue, startedValue);
	}

	public fDateRange(DbValue[] values, boolean isNull)
	{
		super(values, isNull);
	}

	public Object clone()
	{
		// A range with no values clones to an empty one that still has the column description.
		if (value == null)
		{
			fDateRange empty = new fDateRange();
			empty.setColDesc(desc);
			return empty;
		}
		fDateRange cloned = new fDateRange(new DbValue[] {value[0], value[1]}, bNull);
		cloned.setColDesc(desc);
		return cloned;
	}
}
