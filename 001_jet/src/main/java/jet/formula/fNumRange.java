/*
 * Number range whose constructors just call fRange; clone makes a new fNumRange from a fresh array
 * holding both end values, plus the null flag and column description.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A range of two number values.
 */
public class fNumRange extends fRange
{
	public fNumRange()
	{
		super();
	}

	public fNumRange(int length)
	{
		super(length);
	}

	public fNumRange(DbValue endedValue, DbValue startedValue)
	{
		super(endedValue, startedValue);
	}

	public fNumRange(DbValue[] values, boolean isNull)
	{
		super(values, isNull);
	}

	public Object clone()
	{
		// A range lacking values clones to an empty range with the column description.
		if (value == null)
		{
			fNumRange empty = new fNumRange();
			empty.setColDesc(desc);
			return empty;
		}
		fNumRange cloned = new fNumRange(new DbValue[] {value[0], value[1]}, bNull);
		cloned.setColDesc(desc);
		return cloned;
	}
}
