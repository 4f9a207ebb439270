/*
 * Date-time range whose constructors pass directly to fRange; clone produces a new fDateTimeRange
 * from a fresh two-element array of the end values, with the same null flag and column
 * description.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A range of two date-time values.
 */
public class fDateTimeRange extends fRange
{
	public fDateTimeRange()
	{
		super();
	}

	public fDateTimeRange(int length)
	{
		super(length);
	}

	public fDateTimeRange(DbValue endedValue, DbValue startedValue)
	{
		super(endedValue, startedValue);
	}

	public fDateTimeRange(DbValue[] values, boolean isNull)
	{
		super(values, isNull);
	}

	public Object clone()
	{
		// An empty range, with no value array, clones to an empty range that keeps the column
		// description.
		if (value == null)
		{
			fDateTimeRange empty = new fDateTimeRange();
			empty.setColDesc(desc);
			return empty;
		}
		fDateTimeRange cloned = new fDateTimeRange(new DbValue[] {value[0], value[1]}, bNull);
		cloned.setColDesc(desc);
		return cloned;
	}
}
