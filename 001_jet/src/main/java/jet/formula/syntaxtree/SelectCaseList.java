/*
 * Holds the cases of a select statement in parse order, starting with the one given to the
 * constructor: each case is parented to the list, receives the context in order, and prints on its
 * own line.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * The cases of a <i>select</i> statement, in source order.
 */
public class SelectCaseList extends NonterminalSymbol
{
	private ArrayList cases = new ArrayList();

	public SelectCaseList(SelectCase selectCase)
	{
		symbolType = SYMBOL_SELECTCASELIST;
		addSelectCase(selectCase);
	}

	public void addSelectCase(SelectCase selectCase)
	{
		cases.add(selectCase);
		selectCase.setParent(this);
	}

	/**
	 * @return the <code>SelectCase</code>s.
	 */
	public ArrayList getSelectCases()
	{
		return cases;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		for (int i = 0; i < cases.size(); i++)
			((SelectCase)cases.get(i)).setContext(theContext, scopeOfMe);
	}

	public String toString(boolean pushed)
	{
		String result = "";
		// Each case is preceded by a newline, so the text begins with one.
		for (int i = 0; i < cases.size(); i++)
			result += "\n" + ((SelectCase)cases.get(i)).toString(pushed);
		return result;
	}
}
