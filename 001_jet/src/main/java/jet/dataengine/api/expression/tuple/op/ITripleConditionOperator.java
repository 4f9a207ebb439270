package jet.dataengine.api.expression.tuple.op;

/**
 * between, not between.
 */
public interface ITripleConditionOperator extends ITripleTupleOperator {
}
