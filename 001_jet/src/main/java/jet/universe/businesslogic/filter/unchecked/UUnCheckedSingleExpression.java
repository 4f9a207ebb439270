/*
 * Single-operand form of the unchecked expression. setExpression hands the operand and the exp1
 * slot to setExp, and getExpression passes the slot's int value to getExp. The constructor sets
 * this class's own type code, and getIndecialMap returns a shared four-entry table of property
 * positions.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedSingleExpression extends UTupleuncheckedExpression 
{

	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);
	

	/**
	 * default tuple unchecked single expression
	 */
	public UUnCheckedSingleExpression()
	{
		setType(4325376);
	}

	public void setExpression(UFilterExpression expression)
	{
		setExp(expression,exp1);
	}
	
	public UFilterExpression getExpression()
	{
		return getExp(exp1.intValue());
	}

	public String getInstancePrefix()
	{
		return "UUnCheckedSingleExpression";
	}
	
	/**
	 * Here exp1 sits at position 2, not 3 as in the binary form, so positions belong to each class
	 * and cannot be copied between them.
	 */
	private static final HashMap propertyIndexes = new HashMap(4);
	
	static
	{
		propertyIndexes.put("operator",new Integer(0));
		propertyIndexes.put("isParenthesized",new Integer(1));
		propertyIndexes.put("exp1",new Integer(2));
		propertyIndexes.put("type",new Integer(3));
	}

	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}

}
