package jet.dataengine.api.expression.tuple;

/**
 * A is null, A is not null.
 */
public interface ISingleConditionExpression extends IConditionExpression, ISingleBooleanExpression {
}
