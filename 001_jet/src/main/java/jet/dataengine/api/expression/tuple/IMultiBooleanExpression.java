package jet.dataengine.api.expression.tuple;

/**
 * A boolean expression with any number of sub expressions.
 */
public interface IMultiBooleanExpression extends IBooleanExpression, IMultiTupleExpression {
}
