package jet.dataengine.api.expression.tuple.op;

/**
 * and, or between any number of boolean expressions.
 */
public interface IMultiLogicOperator extends IMultiTupleOperator {
}
