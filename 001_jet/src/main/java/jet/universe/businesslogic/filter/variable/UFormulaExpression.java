/*
 * A formula reference that sets its own type code in the constructor. It gives its instance prefix
 * and returns a fixed map from its property names to index numbers.
 */
package jet.universe.businesslogic.filter.variable;

import java.util.HashMap;

/**
 * Variable expression that refers to a catalog formula by its name, with the formula's data type.
 */
public class UFormulaExpression extends UVariableExpression
{
	public UFormulaExpression()
	{
		setType(32772);
	}

	public String getInstancePrefix()
	{
		return "UFormulaExpression";
	}

	/**
	 * Static and shared by every instance; getIndecialMap returns this same map, not a copy.
	 */
	private static final HashMap propertyIndexes = new HashMap(4);

	static
	{
		// The indexes run 0 to 3: name, datatype, isParenthesized, type.
		propertyIndexes.put("name",new Integer(0));
		propertyIndexes.put("datatype",new Integer(1));
		propertyIndexes.put("isParenthesized",new Integer(2));
		propertyIndexes.put("type",new Integer(3));
	}

	public HashMap getIndecialMap()
	{
		return propertyIndexes;
	}
}
