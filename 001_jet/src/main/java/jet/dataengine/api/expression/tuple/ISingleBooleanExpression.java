package jet.dataengine.api.expression.tuple;

/**
 * A boolean expression with one sub expression.
 */
public interface ISingleBooleanExpression extends IBooleanExpression, ISingleTupleExpression {
}
