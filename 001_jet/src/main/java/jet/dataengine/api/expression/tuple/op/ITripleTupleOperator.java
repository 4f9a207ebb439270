package jet.dataengine.api.expression.tuple.op;

/**
 * The operator of a tuple expression with three sub expressions.
 */
public interface ITripleTupleOperator extends ITupleOperator {
}
