/*
 * Step of a for loop around an optional assignment: setContext passes the context on and copies
 * the assignment's data type, evaluate runs the assignment and gives null when there is none, and
 * an empty step prints as nothing.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * Holds the assignment a <i>for</i> loop runs after each pass, such as <i>i = i + 1</i>; it may be empty.
 */
public class ForIncrement extends NonterminalSymbol
{
	private AssignmentExpression expression;

	public ForIncrement(AssignmentExpression expression)
	{
		symbolType = SYMBOL_FORINCREMENT;
		this.expression = expression;
		if (expression != null)
			expression.setParent(this);
	}

	public AssignmentExpression getExpression()
	{
		return expression;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		if (expression != null) {
			expression.setContext(theContext, scopeOfMe);
			// With no assignment, dataType keeps whatever value it held before setContext.
			dataType = expression.dataType;
		}
	}

	public DbValue evaluate() throws ExecFormulaFailedException
	{
		return expression == null ? null : expression.evaluate();
	}

	public String toString(boolean pushed)
	{
		return expression == null ? "" : expression.toString(pushed);
	}
}
