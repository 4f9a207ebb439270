package jet.dataengine.api.expression.tuple;

/**
 * A tuple expression whose value is true or false.
 */
public interface IBooleanExpression extends ITupleExpression {
}
