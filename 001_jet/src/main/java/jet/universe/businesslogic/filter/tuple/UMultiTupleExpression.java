/*
 * Sets its expression type code in the constructor, gives its own instance prefix, and returns its
 * property names with index numbers from getIndecialMap.
 */
package jet.universe.businesslogic.filter.tuple;

import java.util.HashMap;

/**
 * Logic expression joining any number of operands, its children in order, by one operator (and
 * or or).
 */
public class UMultiTupleExpression extends ULogicExpression {

	public UMultiTupleExpression() {
		super();
		this.setType(3149825);
	}

	@Override
	public String getInstancePrefix() {
		return "UMultiTupleExpression";
	}

	/**
	 * Static and shared by every instance, so a change made through the map that getIndecialMap
	 * returns reaches them all.
	 */
	private static final HashMap indexMap = new HashMap(3);
	static {
		indexMap.put("operator", new Integer(0));
		indexMap.put("isParenthesized", new Integer(1));
		indexMap.put("type", new Integer(2));
	}

	@Override
	public HashMap getIndecialMap() {
		return indexMap;
	}
}
