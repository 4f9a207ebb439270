/*
 * Gives each per-tuple node an ITupleOperator, the base of the logic, condition and calculation
 * operators.
 */
package jet.dataengine.api.expression.tuple;

import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * An expression on the values of one tuple (row): logic, condition and calculation.
 */
public interface ITupleExpression extends IExpression {

	ITupleOperator getOperator();
}
