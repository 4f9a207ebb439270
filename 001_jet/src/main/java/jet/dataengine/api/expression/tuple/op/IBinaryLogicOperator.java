package jet.dataengine.api.expression.tuple.op;

/**
 * and, or between two boolean expressions.
 */
public interface IBinaryLogicOperator extends IBinaryTupleOperator {
}
