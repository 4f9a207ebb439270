/*
 * Calculate node with a single operand stored through the inherited slot mechanism. The traverser
 * visits its operand before the node itself.
 */
package jet.universe.businesslogic.filter.calculate;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.universe.businesslogic.filter.UFilterExpression;
import jet.universe.businesslogic.filter.variable.UVariableExpression;

public class USingleCalculateExpression extends UCalculateExpression
{
	/**
	 * Negative until an operand is set, so getExpression returns null and the traverser skips it.
	 */
	protected JetNumber exp1 = new JetNumber(this, "exp1", -1);
	
	public USingleCalculateExpression()
	{
		setType(147456);
	}
	
	public void setExpression(UCalculateExpression expression)
	{
		setExp(expression, exp1);
	}
	public void setExpression(UVariableExpression expression)
	{
		setExp(expression, exp1);
	}
	public UFilterExpression getExpression()
	{
		return getExp(exp1.intValue());
	}
	
	public String getInstancePrefix()
	{
		return "USingleCalculateExpression";
	}
	
	/**
	 * Same names as the base table plus exp1.
	 */
	private static final HashMap propertyIndexMap = new HashMap(4);
	static
	{
		propertyIndexMap.put("operator",        new Integer(0));
		propertyIndexMap.put("isParenthesized", new Integer(1));
		propertyIndexMap.put("exp1",            new Integer(2));
		propertyIndexMap.put("type",            new Integer(3));
	}

	public HashMap getIndecialMap() 
	{
		return propertyIndexMap;
	}
}
