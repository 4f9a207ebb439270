/*
 * Calculate node with three operand slots, each a JetNumber holding a child-list position managed
 * by the inherited setExp. The type code set in the constructor makes the traverser visit this
 * node and then operands 1, 2 and 3 in order.
 */
package jet.universe.businesslogic.filter.calculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class UTripleCalculateExpression extends UCalculateExpression
{
	/**
	 * Three distinct negative defaults leave every slot empty; positions follow the order of first
	 * assignment, so setting operand 3 first puts it at child 0.
	 */
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);
	protected JetNumber exp2 = new JetNumber(this, "exp2", -2);
	protected JetNumber exp3 = new JetNumber(this, "exp3", -3);
	
	public UTripleCalculateExpression()
	{
		setType(540672);
	}
	
	public void setExpression1(UCalculateExpression expression)
	{
		setExp(expression, exp1);
	}
	public void setExpression1(UVariableExpression expression)
	{
		setExp(expression, exp1);
	}
	/**
	 * Null while slot 1 is unset; the traverser accepts null and skips it.
	 */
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
	
	public void setExpression3(UCalculateExpression expression)
	{
		setExp(expression, exp3);
	}
	public void setExpression3(UVariableExpression expression)
	{
		setExp(expression, exp3);
	}
	public UFilterExpression getExpression3()
	{
		return getExp(exp3.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "UTripleCalculateExpression";
	}
	
	/**
	 * Covers the inherited operator, isParenthesized and type plus the three operand slots.
	 */
	private static final HashMap propertyIndexMap = new HashMap(6);
	static
	{
		propertyIndexMap.put("exp3",            new Integer(0));
		propertyIndexMap.put("operator",        new Integer(1));
		propertyIndexMap.put("isParenthesized", new Integer(2));
		propertyIndexMap.put("exp2",            new Integer(3));
		propertyIndexMap.put("exp1",            new Integer(4));
		propertyIndexMap.put("type",            new Integer(5));
	}

	public HashMap getIndecialMap() 
	{
		return propertyIndexMap;
	}
}
