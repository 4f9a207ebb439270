package jet.dataengine.api.expression.tuple;

/**
 * A boolean expression comparing values (=, in, like, between, is null...).
 */
public interface IConditionExpression extends IBooleanExpression {
}
