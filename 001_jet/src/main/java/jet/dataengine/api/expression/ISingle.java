/*
 * Gets and replaces the only operand; replacing it may throw ConditionException.
 */
package jet.dataengine.api.expression;

/**
 * An expression with one sub expression.
 */
public interface ISingle {

	IExpression getExpression();

	void setExpression(IExpression exp) throws ConditionException;
}
