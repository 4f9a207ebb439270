/*
 * Boolean range that hands every constructor straight to fRange; clone rebuilds a range of the
 * same class from the two end values, the null flag and the column description.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A range of two boolean values.
 */
public class fBoolRange extends fRange
{
	public fBoolRange()
	{
		super();
	}

	public fBoolRange(int length)
	{
		super(length);
	}

	public fBoolRange(DbValue endedValue, DbValue startedValue)
	{
		super(endedValue, startedValue);
	}

	public fBoolRange(DbValue[] values, boolean isNull)
	{
		super(values, isNull);
	}

	public Object clone()
	{
		// A range without values clones to an empty range that still carries the column
		// description.
		if (value == null)
		{
			fBoolRange empty = new fBoolRange();
			empty.setColDesc(desc);
			return empty;
		}
		fBoolRange cloned = new fBoolRange(new DbValue[] {value[0], value[1]}, bNull);
		cloned.setColDesc(desc);
		return cloned;
	}
}
