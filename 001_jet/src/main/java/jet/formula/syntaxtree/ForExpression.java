/*
 * Condition of a for loop: the optional expression receives the context, the node's own data type
 * is fixed whatever the expression's type is, and an empty condition evaluates to a fresh true
 * DbBit.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBit;
import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Holds the condition of a <i>for</i> loop, such as <i>i &lt; 10</i>; it may be empty.
 */
public class ForExpression extends NonterminalSymbol
{
	private Expression expression;

	public ForExpression(Expression expression)
	{
		symbolType = SYMBOL_FOREXPRESSION;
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
		if (expression != null)
			expression.setContext(theContext, scopeOfMe);
		// Fixed at 4, the same code UnaryExpression gives a NOT, without looking at the
		// expression's type.
		dataType = 4;
	}

	/**
	 * An empty condition is true, so only a break ends such a loop.
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return expression == null ? new DbBit(true) : expression.evaluate();
	}

	public String toString(boolean pushed)
	{
		return expression == null ? "" : expression.toString(pushed);
	}
}
