package jet.dataengine.api.expression;

import jet.dataengine.api.expression.inner.LocalCalculate;
import jet.universe.businesslogic.JBusinessLogic;

/**
 * <i>IExpression</i> is the common interface of the Expression objects.
 * It be used to get a name of an Expression object through the method getName();
 * string values which describe the expression are acquired from the methods
 * toExpString() and getStringValue(...);
 * We can check an Expression object was incorrect or incomplete through method check();
 *
 * @see ExpressionTypes
 */

public interface IExpression extends LocalCalculate {
	/**
	 * Expression type define in the <i>ExpressionTypes</i>
	 *
	 * @return int value indicates what the expression type is
	 */
	int expressionType ();

	/**
	 * For Expression, a unique name as the value of it's flag for some specific operator
	 * such as: Date_Str_Equal_Exp operator: string('2003/3/4') = date('2003/3/3')
	 *
	 */
	String getName() throws ConditionException;

	/**
     * Gen Normal String from the Expression (this method just show some value type as native type)
     */
	String toExpString() throws ConditionException;

	/**
     * Gen ShowString from the Expression (this method just show some value type as the display type)
     */
	String getStringValue(boolean bToLocate) throws ConditionException;

	/**
	 * This variant renders the display string against the given business logic, not a default one.
	 */
	String getStringValue(JBusinessLogic businessLogic,boolean bToLocate) throws ConditionException;

	/**
     * Whether the Expression is shown in parentheses.
     */
	boolean isParenthesized();

	/**
     * parenthesize the Expression (this method can make the Expression string show as the (aaaa) format)
     */
	void parenthesize(boolean flag);
	
	/**
	 * equals and hashCode are redeclared so that the expression contract includes them.
	 * Implementations must keep the two consistent, because equal expressions must hash alike.
	 */
	boolean equals(Object obj);
	
	int hashCode();
	
	/**
	 * This reports an incorrect or incomplete expression by throwing ConditionException and
	 * returns nothing on success.
	 */
	void check() throws ConditionException;
}
