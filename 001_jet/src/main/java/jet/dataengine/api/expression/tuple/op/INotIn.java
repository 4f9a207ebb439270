package jet.dataengine.api.expression.tuple.op;

/**
 * The operator not in (a value list).
 */
public interface INotIn extends IBinaryConditionOperator {
}
