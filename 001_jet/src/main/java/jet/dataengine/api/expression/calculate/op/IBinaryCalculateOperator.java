package jet.dataengine.api.expression.calculate.op;

/**
 * The operator of a calculation with two sub expressions.
 */
public interface IBinaryCalculateOperator extends ICalculateOperator {
}
