/*
 * The wrapped input can be replaced, which may throw. Stacking set expressions gives chains such
 * as top N over a sort.
 */
package jet.dataengine.api.expression.set;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperator;

/**
 * An expression on a set of tuples (sort, top N), applied to a tuple expression or to another set expression.
 */
public interface ISetExpression extends IExpression {

	IExpression getExpression();

	void setExpression(IExpression exp) throws ConditionException;

	IOperator getOperator();
}
