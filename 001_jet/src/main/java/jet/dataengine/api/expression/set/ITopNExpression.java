package jet.dataengine.api.expression.set;

/**
 * Keeps the first N (or N percent) tuples of a set.
 */
public interface ITopNExpression extends ISetExpression {
}
