/*
 * Gets and sets three operands, numbered 1 to 3 in operand order; each setter may reject its
 * argument with ConditionException.
 */
package jet.dataengine.api.expression;

/**
 * An expression with three sub expressions.
 */
public interface ITriple {

	IExpression getExpression1();

	IExpression getExpression2();

	IExpression getExpression3();

	void setExpression1(IExpression exp) throws ConditionException;

	void setExpression2(IExpression exp) throws ConditionException;

	void setExpression3(IExpression exp) throws ConditionException;
}
