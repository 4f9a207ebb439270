/*
 * Return statement: the expression gets the context and lends its data type, and evaluating
 * computes the value and throws it upward inside a RETURN_STMT Jump in place of a normal return.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * <i>return x</i>: ends the formula with the value of <i>x</i>.
 */
public class ReturnStatement extends Statement
{
	private Expression expression;

	public ReturnStatement(Expression expression)
	{
		super(RETURN_STMT);
		this.expression = expression;
		if (expression != null)
			expression.setParent(this);
	}

	public Expression getExpression()
	{
		return expression;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		expression.setContext(theContext, scopeOfMe);
		dataType = expression.dataType;
	}

	/**
	 * Evaluates the expression and leaves the enclosing statements; the formula symbol gives the
	 * value as its result.
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		// The expression is evaluated first, so if it fails its exception leaves before any Jump
		// is built.
		throw new Jump(RETURN_STMT, expression.evaluate());
	}

	public String toString(boolean pushed)
	{
		return "return " + expression.toString(pushed);
	}
}
