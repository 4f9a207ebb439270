/*
 * Calculate node with two operands whose child-list positions are kept in exp1 and exp2 and filled
 * through the inherited setExp. The type code set in the constructor makes the traverser visit
 * this node, then operand 1, then operand 2.
 */
package jet.universe.businesslogic.filter.calculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class UBinaryCalculateExpression extends UCalculateExpression
{
	/**
	 * Negative defaults make getExp report the slot as empty; setting operand 2 first stores it at
	 * position 0 and exp2 becomes 0.
	 */
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);
	protected JetNumber exp2 = new JetNumber(this, "exp2", -2);
	
	public UBinaryCalculateExpression()
	{
		setType(278528);
	}

	public void setExpression1(UCalculateExpression expression)
	{
		setExp(expression, exp1);
	}
	public void setExpression1(UVariableExpression expression)
	{
		setExp(expression, exp1);
	}
	public UFilterExpression getExpression1()
	{
		return getExp(exp1.intValue());
	}
	
	public void setExpression2(UCalculateExpression expression)
	{
		setExp(expression, exp2);
	}
	public void setExpression2(UVariableExpression expression)
	{
		setExp(expression, exp2);
	}
	public UFilterExpression getExpression2()
	{
		return getExp(exp2.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "UBinaryCalculateExpression";
	}
	
	/**
	 * Covers the inherited operator, isParenthesized and type as well as both operand slots.
	 */
	private static final HashMap propertyIndexMap = new HashMap(5);
	static
	{
		propertyIndexMap.put("operator",        new Integer(0));
		propertyIndexMap.put("isParenthesized", new Integer(1));
		propertyIndexMap.put("exp2",            new Integer(2));
		propertyIndexMap.put("exp1",            new Integer(3));
		propertyIndexMap.put("type",            new Integer(4));
	}

	public HashMap getIndecialMap() 
	{
		return propertyIndexMap;
	}
}
