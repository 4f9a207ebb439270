/*
 * Narrows the tuple expression's operator to a calculation operator, so callers get it without a
 * cast.
 */
package jet.dataengine.api.expression.calculate;

import jet.dataengine.api.expression.calculate.op.ICalculateOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;

/**
 * An expression computing a new value from its sub expressions (A + B...).
 */
public interface ICalculateExpression extends ITupleExpression {

	ICalculateOperator getOperator();
}
