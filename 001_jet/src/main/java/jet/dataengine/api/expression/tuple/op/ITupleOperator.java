package jet.dataengine.api.expression.tuple.op;

import jet.dataengine.api.expression.IOperator;

/**
 * The operator of a tuple expression.
 */
public interface ITupleOperator extends IOperator {
}
