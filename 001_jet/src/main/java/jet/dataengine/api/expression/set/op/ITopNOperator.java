package jet.dataengine.api.expression.set.op;

/**
 * Keeps the top N by an ITopNInformation.
 */
public interface ITopNOperator extends ISetOperator {
}
