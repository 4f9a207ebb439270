package jet.dataengine.api.expression.tuple;

/**
 * A = B, A in (B, C), A like B...
 */
public interface IBinaryConditionExpression extends IConditionExpression, IBinaryBooleanExpression {
}
