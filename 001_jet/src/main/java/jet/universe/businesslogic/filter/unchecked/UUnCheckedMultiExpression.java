/*
 * An unchecked multi-operand expression that sets its own type code in the constructor. It gives
 * its instance prefix and returns a fixed map of its property names to index numbers.
 */
package jet.universe.businesslogic.filter.unchecked;

import java.util.HashMap;

import jet.universe.businesslogic.filter.tuple.UTupleuncheckedExpression;

/**
 * Unchecked expression joining any number of operands, its children in order, by an operator
 * kept as text (getOp).
 */
public class UUnCheckedMultiExpression extends UTupleuncheckedExpression
{
	public UUnCheckedMultiExpression()
	{
		setType(6291456);
	}

	public String getInstancePrefix()
	{
		return "UUnCheckedMultiExpression";
	}

	/**
	 * Static, so one map serves every instance; getIndecialMap returns this same map, not a copy.
	 */
	private static final HashMap propertyIndexes = new HashMap(3);

	static
	{
		// The indexes run 0 to 2 in property order: operator, isParenthesized, type.
		propertyIndexes.put("operator",new Integer(0));
		propertyIndexes.put("isParenthesized",new Integer(1));
		propertyIndexes.put("type",new Integer(2));
	}

	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}
}
