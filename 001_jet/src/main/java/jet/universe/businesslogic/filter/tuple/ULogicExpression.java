/*
 * Intermediate boolean expression type for logic operations, differing from its parent only in the
 * instance prefix.
 */
package jet.universe.businesslogic.filter.tuple;

/**
 * <p>Title:逻辑值表达式</p>
 */

public class ULogicExpression extends UBooleanExpression {

	public ULogicExpression() {
	
	}
	/**
	 * @return   返回前缀
	 */
	@Override
	public String getInstancePrefix() {
		return "ULogicExpression";
	}
}
