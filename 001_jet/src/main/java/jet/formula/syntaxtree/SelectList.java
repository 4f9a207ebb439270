/*
 * Holds the value expressions of one case label, never empty since the constructor adds the first:
 * each is parented to the list, gets the context in order, and prints joined by a comma and a
 * space.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * The values of a <i>case</i> label, such as <i>1, 2</i> in <i>case 1, 2:</i>.
 */
public class SelectList extends NonterminalSymbol
{
	private ArrayList expressions = new ArrayList();

	public SelectList(Expression expression)
	{
		symbolType = SYMBOL_SELECTLIST;
		addExpression(expression);
	}

	public void addExpression(Expression expression)
	{
		expressions.add(expression);
		expression.setParent(this);
	}

	/**
	 * @return the <code>Expression</code>s of the label, in source order.
	 */
	public ArrayList getExpressions()
	{
		// The live list is returned, so a caller's changes alter this label.
		return expressions;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		for (int i = 0; i < expressions.size(); i++)
			((Expression)expressions.get(i)).setContext(theContext, scopeOfMe);
	}

	public String toString(boolean pushed)
	{
		String result = "";
		for (int i = 0; i < expressions.size(); i++) {
			// Labels 1 and 2 print as 1, 2.
			if (i > 0)
				result += ", ";
			result += ((Expression)expressions.get(i)).toString(pushed);
		}
		return result;
	}
}
