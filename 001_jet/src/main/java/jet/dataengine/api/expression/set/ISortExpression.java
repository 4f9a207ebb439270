package jet.dataengine.api.expression.set;

/**
 * Sorts a set of tuples.
 */
public interface ISortExpression extends ISetExpression {
}
