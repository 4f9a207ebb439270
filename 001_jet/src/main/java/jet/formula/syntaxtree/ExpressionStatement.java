/*
 * Statement node around one expression: setContext passes the context down and copies the
 * expression's data type, evaluate returns the expression's value, and printing defers to the
 * expression.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * A statement made of one expression, such as <i>x = 3</i> or <i>a + b</i>; its value is the
 * expression's.
 */
public class ExpressionStatement extends Statement
{
	private Expression expression;

	public ExpressionStatement(Expression expression)
	{
		super(EXPRESSION_STMT);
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

	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return expression.evaluate();
	}

	public String toString(boolean pushed)
	{
		// When the pushed form is asked for and this node was marked pushable, its replacement
		// name stands for the whole expression in place of the expression's own text.
		if (pushed && canBePushDown)
			return replacedName;
		return expression.toString(pushed);
	}
}
