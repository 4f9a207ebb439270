package jet.dataengine.api.expression.calculate.op;

import jet.dataengine.api.expression.tuple.op.ITupleOperator;

/**
 * The operator of a calculation.
 */
public interface ICalculateOperator extends ITupleOperator {
}
