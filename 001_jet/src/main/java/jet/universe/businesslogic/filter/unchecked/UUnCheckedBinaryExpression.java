/*
 * Models a filter expression node with two operand slots. Each operand is passed to setExp
 * together with its own JetNumber field, and read back by passing that field's int value to
 * getExp. The constructor fixes the type code. The static propertyIndexes table gives each
 * property name a fixed position, and getIndecialMap returns that table.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

public class UUnCheckedBinaryExpression extends UTupleuncheckedExpression
{	
	
	/**
	 * Starts at -1 until an operand is set, and getExpression1 passes this number to getExp.
	 */
	protected JetNumber exp1 = new JetNumber(this,"exp1",-1);
	
	protected JetNumber exp2 = new JetNumber(this,"exp2",-1);

	/**
	 * default tuple unchecked binary expression
	 */
	public UUnCheckedBinaryExpression()
	{
		setType(4456448);
	}

	public void setExpression1(UFilterExpression expression)
	{
		setExp(expression,exp1);
	}
	
	public void setExpression2(UFilterExpression expression)
	{
		setExp(expression,exp2);
	}
	
	public UFilterExpression getExpression1()
	{
		return getExp(exp1.intValue());
	}
	
	public UFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}

	
	public String getInstancePrefix()
	{
		return "UUnCheckedBinaryExpression";
	}
	
	/**
	 * One table shared by every instance; its keys match the names given to the Jet fields, so
	 * exp1 is at position 3 and exp2 at 2.
	 */
	private static final HashMap propertyIndexes = new HashMap(5);
	
	static
	{
		propertyIndexes.put("operator",new Integer(0));
		propertyIndexes.put("isParenthesized",new Integer(1));
		propertyIndexes.put("exp2",new Integer(2));
		propertyIndexes.put("exp1",new Integer(3));
		propertyIndexes.put("type",new Integer(4));
	}

	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}

}
