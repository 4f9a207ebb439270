/*
 * Integer range whose constructors all go straight to fRange; clone returns a new fIntRange built
 * from a fresh array of both end values, the null flag and the column description.
 */
package jet.formula;

import jet.connect.DbValue;

/**
 * A range of two integer values.
 */
public class fIntRange extends fRange
{
	public fIntRange()
	{
		super();
	}

	public fIntRange(int length)
	{
		super(length);
	}

	public fIntRange(DbValue endedValue, DbValue startedValue)
	{
		super(endedValue, startedValue);
	}

	public fIntRange(DbValue[] values, boolean isNull)
	{
		super(values, isNull);
	}

	public Object clone()
	{
		// Without values the clone is empty but keeps the column description.
		if (value == null)
		{
			fIntRange empty = new fIntRange();
			empty.setColDesc(desc);
			return empty;
		}
		fIntRange cloned = new fIntRange(new DbValue[] {value[0], value[1]}, bNull);
		cloned.setColDesc(desc);
		return cloned;
	}
}
