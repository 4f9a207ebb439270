/*
 * String range whose constructors simply defer to fRange; clone gives a new fStrRange from a fresh
 * array of the two end values, the null flag and the column description.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A range of two string values.
 */
public class fStrRange extends fRange
{
	public fStrRange()
	{
		super();
	}

	public fStrRange(int length)
	{
		super(length);
	}

	public fStrRange(DbValue endedValue, DbValue startedValue)
	{
		super(endedValue, startedValue);
	}

	public fStrRange(DbValue[] values, boolean isNull)
	{
		super(values, isNull);
	}

	public Object clone()
	{
		// When there are no values, the clone is empty yet keeps the column description.
		if (value == null)
		{
			fStrRange empty = new fStrRange();
			empty.setColDesc(desc);
			return empty;
		}
		fStrRange cloned = new fStrRange(new DbValue[] {value[0], value[1]}, bNull);
		cloned.setColDesc(desc);
		return cloned;
	}
}
