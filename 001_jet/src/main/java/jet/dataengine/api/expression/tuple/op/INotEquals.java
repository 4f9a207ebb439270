package jet.dataengine.api.expression.tuple.op;

/**
 * The operator <>.
 */
public interface INotEquals extends IBinaryConditionOperator {
}
