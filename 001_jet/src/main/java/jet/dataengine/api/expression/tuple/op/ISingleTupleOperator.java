package jet.dataengine.api.expression.tuple.op;

/**
 * The operator of a tuple expression with one sub expression.
 */
public interface ISingleTupleOperator extends ITupleOperator {
}
