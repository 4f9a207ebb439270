package jet.dataengine.api.expression.tuple;

/**
 * A boolean expression with two sub expressions.
 */
public interface IBinaryBooleanExpression extends IBooleanExpression, IBinaryTupleExpression {
}
