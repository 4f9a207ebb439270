package jet.dataengine.api.expression.calculate.op;

/**
 * The operator of a calculation with one sub expression.
 */
public interface ISingleCalculateOperator extends ICalculateOperator {
}
