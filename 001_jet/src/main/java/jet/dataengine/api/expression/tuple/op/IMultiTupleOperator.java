package jet.dataengine.api.expression.tuple.op;

/**
 * The operator of a tuple expression with any number of sub expressions.
 */
public interface IMultiTupleOperator extends ITupleOperator {
}
