package jet.dataengine.api.expression.set.op;

/**
 * Sorts by an ISortInformation or an ISortInformationCollector.
 */
public interface ISortOperator extends ISetOperator {
}
