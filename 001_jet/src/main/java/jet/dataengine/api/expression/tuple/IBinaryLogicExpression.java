package jet.dataengine.api.expression.tuple;

/**
 * A and B, A or B.
 */
public interface IBinaryLogicExpression extends ILogicExpression, IBinaryBooleanExpression {
}
