/*
 * Ordered list of call arguments: each added symbol gets this list as its parent, setContext
 * forwards the context to every argument in order, and printing joins their texts with a comma and
 * a space.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * The arguments of a function call, such as <i>a, 2</i> in <i>max(a, 2)</i>.
 */
public class ParameterList extends NonterminalSymbol
{
	private ArrayList parameters = new ArrayList();

	public ParameterList()
	{
		symbolType = SYMBOL_PARAMLIST;
	}

	public void addParameter(Symbol parameter)
	{
		parameters.add(parameter);
		parameter.setParent(this);
	}

	public int parameterCount()
	{
		return parameters.size();
	}

	public Symbol getParameter(int index)
	{
		return (Symbol)parameters.get(index);
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		for (int i = 0; i < parameters.size(); i++)
			getParameter(i).setContext(theContext, scopeOfMe);
	}

	public String toString(boolean pushed)
	{
		// No arguments print as an empty string; arguments a and 2 print as a, 2.
		String result = "";
		for (int i = 0; i < parameters.size(); i++) {
			if (i > 0)
				result += ", ";
			result += getParameter(i).toString(pushed);
		}
		return result;
	}
}
