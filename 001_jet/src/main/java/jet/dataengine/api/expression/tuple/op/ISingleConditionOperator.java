package jet.dataengine.api.expression.tuple.op;

/**
 * is null, is not null.
 */
public interface ISingleConditionOperator extends ISingleTupleOperator {
}
