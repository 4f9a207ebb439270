/*
 * Evaluating it throws a CONTINUE_STMT Jump that carries no value, for the enclosing loop to
 * handle.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * <i>continue</i>: goes on with the next pass of the innermost loop.
 */
public class ContinueStatement extends Statement
{
	public ContinueStatement()
	{
		super(CONTINUE_STMT);
	}

	public DbValue evaluate()
	{
		throw new Jump(CONTINUE_STMT, null);
	}

	public String toString(boolean pushed)
	{
		return "continue";
	}
}
