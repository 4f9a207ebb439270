/*
 * Parenthesized expression: context, data type and value all come unchanged from the inner
 * expression, so the node alters only the printed text, which wraps the inner text in parentheses.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * An expression in parentheses, such as <i>(a + b)</i>.
 */
public class ParenthesExpression extends Expression
{
	private Expression expression;

	public ParenthesExpression(Expression expression)
	{
		super(PARENTHESEXP);
		this.expression = expression;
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

	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return expression.evaluate();
	}

	public String toString(boolean pushed)
	{
		// In pushed form a pushable node prints its replacement name with no parentheses.
		if (pushed && canBePushDown)
			return replacedName;
		return "(" + expression.toString(pushed) + ")";
	}
}
