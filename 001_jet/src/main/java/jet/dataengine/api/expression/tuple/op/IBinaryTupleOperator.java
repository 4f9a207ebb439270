package jet.dataengine.api.expression.tuple.op;

/**
 * The operator of a tuple expression with two sub expressions.
 */
public interface IBinaryTupleOperator extends ITupleOperator {
}
