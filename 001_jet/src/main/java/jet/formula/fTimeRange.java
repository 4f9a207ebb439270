/*
 * Time range whose constructors all forward to fRange; clone creates a new fTimeRange from a fresh
 * array of both end values, with the null flag and column description.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A range of two time values.
 */
public class fTimeRange extends fRange
{
	public fTimeRange()
	{
		super();
	}

	public fTimeRange(int length)
	{
		super(length);
	}

	public fTimeRange(DbValue endedValue, DbValue startedValue)
	{
		super(endedValue, startedValue);
	}

	public fTimeRange(DbValue[] values, boolean isNull)
	{
		super(values, isNull);
	}

	public Object clone()
	{
		// A range with no value array clones to an empty range that carries the column
		// description.
		if (value == null)
		{
			fTimeRange empty = new fTimeRange();
			empty.setColDesc(desc);
			return empty;
		}
		fTimeRange cloned = new fTimeRange(new DbValue[] {value[0], value[1]}, bNull);
		cloned.setColDesc(desc);
		return cloned;
	}
}
