package jet.dataengine.api.expression.tuple.op;

/**
 * The operator in (a value list).
 */
public interface IIn extends IBinaryConditionOperator {
}
