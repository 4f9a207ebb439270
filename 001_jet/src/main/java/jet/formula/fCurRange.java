/*
 * Currency range whose constructors all defer to fRange; clone makes a new fCurRange from a fresh
 * two-slot array of the end values plus the null flag and column description.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A range of two currency values.
 */
public class fCurRange extends fRange
{
	public fCurRange()
	{
		super();
	}

	public fCurRange(int length)
	{
		super(length);
	}

	public fCurRange(DbValue endedValue, DbValue startedValue)
	{
		super(endedValue, startedValue);
	}

	public fCurRange(DbValue[] values, boolean isNull)
	{
		super(values, isNull);
	}

	public Object clone()
	{
		// With no values the clone is an empty range that keeps the column description.
		if (value == null)
		{
			fCurRange empty = new fCurRange();
			empty.setColDesc(desc);
			return empty;
		}
		fCurRange cloned = new fCurRange(new DbValue[] {value[0], value[1]}, bNull);
		cloned.setColDesc(desc);
		return cloned;
	}
}
