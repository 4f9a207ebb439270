/*
 * Gets and sets both operands of a two-operand node; either setter may throw ConditionException.
 */
package jet.dataengine.api.expression;

/**
 * An expression with two sub expressions.
 */
public interface IBinary {

	IExpression getExpression1();

	IExpression getExpression2();

	void setExpression1(IExpression exp) throws ConditionException;

	void setExpression2(IExpression exp) throws ConditionException;
}
