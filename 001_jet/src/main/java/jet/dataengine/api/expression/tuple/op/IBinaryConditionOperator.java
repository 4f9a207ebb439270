package jet.dataengine.api.expression.tuple.op;

/**
 * =, <>, >, >=, <, <=, in, not in, like, not like.
 */
public interface IBinaryConditionOperator extends IBinaryTupleOperator {
}
