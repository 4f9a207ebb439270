/*
 * Holds the element symbols of a formula array literal in source order and becomes their parent.
 * setContext passes the context to each element and takes the type of the first. toString joins
 * the elements with commas and no brackets.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * The elements of an array written in a formula, such as <i>1, 2, 3</i> in <i>[1, 2, 3]</i>.
 */
public class ArrayElements extends NonterminalSymbol
{
	private ArrayList elements = new ArrayList();

	public ArrayElements()
	{
		symbolType = SYMBOL_ARRAYELEMENT;
	}

	public void addElement(Symbol element)
	{
		elements.add(element);
		element.setParent(this);
	}

	/**
	 * Puts an element in front of the others.
	 */
	public void insertElement(Symbol element)
	{
		// Index 0 shifts the existing elements one place to the right.
		elements.add(0, element);
		element.setParent(this);
	}

	public ArrayList getElements()
	{
		return elements;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		for (int i = 0; i < elements.size(); i++)
			((Symbol)elements.get(i)).setContext(theContext, scopeOfMe);
		// An empty list leaves dataType unchanged, and later elements are never checked against
		// the first one's type.
		if (elements.size() > 0)
			dataType = ((Symbol)elements.get(0)).dataType;
	}

	public String toString(boolean pushed)
	{
		String result = "";
		for (int i = 0; i < elements.size(); i++) {
			if (i > 0)
				result += ", ";
			result += ((Symbol)elements.get(i)).toString(pushed);
		}
		return result;
	}
}
