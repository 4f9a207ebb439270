/*
 * Adds replacing all operands at once to IMulti's read access; the new array may be rejected with
 * ConditionException.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IMulti;

/**
 * A tuple expression with any number of sub expressions.
 */
public interface IMultiTupleExpression extends ITupleExpression, IMulti {

	void setExpressions(IExpression[] expressions) throws ConditionException;
}
