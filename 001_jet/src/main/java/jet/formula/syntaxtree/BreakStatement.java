/*
 * A break statement evaluates by throwing a Jump tagged BREAK_STMT with no value, so control
 * leaves through that exception.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * <i>break</i>: leaves the innermost loop.
 */
public class BreakStatement extends Statement
{
	public BreakStatement()
	{
		super(BREAK_STMT);
	}

	public DbValue evaluate()
	{
		throw new Jump(BREAK_STMT, null);
	}

	public String toString(boolean pushed)
	{
		return "break";
	}
}
