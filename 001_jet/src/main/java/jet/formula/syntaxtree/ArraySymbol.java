/*
 * Array literal node that wraps an ArrayElements list. setContext types the elements and adds the
 * array flag to the first element's type. evaluate computes each element into a new array object
 * of that type. The brackets exist only in toString.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.formula.formulaExecutor.ExecFormulaFailedException;

/**
 * An array written in a formula, such as <i>[1, 2, 3]</i>. Its data type is the array type of
 * its first element's type.
 */
public class ArraySymbol extends NonterminalSymbol
{
	private ArrayElements elements;

	public ArraySymbol()
	{
		this(new ArrayElements());
	}

	public ArraySymbol(ArrayElements elements)
	{
		symbolType = SYMBOL_ARRAY;
		this.elements = elements;
		elements.setParent(this);
	}

	/**
	 * Puts the first element, which is parsed apart from the others, in front of them.
	 */
	public void insertElement(Expression expr)
	{
		elements.insertElement(expr);
	}

	public ArrayElements getElements()
	{
		return elements;
	}

	public void setContext(Symbol theContext, Symbol scopeOfMe)
	{
		this.theContext = theContext;
		scope = scopeOfMe;
		elements.setContext(theContext, scopeOfMe);
		// With no elements dataType keeps its earlier value, and evaluate then builds its array
		// from that value.
		if (elements.getElements().size() > 0)
			dataType = elements.dataType + DataTypeDef.array;
	}

	/**
	 * @return an array of the class of its data type holding the elements' values.
	 */
	public DbValue evaluate() throws ExecFormulaFailedException
	{
		ArrayList list = elements.getElements();
		DbValue[] values = new DbValue[list.size()];
		// Elements are evaluated left to right, and an exception from any element ends the whole
		// evaluation.
		for (int i = 0; i < values.length; i++)
			values[i] = ((Symbol)list.get(i)).evaluate();
		fArray array = (fArray)DataTypeDef.makeData(dataType);
		array.set(values);
		return array;
	}

	public String toString(boolean pushed)
	{
		return "[" + elements.toString(pushed) + "]";
	}
}
