package jet.dataengine.api.expression.tuple;

/**
 * not A.
 */
public interface ISingleLogicExpression extends ILogicExpression, ISingleBooleanExpression {
}
