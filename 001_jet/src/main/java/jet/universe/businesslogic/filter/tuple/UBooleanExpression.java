/*
 * Common base for tuple expressions that yield a boolean, adding only its own instance prefix.
 */
package jet.universe.businesslogic.filter.tuple;

/**
 * <p>Title: 逻辑值表达式</p>
 */

public class UBooleanExpression extends UTupleExpression{

	public UBooleanExpression() {
	}
	/**
	 * @return   返回前缀
	 */
	@Override
	public String getInstancePrefix() {
		return "UBooleanExpression";
	}
}
